/*
 * Lets the user view and change the data scope of one menu entry of one role. onCreate reads
 * roleId and menuId from the intent and requests the scope options (sys/toScope). When they
 * arrive, a picker is attached to the scope field and only then is the current scope requested
 * (sys/rolemenu/getScope), because its numeric code can be shown only by matching it against those
 * options. Submit turns the picked text back into its code and sends sys/rolemenu/updateScope. The
 * positive action sets the SCOPE result and closes the screen.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.base.entity.EnumEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.picker.EnumPickerListener;
import com.miviren.app.my.entity.RoleMenuEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ScopeActivity extends BaseActivity {


    private Button submitButton;
    private String roleId;
    private String menuId;
    /**
     * Options from the sys/toScope response, each pairing a code held as integer text with its
     * display text; null until that response arrives.
     */
    private List<EnumEntity> scopeItems;
    /**
     * Holds the picked option's text, which the submit listener matches against scopeItems.
     */
    private EnumPickerListener scopeAdapter;
    private EditText scopeEt;

    View.OnClickListener submitListener=new View.OnClickListener(){
            @Override
        public void onClick(View view){
            RoleMenuEntity roleMenuEntity=new RoleMenuEntity(roleId,menuId);
           // The picker gives the chosen scope's text; the scope's code is sent. Before the options
           // arrive nothing is picked, and no scope goes.
           if(scopeItems!=null){
               for(EnumEntity item:scopeItems){
                   // The loop does not break, so if two options share a text the last one wins.
                   // Example: items ("1","All") and ("2","Own") with "Own" picked give dataScope
                   // 2.
                   if(item.codeText.equals(scopeAdapter.getSelectedText())){
                       // Integer.parseInt throws NumberFormatException when a code is not integer
                       // text.
                       roleMenuEntity.setDataScope(Integer.parseInt(item.code));
                   }
               }
           }
            // The request is sent whether or not a scope was set on the entity.
            sendRequest("sys/rolemenu/updateScope",roleMenuEntity,ScopeActivity.this);
        }
    };


    private void requestScope(){
        RoleMenuEntity roleMenuEntity=new RoleMenuEntity(roleId,menuId);
        // Called only from the sys/toScope branch, so the returned code can be turned into option
        // text.
        sendRequest("sys/rolemenu/getScope",roleMenuEntity,getActivity());
    }


    @Override
    public void onRequestSuccess(String url, String entity, CommonEntity model, Activity activity){
        super.onRequestSuccess(url,entity,model,activity);
        // One callback receives every response for this screen, so the URL string selects the
        // branch.
        if ("sys/toScope".equals(url)){
            // The anonymous TypeToken subclass keeps the generic type, so Gson can build the list
            // of EnumEntity.
            TypeToken<CommonEntity<List<EnumEntity>>> jsonType=new TypeToken<CommonEntity<List<EnumEntity>>>() { };
            CommonEntity<List<EnumEntity>> result=getGson().fromJson(entity,jsonType.getType());
            scopeItems=result.getResult();
            scopeAdapter=new EnumPickerListener(scopeItems,getActivity());
            scopeEt.setOnClickListener(scopeAdapter);
            // The current scope is fetched only after the options and picker exist.
            requestScope();
        }

        if ("sys/rolemenu/getScope".equals(url)){
            TypeToken<CommonEntity<Integer>> jsonType=new TypeToken<CommonEntity<Integer>>() { };
            CommonEntity<Integer> result=getGson().fromJson(entity,jsonType.getType());
            for(int i=0;i<scopeItems.size();i++){
                // The server's integer is compared with each option code parsed as an int; the
                // first match is shown.
                if(Integer.parseInt(scopeItems.get(i).code)==result.getResult()){
                    String scopeText=scopeItems.get(i).codeText;
                    // The field is set through runOnUiThread, so the view is updated on the UI
                    // thread.
                    runOnUiThread(() -> scopeEt.setText(scopeText));
                    break;
                }
            }
        }

        if ("sys/rolemenu/updateScope".equals(url)){
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        showSubmitSuccess();
                    }
                });
        }
    }

    @Override
    public void onPositiveAction(){
        super.onPositiveAction();
        // The caller gets only the SCOPE result code, with no intent data.
        setResult(ResultEnum.SCOPE.getCode());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHeadTitle(getResources().getString(R.string.schedule_create_title));
        scopeEt=(EditText) findViewById(R.id.scopeEt);
        submitButton=(Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(submitListener);
        roleId=getIntent().getStringExtra("roleId");
        menuId=getIntent().getStringExtra("menuId");
        // The options request carries no body.
        sendRequest("sys/toScope",null,this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

   @Override
        public void initView(){
        // Holds the scopeEt and submitBtn views that onCreate looks up.
        setContentView(R.layout.datascope);
   }
}
