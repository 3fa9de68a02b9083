/*
 * Lets the signed-in user change their real name. onCreate fills the field from the user held in
 * SessionStore. Save refuses an empty name, then sends sys/user/toInfo with only trueName set. On
 * success a toast is shown and the stored session user is rewritten with the field's text, so the
 * rest of the app sees the new name. On failure a toast is shown.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.my.entity.UserEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;

import app.common.SessionStore;
import app.util.ToastUtils;

public class UserSettingActivity extends BaseActivity {
    /**
     * Created before trueNameEt is assigned, but the field is read only on click, after onCreate
     * has set it.
     */
    private View.OnClickListener saveListener=new View.OnClickListener(){
        @Override
        public void onClick(View view){
            //验证参数
            if(TextUtils.isEmpty(trueNameEt.getText())){
                ToastUtils.show(UserSettingActivity.this,"请输入真实姓名");
                return;
            }
            //提交参数
            UserEntity userEntity=new UserEntity();
            // Only the true name is set on the entity sent to the server.
            userEntity.setTrueName(trueNameEt.getText().toString());
            sendRequest("sys/user/toInfo",userEntity,UserSettingActivity.this);
        }
    };
    private EditText trueNameEt;
    private LoadingButton saveButton;

    private void showSubmitFail(){
        ToastUtils.show(getActivity(),getActivity().getResources().getString(R.string.submitfail_text));
    }

    private void showSubmitSuccessToast(){
        ToastUtils.show(getActivity(),getActivity().getResources().getString(R.string.submitsuccess_text));
    }

    public EditText getTrueNameEt(){
        return trueNameEt;
    }

    @Override
    public void onRequestFail(String url){
        super.onRequestFail(url);
         if ("sys/user/toInfo".equals( url)){
            // Toasts are posted to the UI thread from the response callback.
            getActivity().runOnUiThread(() -> showSubmitFail());
          }
    }

    @Override
    public void onRequestSuccess(String url,String entity,CommonEntity model,Activity activity){
        super.onRequestSuccess(url,entity,model,activity);
        if ("sys/user/toInfo".equals( url)){
        getActivity().runOnUiThread(() -> showSubmitSuccessToast());
            //重新设置用户信息
            UserEntity userEntity=SessionStore.getUser(activity);
            userEntity.setTrueName(getTrueNameEt().getText().toString());
            SessionStore.saveUser(userEntity,activity);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHeadTitle(getResources().getString(R.string.setting_title));
        trueNameEt=(EditText) findViewById(R.id.trueNameEt);
        saveButton=(LoadingButton) findViewById(R.id.usersetBtn);
        saveButton.setOnClickListener(saveListener);
        //加载用户信息并显示  
        UserEntity userEntity=SessionStore.getUser(this);
        // Shows the name currently stored in the session.
        trueNameEt.setText(userEntity.getTrueName());
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void initView(){
        setContentView(R.layout.usersetting);
    }


}
