/*
 * Shared form behaviour: onCreate reads the object being edited and a project list from the
 * launching intent, and loadProjects puts those projects into a spinner, where picking one posts
 * requests for that project's modules and, when a receiver spinner was given, its users. Replies
 * come back through handleResponse, which uses the request path to either store the modules or
 * rebuild the receiver list and spinner, then calls the selectReceiver hook. Images returned by
 * the picker for request code 301 are compressed with Luban and uploaded one file at a time. Each
 * upload is recorded in getAttachments and shown as a tappable thumbnail in getImageLine.
 * loadProjects depends on onCreate having run first, since it reads the project list stored there.
 */
package com.miviren.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.http.ApiClient;
import app.util.Constants;
import app.util.ToastUtils;
import app.common.util.ImageUtils;

import com.miviren.app.base.constant.SpinnerTextEnum;
import com.base.entity.CommonEntity;
import com.miviren.app.base.entity.FileEntity;
import com.miviren.app.base.listener.ImageClickListener;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.pro.entity.ProjectEntity;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;

import org.angmarch.views.NiceSpinner;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import uk.co.senab.photoview.PhotoView;

public class FormActivity<T> extends BaseActivity {

    /**
     * Starts empty and is replaced, not appended to, by each module reply; handleResponse stores
     * an empty list when the reply has no result.
     */
    private List<ModuleEntity> modules = new ArrayList<>();
    /**
     * Built lazily by getProUsers; handleResponse sets it back to null so the next getProUsers
     * call starts a fresh list.
     */
    private List<ProUsertEntity> proUsers = null;
    private T editObj;
    private List<ProjectEntity> projectList;
    /**
     * Kept from loadProjects so the user reply, which arrives later, can re-attach the rebuilt
     * list; null when no receiver spinner was given.
     */
    private NiceSpinner receiverSpinner;
    /**
     * Path of the last module request; handleResponse compares each reply's path with it to
     * recognise module data.
     */
    private String moduleUrl;

    public T getEditEntity() {
        return editObj;
    }

    public List<ModuleEntity> getModuleList() {
        return modules;
    }

    /**
     * Creating the list with a prompt entry carrying the RECEIVER text puts that prompt at spinner
     * position 0, with real users following it.
     */
    public List<ProUsertEntity> getProUsers() {
        if (proUsers == null) {
            proUsers = new ArrayList<>();
            proUsers.add(new ProUsertEntity("", SpinnerTextEnum.RECEIVER.getCodeText()));
        }
        return proUsers;
    }

    /**
     * The reply to url fills the module list (handleResponse).
     */
    public void loadModules(String url, String projectId){
        // Stored before posting, because handleResponse only treats a reply as module data when
        // its path equals this field.
        moduleUrl = url;
        postRequest(url, new ModuleEntity(projectId), getActivity());
    }

    /**
     * The reply fills getProUsers and the receiver spinner given to loadProjects, then calls
     * selectReceiver.
     */
    public void loadProUsers(String projectId) {
        postRequest("pro/prouser/taskuser", new ProUsertEntity(projectId), getActivity());
    }

    /**
     * Called on the UI thread once the project's users are in the receiver spinner.
     */
    public void selectReceiver() {
    }

    /**
     * Fills projectSpinner with the prompt and the projects of the "projectList" extra. Picking a
     * project loads its modules from moduleUrl and, when receiverSpinner is given, its users.
     */
    public void loadProjects(NiceSpinner projectSpinner, NiceSpinner receiverSpinner, String moduleUrl) {
        List<Object> items = new ArrayList<>();
        items.add(SpinnerTextEnum.PROJECT.getCodeText());
        if (projectList != null) {
            items.addAll(projectList);
        }
        projectSpinner.attachDataSource(items);
        this.receiverSpinner = receiverSpinner;
        if (receiverSpinner != null) {
            receiverSpinner.attachDataSource(getProUsers());
        }
        // Position 0 is the prompt, so only positions above 0 are projects; the listener uses this
        // call's moduleUrl and receiverSpinner parameters, not the fields.
        projectSpinner.setOnSpinnerItemSelectedListener((parent, view, position, id) -> {
            if (position > 0) {
                String projectId = ((ProjectEntity) parent.getItemAtPosition(position)).getId();
                loadModules(moduleUrl, projectId);
                if (receiverSpinner != null) {
                    loadProUsers(projectId);
                }
            }
        });
    }

    /**
     * Position in the "projectList" extra, -1 when absent (the spinner shows it at this plus one).
     */
    public int indexOfProject(String projectId) {
        // The null check sits in the loop condition, so a missing extra gives -1 without
        // iterating; e.g. with projects [A, B], B gives 1 and the spinner shows it at position 2.
        for (int i = 0; projectList != null && i < projectList.size(); i++) {
            if (projectList.get(i).getId().equals(projectId)) {
                return i;
            }
        }
        return -1;
    }

