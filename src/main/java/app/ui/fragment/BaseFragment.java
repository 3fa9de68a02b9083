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
import com.miviren.app.R;

import java.io.IOException;

import lombok.Getter;
import lombok.Setter;
import okhttp3.a0;

/**
 * Base for fragments that post JSON through ApiClient. Subclasses receive successful responses
 * through onRequestSuccess.
 */
public abstract class BaseFragment extends Fragment {
    @Getter
    @Setter
    private Activity curActivity;

    @Getter
    @Setter
    private com.google.gson.d_2 gson;

    @Override
    public void D0() {
        // Cleared here because s0 only stores a context while curActivity is null.
        this.setCurActivity(null);
        super.D0();
    }

    public void sendRequest(String url, Object pojo) {
        // Captured once, so the callbacks use the activity present at send time even if the field
        // is cleared later.
        Activity curActivity = getCurActivity();

        // A null url sends nothing.
        if (url == null) {
            return;
        }
        Log.e("@@@@1curActivity", String.valueOf(curActivity == null));
        Log.e("@@@@1curActivityurl", url);
        ApiClient
                .postJson(pojo, url, curActivity)
                .i(new okhttp3.f_2() {
                    @Override
                    public void b(okhttp3.e_2 call, IOException e) {
                        // Transport failures are shown as a toast on the UI thread.
                        curActivity.runOnUiThread(() -> {
                            ToastUtils.showMessage(curActivity, "failure:" + e.getMessage());
                        });
                    }

                    @Override
                    public void a(okhttp3.e_2 call, a0 response) {
                        String responseBody = response.a().o();
                        // The body is parsed as CommonEntity. A null result shows request_fail and
                        // stops there.
                        CommonEntity obj = new com.google.gson.d_2().i(responseBody, CommonEntity.class);

                        if (obj == null) {
                            ToastUtils.showMessage(curActivity, curActivity.getString(R.string.request_fail));
                        } else {
                            obj.setUrl(url);
                            Log.e("@@@@2curActivity", String.valueOf(curActivity == null));
                            // Response handling is skipped when no activity was captured.
                            if (curActivity != null)
                                curActivity.runOnUiThread(() -> {
                                    if (obj.isSuccess()) {
                                        // The token is saved before onRequestSuccess runs, so
                                        // subclass handlers run after it is stored.
                                        SessionStore.saveToken(obj.getToken(), curActivity);
                                        onRequestSuccess(url, responseBody, curActivity);
                                    } else {
                                        ToastUtils.showError(curActivity, obj);
                                        Log.e("@@@@error", url);
                                        Log.e("@@@@error", responseBody);
                                    }
                                });
                        }
                    }
                });
    }

    @Override
    public View z0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh gson is set before super, on every view creation.
        this.setGson(new com.google.gson.d_2());
        return super.z0(inflater, container, savedInstanceState);
    }
    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
    }

    @Override
    public void s0(Context context) {
        super.s0(context);
        // Only the first context is kept. Later calls leave curActivity alone until it is cleared.
        if (context != null && this.getCurActivity() == null) {
            this.setCurActivity((Activity)context);
        }
    }

    // 子类可以重写这个方法，达到获取请求响应的目的
    public void onRequestSuccess(String url, String json, Activity act) {
        return;
    }

    @Override
    public void F0(boolean hidden) {
        super.F0(hidden);
        Log.e("@@@@onHiddenChanged", this.getClass().getName() + hidden);
    }

    @Override
    public void Q0() {
        super.Q0();
        Log.e("@@@@onResume", this.getClass().getName());
    }
}
