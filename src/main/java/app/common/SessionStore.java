/*
 * Persists session data in SharedPreferences as plain strings or JSON, and routes the app at
 * launch by token state. The token lives in its own preference file and the user record in
 * another; jump versions, business permissions and workbench counts share the data file. Saves use
 * commit, so the write finishes before the method returns. Reads parse with one shared Gson.
 * validateToken reads the token and posts it to the server through ApiClient. It then opens either
 * the main tab screen or the login screen and finishes the calling activity.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.entity.CommonEntity;
import com.miviren.app.LoginActivity;
import com.miviren.app.MainTabActivity;
import com.miviren.app.common.constant.ShareKeyEnum;
import com.miviren.app.common.entity.WorkbenchCount;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.app.pro.entity.CheckAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.http.ApiClient;
import app.util.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 会话管理
 */
public class SessionStore {
    /**
     * A single Gson instance used by every static read and write in this class.
     */
    private static Gson gson = new Gson();
    /**
     * 将版本号加入 JUMP_VERSION 列表（已存在则不重复添加）
     */
    public static void addJumpVersion(Context context,int jumpVersion){
        // This is a read-modify-write of one JSON array string. With ["3"] stored and jumpVersion
        // 5, the saved value becomes ["3","5"]; adding 3 again leaves it unchanged.
        SharedPreferences preferences = context.getSharedPreferences(ShareKeyEnum.DATA.getCodeText(), Context.MODE_PRIVATE);
        String jumpVersionStr = preferences.getString(ShareKeyEnum.JUMP_VERSION.getCodeText(), "");
        SharedPreferences.Editor editor = preferences.edit();
        List<String> jumpVersionList = new ArrayList<>();
        // StringUtils.isEmpty also treats a whitespace-only stored value as empty, so such a value
        // is replaced by a fresh one-item list.
        if (!StringUtils.isEmpty(jumpVersionStr)) {
            Type type = new TypeToken<List<String>>() {}.getType();
            jumpVersionList = gson.fromJson(jumpVersionStr, type);
            if (!jumpVersionList.contains(String.valueOf(jumpVersion))) {
                jumpVersionList.add(String.valueOf(jumpVersion));
            }
        } else {
            jumpVersionList.add(String.valueOf(jumpVersion));
        }
        editor.putString(ShareKeyEnum.JUMP_VERSION.getCodeText(), gson.toJson(jumpVersionList));
        editor.commit();
    }
    /**
     * Versions are compared by their string form, so Integer 5 matches a stored "5". With nothing
     * stored the result is false.
     */
    public static boolean containsJumpVersion(Context context,Integer version){
        SharedPreferences preferences = context.getSharedPreferences(ShareKeyEnum.DATA.getCodeText(), Context.MODE_PRIVATE);
        String jumpVersionStr = preferences.getString(ShareKeyEnum.JUMP_VERSION.getCodeText(), "");
        if (StringUtils.isEmpty(String.valueOf(jumpVersionStr))) {
            return false;
        }
        Type type = new TypeToken<List<String>>() {}.getType();
        List<String> jumpVersionList = gson.fromJson(jumpVersionStr, type);
        return jumpVersionList.contains(String.valueOf(version));
    }

