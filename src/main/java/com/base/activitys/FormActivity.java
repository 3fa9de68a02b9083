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

/**
 * T is the object being edited. It arrives as the Serializable extra "editObj", and null means the
 * form is creating a new record.
 */
@Data
public abstract class FormActivity<T> extends BaseActivity {
    private T editObj;

    /**
     * Appends the uploaded file, rebuilds the adapter, then resizes the list to fit its rows. It
     * must run on the UI thread.
     */
    private void addFileEntity(CommonEntity entity) {
        ((List) getFileEntityList()).add(entity.getResult());
        FormActivity activity = (FormActivity) getActivity();
        FileFormListAdapter adapter = new FileFormListAdapter(getFileEntityList(), activity);
        getListView().setAdapter(adapter);
        ListViewUtil.setListViewHeight(getListView());
    }

    /**
     * Drops the entry whose id equals the id the server returns for the deleted file.
     */
    private void removeFileEntity(Activity activity, CommonEntity resultEntity) {
        FormActivity activity2 = (FormActivity) activity;
        int index = 0;
        for (int i = 0; i < getFileEntityList().size(); i++) {
            if (getFileEntityList().get(i).getId().equals(resultEntity.getResult())) {
                index = i;
                break;
            }
        }
        getFileEntityList().remove(index);
        FileFormListAdapter adapter = new FileFormListAdapter(getFileEntityList(), activity2);
        getListView().setAdapter(adapter);
    }

    /**
     * A missing or empty result keeps the current list. onLoadFinished runs in both cases.
     */
    private void updateFileList(CommonEntity resultEntity, Activity activity) {

        if (resultEntity.getResult() != null && ((List<FileEntity>) resultEntity.getResult()).size() > 0) {
            setFileEntityList(((List<FileEntity>) resultEntity.getResult()));
            FormActivity activity2 = (FormActivity) activity;
            FileFormListAdapter adapter = new FileFormListAdapter(getFileEntityList(), activity2);
            getListView().setAdapter(adapter);
        }
        onLoadFinished();
    }

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity entity, Activity activity) {
        super.onRequestSuccess(url, json, entity, activity);
        Activity activity2 = activity;
        if ("sys/attachment/singleDel".equals(url)) {
            CommonEntity resultEntity = getGson().fromJson(json, new TypeToken<CommonEntity<String>>() {
            }.getType());
            getActivity().runOnUiThread(() -> removeFileEntity(activity2, resultEntity));
        }

        if ("sys/attachment/byfk".equals(url)) {
            CommonEntity resultEntity = getGson().fromJson(json, new TypeToken<CommonEntity<List<FileEntity>>>() {
            }.getType());
            getActivity().runOnUiThread(() -> updateFileList(resultEntity, activity2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed image choice triggers an upload. A cancelled picker is ignored.
        if (requestCode == RequestCodeEnum.IMAGE_CHOOSE.getCode() && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            uploadFiles(paths, RequestCodeEnum.IMAGE_CHOOSE.getCode());
        }
    }

    /**
     * Reached from UploadCallback on OkHttp's thread. The result is tagged with the upload path,
     * the same way sendRequest tags its responses with their url.
     */
    public void onUploadResult(String jsonStr, int requestCode) {
        if (RequestCodeEnum.IMAGE_CHOOSE.getCode() == requestCode) {
            CommonEntity resultEntity = getGson().fromJson(jsonStr, new TypeToken<CommonEntity<FileEntity>>() {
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
        // This is an unchecked cast. If the extra is absent, editObj stays null and the title
        // shows the create text.
        editObj = (T) intent.getSerializableExtra("editObj");
        String title = getString(getEditObj() == null ? R.string.create_text : R.string.edit_text);
        setTitle(title);
        TextView chooseFileButton = (TextView) findViewById(R.id.chooseTv);
        // Layouts without chooseTv get no picker button.
        if (chooseFileButton != null) {
            ImagePickClickListener chooseClickListener = new ImagePickClickListener(this, PermissionUtils.getPermissions(), RequestCodeEnum.IMAGE_CHOOSE.getCode());
            chooseFileButton.setOnClickListener(chooseClickListener);
        }
    }


    public void deleteAttachment(String id) {
        Object object = new FileEntity(id);
        sendRequest("sys/attachment/singleDel", object, getActivity());
    }

    public void loadAttachments(String fkId) {
        Object object = new AttaEntity(fkId);
        sendRequest("sys/attachment/byfk", object, getActivity());
    }

    /**
     * Returns, in list order, the ids of attachments whose fkId is null or empty.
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

    public void uploadFiles(List<String> mSelected, int requestCode) {
        // ImageChooseCallback receives each resulting file and uploads it with the same
        // requestCode.
        Luban.with(this).load(mSelected)
                .setCompressListener(new ImageChooseCallback(this, requestCode))
                .launch();
    }

    @Override
    public String toString() {
        return "FormActivity(editObj=" + this.getEditObj() + ")";
    }

    /**
     * Equality and hash use editObj only, not views or attachments.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof FormActivity)) return false;
        FormActivity<?> other = (FormActivity<?>) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$editObj = this.getEditObj();
        Object other$editObj = other.getEditObj();
        if (this$editObj == null ? other$editObj != null : !this$editObj.equals(other$editObj)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof FormActivity;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $editObj = this.getEditObj();
        // Example: a null editObj gives 1 * 59 + 43 = 102.
        result = result * PRIME + ($editObj == null ? 43 : $editObj.hashCode());
        return result;
    }
}
