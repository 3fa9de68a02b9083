/*
 * Base activity that wires a back button, shows a tip dialog with overridable button hooks, and
 * posts JSON requests whose replies go to subclass hooks. sendRequest parses each reply into a
 * CommonEntity, tags it with the request URL, stores the returned token on success, and then calls
 * onRequestSuccess or onRequestFail, so subclasses tell replies apart by URL. These hooks run on
 * OkHttp's callback thread, so overrides post view work with runOnUiThread. Lombok's @Data
 * supplies getGson and the file list accessors that FormActivity relies on.
 */
package com.base.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.entity.CommonEntity;
import com.base.entity.FileEntity;
import com.miviren.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.common.SessionStore;
import app.http.ApiClient;
import app.util.Constants;
import app.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@Data
public abstract class BaseActivity extends AppCompatActivity {
    private Gson gson = new Gson();

    /**
     * Files attached to the current form; it is created in onCreate after initView, so it is still
     * null while initView runs.
     */
    private List<FileEntity> fileEntityList;

    public abstract void initView();

    /**
     * 获取ListView对象
     *
     * @return ListView
     */
    public ListView getListView() {
        return (ListView) findViewById(R.id.attalv);
    }

    public void setHeadTitle(String title) {
        TextView headtitletv = (TextView) findViewById(R.id.headtitletv);
        headtitletv.setText(title);
    }

    public void showSubmitSuccess() {
        showTipDialog(getActivity().getResources().getString(R.string.submitsuccess_text));
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * initView runs first so any layout it sets up exists before initBackButton looks up backBtn;
     * a layout without backBtn just gets no back handler.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        fileEntityList = new ArrayList<>();
        initBackButton();
    }

    public void initBackButton() {
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setOnClickListener(v -> onBackClick(v));
        }
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    /**
     * Both buttons close the dialog and then call the empty hooks onPositiveAction and
     * onNeutralAction, which subclasses override; the neutral button carries the cancel label.
     */
    public void showTipDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        String okText = getActivity().getResources().getString(R.string.common_ok);
        String cancelText = getActivity().getResources().getString(R.string.common_cancel);
        alertDialog.setTitle(getActivity().getResources().getString(R.string.app_tip)).setMessage(msg);
        alertDialog.setPositiveButton(okText, (dialog, which) -> onPositiveClick(dialog, which));
        alertDialog.setNeutralButton(cancelText, (dialog, which) -> onNeutralClick(dialog, which));
        alertDialog.show();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        onPositiveAction();

    }

    private void onNeutralClick(DialogInterface dialog, int which) {
        onNeutralAction();
    }

    public void onLoadFinished() {
    }

    public void onNeutralAction() {
    }

    public void onPositiveAction() {
    }

    public void onRequestFail(String url) {
    }

    public void onRequestSuccess(String url, String json, CommonEntity entity, Activity activity) {

    }

    /**
     * object is posted as JSON to url, and the same url string is later handed to the hooks, so
     * overrides compare it against the paths they send.
     */
    public void sendRequest(String url, Object object, Activity activity) {
        Call call = ApiClient.postJson(object, url, activity);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's worker thread; the body is read once here, and the raw
                // string is passed on so subclasses can parse it again with a typed result.
                String jsonStr = response.body().string();
                final CommonEntity entity;
                try {
                    entity = BaseActivity.this.getGson().fromJson(jsonStr, CommonEntity.class);
                } catch (JsonParseException e) {
                    // A body that is no JSON (an error page) fails as a lost connection does.
                    onFailure(call, new IOException(e));
                    return;
                }
                // Gson yields null for an empty body, which is reported as a failed request
                // without calling either hook.
                if (entity == null) {
                    ToastUtils.showMessage(BaseActivity.this.getActivity(), BaseActivity.this.getActivity().getString(R.string.request_fail));
                } else {
                    entity.setUrl(url);
                    if (entity.isSuccess()) {
                        // The token from each successful reply is stored before onRequestSuccess
                        // runs.
                        SessionStore.saveToken(entity.getToken(), BaseActivity.this.getActivity());
                        onRequestSuccess(url, jsonStr, entity, activity);
                    } else {
                        Log.e("@@@@error", url);
                        onRequestFail(url);
                        // The toast is posted to the UI thread because this callback runs on a
                        // worker thread; onRequestFail itself is still called off the UI thread.
                        activity.runOnUiThread(() -> ToastUtils.showMessage(activity, entity.getCodeText()));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                BaseActivity.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage(activity, "failure:" + e.getMessage());
                    }
                });

            }
        });
    }

    /**
     * Prefixes every src=" in the HTML with the base URL and appends a script tag for
     * common/js/mobileImg.js, so src="img/a.png" becomes  src="<base>img/a.png". A null or empty
     * body returns an empty string with no script.
     */
    public String addMobileImgScript(String body) {
        String bodyHtml = "";
        if (!TextUtils.isEmpty(body)) {
            bodyHtml = body.replaceAll("src=\"", " src=\"" + Constants.getBaseUrl(this));
            String script = "<script type=\"text/javascript\" src=\"" + Constants.getBaseUrl(this) + "common/js/mobileImg.js\"></script>";
            bodyHtml += script;
        }
        return bodyHtml;
    }

}
