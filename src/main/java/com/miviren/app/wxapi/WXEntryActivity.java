/*
 * Handles WeChat replies for the intent that starts this activity. onCreate passes the intent to
 * the shared Constants.wxApi, which calls back onResp. A successful login reply sends its
 * authorization code to the server, saves the returned token and user, and opens either the main
 * tabs or the project form. A successful share shows a toast and closes the page. Denied or
 * cancelled replies show a failure toast, and a loading dialog built on each reply is shown only
 * while the login request runs.
 */
package com.miviren.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.base.entity.CommonEntity;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.app.pro.ui.ProjectFormActivity;

import d.a.a.LoadingDialog;

import app.common.SessionStore;
import app.http.ApiClient;
import app.util.Constants;
import app.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 微信登录、分享的回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Replaced at the start of every onResp call, and the network callbacks dismiss whichever
     * dialog the field holds when they run.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Requests coming from WeChat are ignored; only replies are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Built for every reply but shown only in the login branch, so the denied branch dismisses
        // a dialog that was never shown.
        loadingDialog = new LoadingDialog.Builder(WXEntryActivity.this).setSize(100).setColor(getResources().getColor(R.color.mainblue)).setText("登录中")
                .setBgColor(getResources().getColor(R.color.page_bg)).setTextColor(Color.DKGRAY).create();

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: { //发送成功
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH: //登录
                        loadingDialog.show();

                        // The cast relies on a COMMAND_SENDAUTH reply always being a SendAuth.Resp.
                        String code = ((SendAuth.Resp) resp).code;

                        //将授权 code 交给后台完成登录
                        UserEntity user = new UserEntity();
                        user.setWxCode(code);
                        user.setAppId("YOUR_WECHAT_APP_ID");
                        // The request runs asynchronously, so onResp returns at once and the
                        // dialog stays up until onResponse or onFailure closes it.
                        ApiClient.postJson(user, "pro/prouser/doWeChatLogin", WXEntryActivity.this).enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read as text on the OkHttp callback thread, then
                                // Gson parses it. The TypeToken keeps the CommonEntity<UserEntity>
                                // generic argument, which a plain class literal would lose.
                                String resultJson = response.body().string();
                                Type jsonType = new TypeToken<CommonEntity<UserEntity>>() {
                                }.getType();
                                final CommonEntity<UserEntity> result = new Gson().fromJson(resultJson, jsonType);

                                //回到 UI 线程处理登录结果
                                runOnUiThread(() -> {
                                    if (result.isSuccess()) {
                                        onLoginSuccess(result);
                                    } else {
                                        // A refused sign-in (no account for this WeChat code) stays signed out.
                                        ToastUtils.showError(WXEntryActivity.this, result);
                                    }
                                });
                                // Called right after the UI work is queued, so the dialog can
                                // close before the result is handled on the UI thread.
                                loadingDialog.dismiss();
                            }

                            private void onLoginSuccess(CommonEntity<UserEntity> result) {
                                // Token and user are saved before the next page starts.
                                SessionStore.saveToken(result.getToken(), WXEntryActivity.this);
                                SessionStore.saveUser(result.getResult(), WXEntryActivity.this);

                                Intent home = new Intent(WXEntryActivity.this, MainTabActivity.class);

                                //新注册用户跳转到项目表单，否则跳转首页
                                if (result.getResult().getIsRegister()) {
                                    home = new Intent(WXEntryActivity.this, ProjectFormActivity.class);
                                    // Only the registration path adds the isRegister extra; the
                                    // main tabs get no extras.
                                    home.putExtra("isRegister", true);
                                }

                                startActivity(home);
                                /**
                                 * 关闭WXEntryActivity页面
                                 */
                                WXEntryActivity.this.finish();
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A network failure only closes the dialog: no toast is shown and
                                // the page stays open.
                                loadingDialog.dismiss();
                            }
                        });
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: //分享
                        ToastUtils.show(getApplicationContext(), "微信分享成功");
                        WXEntryActivity.this.finish();
                        break;
                }
                // Other types do nothing and leave this page open.
                break;
            }

            // There is no break, so a denied reply falls through to the cancel case and also shows
            // its failure toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //认证被否决
            {
                loadingDialog.dismiss();
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
            {
                // A share that fails says so; any other type is reported as a failed login.
                String msg = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType() ? "分享失败" : "登录失败";
                ToastUtils.show(getApplicationContext(), msg);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the WeChat API read the launching intent and call onReq or onResp here, so
        // Constants.wxApi must be set up before this page opens.
        Constants.wxApi.handleIntent(getIntent(), this);
    }
}
