/*
 * Passes an upload reply's body and the originating request code to the form's onUploadResult; on
 * a network failure it shows the error message as a toast using the application context.
 */
package com.base.activitys;

import app.util.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UploadCallback implements Callback {

    final ImageChooseCallback callback;

    UploadCallback(ImageChooseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String jsonStr = response.body().string();
        callback.activity.onUploadResult(jsonStr, callback.requestCode);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ToastUtils.showMessage(callback.activity.getApplicationContext(), "failure:" + e.getMessage());
    }
}