    /**
     * 获取业务权限
     * @param context
     * @return
     */
    public static CheckAuth getCheckAuth(Context context){
        SharedPreferences preferences = context.getSharedPreferences(ShareKeyEnum.DATA.getCodeText(), Context.MODE_PRIVATE);
        String info = preferences.getString(ShareKeyEnum.CHECKAUTH.getCodeText(), "");
        // When nothing is stored, returns a new CheckAuth instead of parsing.
        if(info!=null&&!TextUtils.isEmpty(info)) {
            return gson.fromJson(info, CheckAuth.class);
        }
        return new CheckAuth();
    }
    public static WorkbenchCount getWorkbenchCount(Context context){
        SharedPreferences preferences = context.getSharedPreferences(ShareKeyEnum.DATA.getCodeText(), Context.MODE_PRIVATE);
        String info = preferences.getString(ShareKeyEnum.COUNT.getCodeText(), "");
        // Unlike getCheckAuth, this has no empty check. Gson returns null for an empty string, so
        // with no saved count this returns null.
        return gson.fromJson(info, WorkbenchCount.class);
    }
    /**
     * 获取token
     * @param activity
     * @return
     */
    public static String getToken(Activity activity) {
        // Goes through the application context, so the same token file is read whichever activity
        // calls.
        return  readToken(activity.getApplicationContext());
    }
    public static String readToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ShareKeyEnum.TOKEN.getCodeText(), Context.MODE_PRIVATE);
        // An empty string, not null, means that no token is stored.
        return preferences.getString(ShareKeyEnum.TOKEN_STR.getCodeText(), "");
    }

    public static UserEntity getUser(Context applicationContext) {
        SharedPreferences preferences = applicationContext.getSharedPreferences(ShareKeyEnum.USER.getCodeText(), Context.MODE_PRIVATE);
        String user = preferences.getString(ShareKeyEnum.USER_INFO.getCodeText(), "");
        // As with getWorkbenchCount, this returns null when no user has been saved.
        return gson.fromJson(user, UserEntity.class);
    }


    /**
     * 获取token同时验证该token是失效
     * @param activity
     */
    public static void validateToken(final  Activity activity){
        String token = getToken(activity);
        // An empty token goes straight to the login screen without a network call.
        if(TextUtils.isEmpty(token)){
            activity.startActivity(new Intent(activity,LoginActivity.class));
            activity.finish();
        }else{
            Map params =new HashMap();
            params.put("token",token);
            // The call is enqueued, so this method returns at once and the callback runs later on
            // an OkHttp worker thread.
            ApiClient.postJson(params, "sys/token",activity).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    Type type=  new TypeToken<CommonEntity<Boolean>>(){}.getType();
                    CommonEntity<Boolean> data = gson.fromJson(result, type);
                    Intent intent =null;
                    // Only a parsed reply whose result is exactly TRUE counts as logged in. A null
                    // parse, a false result or a null result all lead to the login screen.
                    if(data != null && Boolean.TRUE.equals(data.getResult())){//已登录
                        intent =new Intent(activity,MainTabActivity.class);

                    }else{//未登录
                        intent =new Intent(activity,LoginActivity.class);
                    }
                    // Both branches start the chosen screen and finish the caller, so after any
                    // reply the calling activity is closed.
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure causes no navigation. The toast is posted to the UI thread
                    // because this callback runs off it.
                    activity.runOnUiThread(()->ToastUtils.show(activity,"failure:"+e.getMessage()));
                }
            });
        }
    }

    public static void saveCheckAuth(CheckAuth  checkAuth,Context context){
        SharedPreferences preferences = context.getSharedPreferences(
                ShareKeyEnum.DATA.getCodeText(),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ShareKeyEnum.CHECKAUTH.getCodeText(), gson.toJson(checkAuth));
        editor.commit();
    }
    public static void saveWorkbenchCount(WorkbenchCount workbenchCount,Context context){
        SharedPreferences preferences = context.getSharedPreferences(
                ShareKeyEnum.DATA.getCodeText(),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ShareKeyEnum.COUNT.getCodeText(), gson.toJson(workbenchCount));
        editor.commit();
    }
    public static void clearToken(Activity activity) {
        // Clearing stores an empty string rather than removing the key; readToken and
        // validateToken both treat that as logged out.
        storeToken("",activity.getApplicationContext());
    }
    /**
     * 存储token到本地（空token不存储）
     */
    public static void saveToken(String token, Activity activity) {
        // Because null and empty tokens are ignored here, clearing a session must go through
        // clearToken.
        if(token!=null&&!token.isEmpty()) {
            storeToken(token, activity.getApplicationContext());
        }
    }
    /**
     * Writes without any check, including an empty string, into the token file that buildRequest
     * also reads for the authorization header.
     */
    public static void storeToken(String token, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                ShareKeyEnum.TOKEN.getCodeText(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ShareKeyEnum.TOKEN_STR.getCodeText(), token);
        editor.commit();
    }

    /**
     * 保存用户信息
     * @param userEntity
     */
    public static void saveUser(UserEntity userEntity, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                ShareKeyEnum.USER.getCodeText(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ShareKeyEnum.USER_INFO.getCodeText(), gson.toJson(userEntity));
        editor.commit();
    }
}
