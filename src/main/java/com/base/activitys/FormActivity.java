/*
 * Form screen that keeps a list of attachments next to an object being created or edited. Picking
 * images runs a chain: the chooser result arrives in onActivityResult, uploadFiles compresses the
 * paths with Luban, ImageChooseCallback uploads each compressed file, and UploadCallback hands the
 * reply to onUploadResult, which appends the file on the UI thread. Deleting and loading
 * attachments go through sendRequest and come back in onRequestSuccess, which routes them by URL
 * path. Each change rebuilds the list adapter from fileEntityList.
 */
package com.base.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.entity.AttaEntity;
import com.base.entity.CommonEntity;
import com.base.entity.FileEntity;
import com.miviren.app.R;
import com.miviren.app.common.adapter.FileFormListAdapter;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.google.gson.reflect.TypeToken;
import com.zhihu.matisse.Matisse;

import app.common.PermissionUtils;
import app.ui.picker.ImagePickClickListener;
import app.util.ListViewUtil;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import top.zibin.luban.Luban;

@Data
public abstract class FormActivity<T> extends BaseActivity {
    /**
     * Object passed in the launching Intent under "editObj"; null means the form creates a new
     * record, and onCreate picks the title from that.
     */
    private T editObj;

    /**
     * Runs on the UI thread; the adapter is rebuilt with the longer list, and the list is then
     * passed to ListViewUtil.setListViewHeight.
     */
    private void addFileEntity(CommonEntity<FileEntity> entity) {
        getFileEntityList().add(entity.getResult());
        FileFormListAdapter adapter = new FileFormListAdapter(getFileEntityList(), this);
        getListView().setAdapter(adapter);
        ListViewUtil.setListViewHeight(getListView());
    }

    /**
     * The reply's result is the id of the deleted file; the first entry with that id is removed
     * and the adapter rebuilt. activity must be a FormActivity, and deleteAttachment passes this
     * one.
     */
    private void removeFileEntity(Activity activity, CommonEntity<String> resultEntity) {
        FormActivity formActivity = (FormActivity) activity;
        int index = 0;
        for (int i = 0; i < getFileEntityList().size(); i++) {
            if (getFileEntityList().get(i).getId().equals(resultEntity.getResult())) {
                index = i;
                break;
            }
        }
        getFileEntityList().remove(index);
        FileFormListAdapter adapter = new FileFormListAdapter(getFileEntityList(), formActivity);
        getListView().setAdapter(adapter);
    }

    private void updateFileList(CommonEntity<List<FileEntity>> resultEntity, Activity activity) {

        // A null or empty result keeps the current list; onLoadFinished is called in both cases.
        if (resultEntity.getResult() != null && resultEntity.getResult().size() > 0) {
            setFileEntityList(resultEntity.getResult());
            FormActivity formActivity = (FormActivity) activity;
            FileFormListAdapter adapter = new FileFormListAdapter(getFileEntityList(), formActivity);
            getListView().setAdapter(adapter);
        }
        onLoadFinished();
    }

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity entity, Activity activity) {
        super.onRequestSuccess(url, json, entity, activity);
        if ("sys/attachment/singleDel".equals(url)) {
            // The base class parsed the reply without a result type, so it is parsed again with a
            // TypeToken to get a typed result. View work is posted to the UI thread because this
            // hook runs on OkHttp's thread.
            CommonEntity<String> resultEntity = getGson().fromJson(json, new TypeToken<CommonEntity<String>>() {
            }.getType());
            getActivity().runOnUiThread(() -> removeFileEntity(activity, resultEntity));
        }

        if ("sys/attachment/byfk".equals(url)) {
            CommonEntity<List<FileEntity>> resultEntity = getGson().fromJson(json, new TypeToken<CommonEntity<List<FileEntity>>>() {
            }.getType());
            getActivity().runOnUiThread(() -> updateFileList(resultEntity, activity));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored; Matisse returns the chosen file
        // paths.
        if (requestCode == RequestCodeEnum.IMAGE_CHOOSE.getCode() && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            uploadFiles(paths, RequestCodeEnum.IMAGE_CHOOSE.getCode());
        }
    }

    /**
     * Called from UploadCallback on OkHttp's thread, and only the image request code is handled.
     * The URL is set on the parsed entity because uploads do not pass through sendRequest.
     */
    public void onUploadResult(String jsonStr, int requestCode) {
        if (RequestCodeEnum.IMAGE_CHOOSE.getCode() == requestCode) {
            CommonEntity<FileEntity> resultEntity = getGson().fromJson(jsonStr, new TypeToken<CommonEntity<FileEntity>>() {
            }.getType());
            resultEntity.setUrl("sys/attachment/upload/single");
            if (resultEntity.isSuccess()) {
                getActivity().runOnUiThread(() -> addFileEntity(resultEntity));
            } else {
                ToastUtils.showError(getActivity(), resultEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // super.onCreate has already run initView, so the layout is in place for the chooseTv
        // lookup below.
        editObj = (T) intent.getSerializableExtra("editObj");
        String title = getString(getEditObj() == null ? R.string.create_text : R.string.edit_text);
        setTitle(title);
        TextView chooseFileButton = (TextView) findViewById(R.id.chooseTv);
        if (chooseFileButton != null) {
            ImagePickClickListener chooseClickListener = new ImagePickClickListener(this, PermissionUtils.getPermissions(), RequestCodeEnum.IMAGE_CHOOSE.getCode());
            chooseFileButton.setOnClickListener(chooseClickListener);
        }
    }


    public void deleteAttachment(String id) {
        sendRequest("sys/attachment/singleDel", new FileEntity(id), getActivity());
    }

    public void loadAttachments(String fkId) {
        sendRequest("sys/attachment/byfk", new AttaEntity(fkId), getActivity());
    }

    /**
     * Returns the ids of files whose fkId is null or empty: for [a fk="", b fk="42", c fk=null] it
     * returns [a, c].
     */
    public List<String> getPendingFileIds() {
        List<String> fileIds = new ArrayList<>();
        for (int i = 0; i < getFileEntityList().size(); i++) {
            FileEntity entity = getFileEntityList().get(i);
            // 如果fk为空
            if (entity.getFkId() == null || entity.getFkId().length() == 0) {
                fileIds.add(getFileEntityList().get(i).getId());
            }
        }
        return fileIds;
    }

    /**
     * Luban calls ImageChooseCallback once per compressed file, so several paths lead to several
     * separate uploads and onUploadResult calls.
     */
    public void uploadFiles(List<String> paths, int requestCode) {
        Luban.with(this).load(paths)
                .setCompressListener(new ImageChooseCallback(this, requestCode))
                .launch();
    }
}
