/*
 * Holds app-wide constants and reads and writes the server address and SM2 public key in the
 * private "settings" preferences, each falling back to a string resource when unset. getBaseUrl
 * builds on getServerUrl, which strips trailing slashes, so the base address ends in a single
 * slash.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.miviren.app.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 应用常量：分页、附件数量、服务端地址和微信接口
 */
public class Constants {

    /**
     * 每页条数
     */
    public static final int PAGE_SIZE = 10;

    /**
     * 第一页
     */
    public static final int FIRST_PAGE = 1;

    /**
     * 切换列表时的起始页
     */
    public static final int START_PAGE = 1;

    /**
     * 最多上传的附件数
     */
    public static final int MAX_FILE_COUNT = 9;

    /**
     * 考勤需要的定位权限
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 微信接口，由 Application 创建并注册
     */
    public static IWXAPI wxApi;

    /**
     * 设置的文件名和服务端地址的键
     */
    public static final String SETTINGS = "settings";
    public static final String SERVER_URL = "server_url";
    public static final String SM2_PUBLIC_KEY = "sm2_public_key";

    /**
     * 服务端地址，不以 "/" 结尾；未设置时取 R.string.server_url
     */
    public static String getServerUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        String url = preferences.getString(SERVER_URL, context.getString(R.string.server_url));
        // Strips every trailing slash, so a stored value ending in "//" loses both and getBaseUrl
        // can append one without doubling it.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * 接口的根地址，以 "/" 结尾
     */
    public static String getBaseUrl(Context context) {
        return getServerUrl(context) + "/";
    }

    /**
     * 把服务端地址写入设置（测试和启动命令用它指向别的服务端）
     */
    public static void setServerUrl(Context context, String url) {
        // commit writes synchronously, so the next getServerUrl or getBaseUrl call already sees
        // the new address. The value is stored as given and normalized only when read.
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putString(SERVER_URL, url).commit();
    }

    /**
     * 服务端的 SM2 公钥（加密密码和设备标识）；未设置时取 R.string.sm2_public_key
     */
    public static String getSm2PublicKey(Context context) {
        // Unlike the server address, the key is returned exactly as stored, with no trimming.
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(SM2_PUBLIC_KEY, context.getString(R.string.sm2_public_key));
    }

    /**
     * 把服务端的 SM2 公钥写入设置（测试和启动命令用它指向别的服务端）
     */
    public static void setSm2PublicKey(Context context, String key) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putString(SM2_PUBLIC_KEY, key).commit();
    }
}
