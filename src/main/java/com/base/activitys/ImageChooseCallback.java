package com.base.activitys;

import app.http.ApiClient;

import h.a.a.f_2;

import java.io.File;
import java.util.UUID;

import okhttp3.Call;

/**
 * b uploads each file it receives under a new random UUID. a and onError do nothing. The
 * requestCode is carried through to onUploadResult.
 */
class ImageChooseCallback implements f_2 {
    final FormActivity activity;
    final int requestCode;

    ImageChooseCallback(FormActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void a() {

    }

    @Override
    public void b(File file) {
        String uploadId = UUID.randomUUID().toString();
        Call call = ApiClient.uploadFile(activity.getActivity(), file, uploadId);

        call.enqueue(new UploadCallback(this));
    }

    @Override
    public void onError(Throwable e) {

    }
}
