package com.base.activitys;

import app.http.ApiClient;

import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.UUID;

import okhttp3.Call;

/**
 * onSuccess uploads each file it receives under a new random UUID. onStart and onError do nothing. The
 * requestCode is carried through to onUploadResult.
 */
class ImageChooseCallback implements OnCompressListener {
    final FormActivity activity;
    final int requestCode;

    ImageChooseCallback(FormActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(File file) {
        String uploadId = UUID.randomUUID().toString();
        Call call = ApiClient.uploadFile(activity.getActivity(), file, uploadId);

        call.enqueue(new UploadCallback(this));
    }

    @Override
    public void onError(Throwable e) {

    }
}
