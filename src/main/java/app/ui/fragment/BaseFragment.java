/*
 * Base fragment that keeps its host activity and posts JSON requests through ApiClient for
 * subclasses. onAttach stores the activity and onDetach clears it, while sendRequest captures it
 * once and uses it for every callback of that request. Each reply is parsed as a CommonEntity. On
 * success the token is saved and onRequestSuccess gets the raw body. Transport errors, unparsable
 * or empty bodies and refused replies end in onRequestFail after a toast or error message.
 * Subclasses override those two hooks, which are called on the UI thread.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.common.SessionStore;
import app.http.ApiClient;
import app.util.ToastUtils;

import com.base.entity.CommonEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.miviren.app.R;

import java.io.IOException;

import lombok.Getter;
import lombok.Setter;
import okhttp3.Response;

public abstract class BaseFragment extends Fragment {
    @Getter
    @Setter
    private Activity curActivity;

    @Getter
    @Setter
    private Gson gson;

    @Override
    public void onDetach() {
        // Cleared here because onAttach only stores a context while curActivity is null.
        this.setCurActivity(null);
        super.onDetach();
    }

    public void sendRequest(String url, Object pojo) {
        // Read once here, so every callback of this request uses the activity that was attached
        // when it started, even after a detach.
        Activity curActivity = getCurActivity();

        // Without a url nothing is sent and neither hook is called.
        if (url == null) {
            return;
        }
        Log.e("@@@@1curActivity", String.valueOf(curActivity == null));
        Log.e("@@@@1curActivityurl", url);
        ApiClient
                .postJson(pojo, url, curActivity)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        curActivity.runOnUiThread(() -> {
                            ToastUtils.showMessage(curActivity, "failure:" + e.getMessage());
                            onRequestFail(url);
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        // The body can be consumed only once, so it is kept as a string: parsed
                        // here and handed whole to onRequestSuccess.
                        String responseBody = response.body().string();
                        final CommonEntity entity;
                        try {
                            entity = new Gson().fromJson(responseBody, CommonEntity.class);
                        } catch (JsonParseException e) {
                            // A body that is no JSON (an error page) fails as a lost connection does.
                            onFailure(call, new IOException(e));
                            return;
                        }

                        // Gson yields null for an empty body, and that counts as a failed request.
                        if (entity == null) {
                            ToastUtils.showMessage(curActivity, curActivity.getString(R.string.request_fail));
                            curActivity.runOnUiThread(() -> onRequestFail(url));
                        } else {
                            entity.setUrl(url);
                            Log.e("@@@@2curActivity", String.valueOf(curActivity == null));
                            // With no captured activity a parsed reply is dropped without calling
                            // either hook.
                            if (curActivity != null)
                                curActivity.runOnUiThread(() -> {
                                    if (entity.isSuccess()) {
                                        // The reply's token is saved before the subclass hook
                                        // runs.
                                        SessionStore.saveToken(entity.getToken(), curActivity);
                                        onRequestSuccess(url, responseBody, curActivity);
                                    } else {
                                        ToastUtils.showError(curActivity, entity);
                                        onRequestFail(url);
                                        Log.e("@@@@error", url);
                                        Log.e("@@@@error", responseBody);
                                    }
                                });
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new Gson is set each time the view is created, for subclasses to parse replies with.
        this.setGson(new Gson());
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the fragment has to be hosted by an activity; an
        // activity that is already set is kept.
        if (context != null && this.getCurActivity() == null) {
            this.setCurActivity((Activity)context);
        }
    }

    // 子类可以重写这个方法，达到获取请求响应的目的
    public void onRequestSuccess(String url, String json, Activity act) {
    }

    /**
     * On the UI thread, after a request failed, was refused or had no reply to read.
     */
    public void onRequestFail(String url) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("@@@@onHiddenChanged", this.getClass().getName() + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("@@@@onResume", this.getClass().getName());
    }
}