    public void uploadImages(List<String> imgUrls) {
        Log.e("@@@@选择数量:", String.valueOf(imgUrls.size()));
        // Thumbnail side in pixels, computed once here and captured by every upload callback
        // below.
        final int imageWidth = ImageUtils.getImageWidth(getActivity());
        Luban.with(this)
                .load(imgUrls)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // A fresh random id goes with each file's upload request.
                        final String msgId = UUID.randomUUID().toString();
                        Call call = ApiClient.uploadFile(FormActivity.this.getActivity(), file, msgId);
                        call.enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // This runs on the OkHttp callback thread, so parsing and
                                // attachment bookkeeping happen there and only the view work is
                                // posted to the UI thread.
                                String resp = response.body().string();
                                final CommonEntity<FileEntity> entity = getGson().fromJson(resp, new TypeToken<CommonEntity<FileEntity>>(){}.getType());
                                // The upload path is set on the reply before any error is shown
                                // from it.
                                entity.setUrl("sys/attachment/upload/single");
                                if (!entity.isSuccess()) {
                                    ToastUtils.showError(getActivity(), entity);
                                    return;
                                }
                                // Recorded before the thumbnail is built, so the attachment list
                                // holds the file before it appears on screen.
                                getAttachments().add(entity.getResult());

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //添加到界面上
                                        String url = Constants.getBaseUrl(getActivity()) + "sys/attachment/image/" + entity.getResult().id + "/";
                                        PhotoView photoView = new PhotoView(getApplicationContext());
                                        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // A square of imageWidth on each side, with a 1-pixel left
                                        // margin separating the thumbnails in the row.
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth, 0);
                                        params.setMargins(1, 0, 0, 0);
                                        photoView.setLayoutParams(params);
                                        // Tapping opens the image at url; a long press hands the
                                        // attachment id to FileDeleteClickListener.
                                        photoView.setOnClickListener(new ImageClickListener(url, getActivity()));
                                        photoView.setOnLongClickListener(new FileDeleteClickListener(entity.getResult().id));

                                        Picasso.get().load(url).into(photoView);
                                        getImageLine().addView(photoView);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                ToastUtils.showToast(getApplicationContext(), "failure:"+e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }


    public void setEditObj(T editObj) {
        this.editObj = editObj;
    }

    public void setModules(List<ModuleEntity> modules) {
        this.modules = modules;
    }

    public void setProjects(List<ProjectEntity> projectList) {
        this.projectList = projectList;
    }

    @Override
    public void handleResponse(String url, String resp, CommonEntity entity, Activity activity) {
        // The base handling runs first for every reply; the checks below only add per-path
        // parsing.
        super.handleResponse(url, resp, entity, activity);
        if (url.equals(moduleUrl)) {
            // Parsed from the raw text with a TypeToken so Gson builds ModuleEntity elements; a
            // null result becomes an empty list.
            List<ModuleEntity> result = getGson().<CommonEntity<List<ModuleEntity>>>fromJson(resp,
                    new TypeToken<CommonEntity<List<ModuleEntity>>>(){}.getType()).getResult();
            setModules(result != null ? result : new ArrayList<>());
        }
        if ("pro/prouser/taskuser".equals(url)) {
            List<ProUsertEntity> users = getGson().<CommonEntity<List<ProUsertEntity>>>fromJson(resp,
                    new TypeToken<CommonEntity<List<ProUsertEntity>>>(){}.getType()).getResult();
            // The rebuild touches the spinner, so it runs on the UI thread; selectReceiver runs
            // last so it sees the new entries.
            runOnUiThread(() -> {
                // A new list, first the placeholder, then this project's users.
                proUsers = null;
                if (users != null) {
                    getProUsers().addAll(users);
                }
                if (receiverSpinner != null) {
                    receiverSpinner.attachDataSource(getProUsers());
                }
                selectReceiver();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results for request code 301 that come back with RESULT_OK are uploaded;
        // Matisse.obtainPathResult gives the paths of the chosen files.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            List<String> imgUrls = Matisse.obtainPathResult(data);
            uploadImages(imgUrls);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three are set before this method returns, so a subclass sees them after calling
        // super.onCreate; missing extras leave editObj and projectList null.
        setModules(new ArrayList<>());
        setEditObj((T) getIntent().getSerializableExtra("editObj"));
        setProjects((List<ProjectEntity>) getIntent().getSerializableExtra("projectList"));
    }
}
