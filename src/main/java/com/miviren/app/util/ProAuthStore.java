/*
 * Persists a map from auth key to ProAuth as one JSON string under a single key in the app's
 * private shared preferences. loadAuthMap parses that string on every call, and
 * getCreateAuthProjects looks up one key in the result. saveAuthMap replaces the whole stored map,
 * so callers read, change and save the full map.
 */
package com.miviren.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miviren.app.common.constant.ShareKeyEnum;
import com.miviren.app.common.entity.ProAuth;
import com.miviren.app.pro.entity.ProjectEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProAuthStore {

    private static String prefKey = "proauth_key";

    /**
     * 创建字段的所有项目权限列表
     */
    public static List<ProjectEntity> getCreateAuthProjects(Context context, String authKey) {
        Map<String, ProAuth> proAuthMap = loadAuthMap(context);
        // A missing key gives an immutable empty list rather than null.
        if (proAuthMap.containsKey(authKey)) {
            return proAuthMap.get(authKey).getCreateAuthProList();
        }
        return Collections.emptyList();
    }

    /**
     * 读取缓存的项目权限字典
     */
    public static Map<String, ProAuth> loadAuthMap(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ShareKeyEnum.DATA.getCodeText(), Context.MODE_PRIVATE);
        String authJson = sp.getString(prefKey, "");
        Type type = new TypeToken<Map<String, ProAuth>>() {
        }.getType();
        // A missing or empty stored value gives a fresh empty HashMap, so this path never returns
        // null.
        if (null != authJson && !TextUtils.isEmpty(authJson)) {
            return new Gson().fromJson(authJson, type);
        }
        return new HashMap<>();
    }

    /**
     * 保存项目权限字典
     */
    public static void saveAuthMap(Context context, Map<String, ProAuth> authMap) {
        SharedPreferences sp = context.getSharedPreferences(ShareKeyEnum.DATA.getCodeText(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        Gson gs = new Gson();
        String value = gs.toJson(authMap);
        ed.putString(prefKey,value);
        // commit writes synchronously, so a following loadAuthMap sees the new map.
        ed.commit();
    }
}
