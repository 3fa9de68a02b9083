/*
 * When the process starts, creates the WeChat API object, keeps it in Constants.wxApi for
 * LoginActivity's WeChat login, and registers the app id with WeChat.
 */
package com.miviren.app;

import android.app.Application;

import app.util.Constants;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiviRenApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        registerWxApi();
    }

    private void registerWxApi(){
        Constants.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        Constants.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
