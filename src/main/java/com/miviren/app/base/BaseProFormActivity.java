/*
 * Base form screen that embeds a rich-text editor and a project user list. onCreate calls
 * initViews, which binds the editor to the switch tab and makes its insert-image button open a
 * picker under the EDITOR_IMAGE_CHOOSE code. onActivityResult uploads the chosen files under that
 * same code, and onUploadResult inserts the uploaded image's URL into the editor. Separately,
 * loadProUsers sends a request whose reply onRequestSuccess stores and passes to the user picker
 * if one is set.
 */
package com.miviren.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ScrollView;

import com.base.activitys.FormActivity;
import com.base.component.CustomRichEditor;
import com.base.component.SwitchTab;
import com.base.entity.CommonEntity;
import com.base.entity.FileEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.picker.UserPickerListener;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.google.gson.reflect.TypeToken;
import com.zhihu.matisse.Matisse;

import app.util.Constants;
import app.common.PermissionUtils;
import app.ui.picker.ImagePickClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;
import lombok.Data;

/**
 * Lombok generates the getters and setters that this class calls, such as setModules, setProusers
 * and getProUserPicker.
 */
@Data
//创建表单的基类
public abstract class BaseProFormActivity<T> extends FormActivity<T> {
    private EditText projectEt;
    private String projectId;
    private UserPickerListener proUserPicker;
    private List<ModuleEntity> modules = new ArrayList<>();
    private List<ProUsertEntity> prousers = null;
    private RichEditor contentEt;

    private CustomRichEditor editLine;
    /**
     * 上传图片结果回调
     **/
    @Override
    public void onUploadResult(String json, int requestCode) {
        super.onUploadResult(json, requestCode);
        //完成上传操作，在富文本编辑器中添加该图片
        if (requestCode == RequestCodeEnum.EDITOR_IMAGE_CHOOSE.getCode()) {
            // Inserting into the editor touches a view, so parsing and insertion run on the UI
            // thread.
            getActivity().runOnUiThread(() -> {
                CommonEntity<FileEntity> jsonResult = getGson().fromJson(json, new TypeToken<CommonEntity<FileEntity>>() {
                }.getType());
                // The image URL is the configured base URL plus the attachment image path plus the
                // id of the uploaded file from the upload result.
                String accessUrl = Constants.getBaseUrl(getActivity()) + "sys/attachment/image/" + jsonResult.getResult().getId();
                Log.e("@@@@accessUrl is", accessUrl);
                // The alt text is empty and the width is 320.
                contentEt.insertImage(accessUrl, "", 320);
            });
        }
    }

    public void initViews() {
        SwitchTab switchTab = findViewById(R.id.switchtab);
        ScrollView scrollView = findViewById(R.id.contentsv);
        switchTab.setInfoScrollView(scrollView);
//创建自定义富文本编辑器
        editLine = findViewById(R.id.editLine);
        switchTab.setEditorLine(editLine);
        // contentEt is assigned only here, and onUploadResult needs it before it can insert an
        // image.
        contentEt = editLine.getRichEditor();
// 监听图片插入事件
        editLine.getInsertImageButton().setOnClickListener(new ImagePickClickListener(this, PermissionUtils.getPermissions(), RequestCodeEnum.EDITOR_IMAGE_CHOOSE.getCode()));
// 设置富文本编辑器占位符
        contentEt.setPlaceholder(getResources().getString(R.string.bug_desc_hint));
// 设置富文本编辑器内边距
        contentEt.setPadding(5, 5, 5, 5);
    }

    /**
     * 加载项目的分组成员数据
     *
     * @param projectId 项目id
     */
    public void loadProUsers(String projectId) {
        ProUsertEntity params = new ProUsertEntity();
        params.setProjectId(projectId);
        // This URL string must match the one checked in onRequestSuccess, or the reply is ignored.
        sendRequest("pro/prouser/taskuser", params, getActivity());
    }

    @Override
    public void onRequestSuccess(String url, String result, CommonEntity response, Activity activity) {
        super.onRequestSuccess(url, result, response, activity);
//如果请求项目人员分组的结果
        if ("pro/prouser/taskuser".equals(url)) {
            Type type = new TypeToken<CommonEntity<List<ProUsertEntity>>>() {
            }.getType();
            CommonEntity<List<ProUsertEntity>> commonEntity = getGson().fromJson(result, type);
            // The list is stored even when no picker exists yet.
            setProusers(commonEntity.getResult());
            if (getProUserPicker() != null) {
                getProUserPicker().setUsers(commonEntity.getResult());
            }
        }
    }

    //activityforresult(),该方法是加载指定的intent并且返回时要回到本activity
    //在onActivityResult()中，根据resultCode上传返回的图片
    //执行在oncreate（）之后
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload runs only when the request code matches and the picker returned RESULT_OK, so
        // a cancelled pick uploads nothing.
        if (requestCode == RequestCodeEnum.EDITOR_IMAGE_CHOOSE.getCode() && resultCode == RESULT_OK) {
            uploadFiles(Matisse.obtainPathResult(data), RequestCodeEnum.EDITOR_IMAGE_CHOOSE.getCode());
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModules(new ArrayList<>());
        // Views are bound after super.onCreate, so that call has already run when findViewById is
        // used.
        initViews();
    }
}
