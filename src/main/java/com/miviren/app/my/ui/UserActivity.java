/*
 * Form that creates a user account. onCreate looks up the views, sets up the duty-day date picker,
 * requests the company's roles and then binds the listeners. When the username field loses focus,
 * an email-format check runs, followed by sys/user/checkName, whose count sets nameAvailable. The
 * department is chosen in DeptTreeActivity and comes back through onActivityResult. Submit
 * validates the fields, sends sys/user/doInsert and starts the button spinner. Success shows a
 * dialog whose confirm hands username and password back to the caller with the USER result.
 * Failure stops the spinner.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.base.component.EmailLine;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.picker.DatePickerListener;
import com.miviren.app.component.PasswordLine;
import com.miviren.app.my.entity.DeptEntity;
import com.miviren.app.my.entity.RoleEntity;
import com.miviren.app.my.entity.UserEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.ui.picker.RolePickClickListener;
import app.util.EmailUtils;
import app.util.PasswordUtils;
import app.util.ToastUtils;

import java.util.List;

public class UserActivity extends BaseActivity {
    private EditText userNameEt;
    private PasswordLine passwordLine;
    private EmailLine emailLine;
    private EditText deptEt;
    private TextView titleTv;
    private EditText roleEt;
    private Context context;
    private EditText dutyDayEt;
    /**
     * Starts false, so submit is refused until a checkName response reports a count of zero. It
     * keeps the last response's value until the next one arrives.
     */
    public boolean nameAvailable = false;
    private LoadingButton submitButton;
    /**
     * Empty until a department is picked, so doInsert then carries an empty id rather than null.
     */
    private String deptId = "";
    /**
     * Filled at submit time from the role picker.
     */
    private String roleId;
    private EditText trueNameEt;
    private RolePickClickListener roleAdapter;
    private boolean dialogShown = false;

    private void bindListeners(){
        // Called after initViews, because every view referenced here must already be looked up.
        submitButton.setOnClickListener(view -> onSubmitClick(view));
        userNameEt.setOnFocusChangeListener((view,hasFocus) -> onUsernameFocusChange(view,hasFocus));
        deptEt.setOnClickListener(view -> openDeptPicker(view));
    }

    private void onUsernameFocusChange(View view,boolean hasFocus){
        String userName=userNameEt.getText().toString();
        InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden whenever focus changes either way, before the loss-of-focus check
        // below.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
        if(!hasFocus){
            //进行邮箱校验
            if(EmailUtils.isEmail(userName)){
                UserEntity userEntity=new UserEntity();
                userEntity.setUserName(userName);
                // checkName is sent only for text that passes the email check; other text only
                // shows a toast.
                userEntity.setUserType(0);
                sendRequest("sys/user/checkName",userEntity,this);
            }else{
                ToastUtils.show(UserActivity.this,getResources().getString(R.string.email_error));
            }
        }
    }

    /**
     * Puts the typed username and password into the result intent, so the calling screen receives
     * them with the USER result code.
     */
    private void onDialogConfirm(Activity activity,DialogInterface dialogInterface,int i){
            //将账号和密码回传给调用页面
        Intent adduser=new Intent();
        adduser.putExtra("username",userNameEt.getText().toString());
        adduser.putExtra("pwd",passwordLine.getText().toString());
        activity.setResult(ResultEnum.USER.getCode(),adduser);
        activity.finish();
    }
    private void showNameExists(){
        ToastUtils.show(UserActivity.this,"账号已存在");
    }

    private void onSubmitClick(View view){
        submitUser();
    }

    private void initViews(){
        titleTv=(TextView) findViewById(R.id.headtitletv);
        titleTv.setText(getResources().getString(R.string.usertitle));
        passwordLine=(PasswordLine) findViewById(R.id.passwordLine);
        passwordLine.setHint(getResources().getString(R.string.register_pwd));
        deptEt=(EditText) findViewById(R.id.dept_et);
        trueNameEt=(EditText) findViewById(R.id.truename_et);
        userNameEt=(EditText) findViewById(R.id.username_et);
        emailLine=(EmailLine) findViewById(R.id.emailLine);
        // The email-code component is tied to the username field, whose text it uses as the
        // address.
        emailLine.setTargetEt(userNameEt);

        roleEt=(EditText) findViewById(R.id.roleEt);
        // Not focusable but clickable, so a tap opens the role picker rather than the keyboard.
        roleEt.setFocusable(false);
        roleEt.setClickable(true);

        submitButton=(LoadingButton) findViewById(R.id.submitBtn);

        dutyDayEt=(EditText) findViewById(R.id.dutyday_et);
        DatePickerListener duydayListener=new DatePickerListener(this,"yyyy-MM-dd");
        duydayListener.getTimeFields()[3]=false;
        duydayListener.getTimeFields()[4]=false;
        dutyDayEt.setOnClickListener(duydayListener);
        // The response binds the role picker in bindRoles; until then roleEt has no click
        // listener.
        sendRequest("sys/role/getByCompany",null,getActivity());
    }

    private void openDeptPicker(View view){
        Intent deptIntent=new Intent();
        // The department tree opens with isManage false; its choice returns through
        // onActivityResult.
        deptIntent.putExtra("isManage",false);
        deptIntent.setClass(getActivity(),DeptTreeActivity.class);
        getActivity().startActivityForResult(deptIntent,RequestCodeEnum.DEPT_SEL.getCode());
    }

    private void submitUser(){
        // Checks run in this order: email format, name availability, password present, password
        // rule, true name, email code. The first failure shows a toast and stops, so only one
        // message appears at a time.
        if(!EmailUtils.isEmail(userNameEt.getText().toString())){
            ToastUtils.show(UserActivity.this,getResources().getString(R.string.email_text));
            return;
        }
        // Also triggers when no checkName response has arrived yet, because nameAvailable starts
        // false.
        if(!nameAvailable){
            ToastUtils.show(UserActivity.this,"该账号已使用");
            return;
        }

        if(TextUtils.isEmpty(passwordLine.getText().toString())){
            ToastUtils.show(UserActivity.this,"请输入密码");
            return;
        }

        if (!PasswordUtils.isValidPassword(passwordLine.getText().toString())){
            ToastUtils.show(UserActivity.this,"密码长度8到12位且包含大写、小写、数字");
            return;
        }

        if(TextUtils.isEmpty(trueNameEt.getText().toString())){
            // The field's hint is used as the prompt.
            ToastUtils.show(UserActivity.this,trueNameEt.getHint());
            return;
        }

        if(TextUtils.isEmpty(emailLine.getEmailCodeEt().getText().toString())){
            ToastUtils.show(UserActivity.this,emailLine.getEmailCodeEt().getHint());
            return;
        }



        // roleAdapter is set only in bindRoles, after the sys/role/getByCompany response; before
        // it no role is picked.
        this.roleId=roleAdapter==null?null:roleAdapter.getValue();
        UserEntity userEntity=new UserEntity();
        userEntity.setUserName(userNameEt.getText().toString());
        userEntity.setUserPwd(passwordLine.getText().toString());
        userEntity.setTrueName(trueNameEt.getText().toString());
        userEntity.setBelongRoleId(this.roleId);
        userEntity.setBelongDeptId(this.deptId);
        userEntity.setEmailCode(emailLine.getEmailCodeEt().getText().toString());
        userEntity.setEmailCodeId(emailLine.getEmailCodeId());
        sendRequest("sys/user/doInsert",userEntity,this);
        // The spinner starts after the request is sent. It is ended by showAddSuccessDialog on
        // success or by onRequestFail for doInsert.
        submitButton.startLoading();
    }

    private void showAddSuccessDialog(Activity activity){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        // The button shows success before the dialog appears.
        submitButton.loadingSuccessful();
        String msg="新增成功!";
        builder.setMessage(msg);
        // Confirming passes the activity received in onRequestSuccess to onDialogConfirm, which
        // sets the result on it and finishes it.
        builder.setPositiveButton("确定",(dailog,i) -> onDialogConfirm(activity,dailog,i));
        builder.show();
    }

    @Override
    public void onRequestFail(String url){
        super.onRequestFail(url);
        // Only doInsert failures stop the spinner; other failed requests reach only the base
        // handler.
        if("sys/user/doInsert".equals(url)){
            submitButton.loadingFailed();
        }
    }


    private void bindRoles(CommonEntity<List<RoleEntity>> rs){
            List<RoleEntity> roles=rs.getResult();
            // Built on the UI thread because it attaches a click listener to roleEt.
            roleAdapter=new RolePickClickListener(roles,UserActivity.this);
            roleEt.setOnClickListener(roleAdapter);
        }
    @Override
    public void onRequestSuccess(String url,String entity,CommonEntity model,Activity activity){
        super.onRequestSuccess(url,entity,model,activity);
        if("sys/user/doInsert".equals(url)){
            runOnUiThread(()->showAddSuccessDialog(activity));
        }


        if("sys/user/checkName".equals(url)){
                // The result goes through toString and float parsing, so "1" and "1.0" both read
                // as counts. Example: "2.0" becomes 2.0f, then 2, which is above 0, so the name
                // counts as taken.
                if(Float.valueOf(Float.parseFloat(model.getResult().toString())).intValue()>0){
                    nameAvailable=false;
                    runOnUiThread(() -> showNameExists());
                }else{
                    nameAvailable=true;
                }
        }
        if("sys/role/getByCompany".equals(url)){
            //解析角色列表
            TypeToken<CommonEntity<List<RoleEntity>>> jsonType=new TypeToken<CommonEntity<List<RoleEntity>>>(){
            };
            CommonEntity<List<RoleEntity>> result=getGson().fromJson(entity,jsonType.getType());
            // The role list is parsed here and bound on the UI thread.
            runOnUiThread(()->bindRoles(result));
        }



    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // The department text and deptId are updated together from the returned DeptEntity.
        if(resultCode==ResultEnum.DEPT_SEL.getCode()){
            DeptEntity department=(DeptEntity) data.getSerializableExtra("dept");
            deptEt.setText(department.getDeptName());
            deptId=department.getId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context=this;
        initViews();
        bindListeners();

    }

    @Override
    public void initView(){
        setContentView(R.layout.user);
    }
}
