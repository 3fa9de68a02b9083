/*
 * Reads the installed app's versionName from the package manager, falling back to an empty string.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用的版本名
 */
public class VersionUtils {

    /**
     * 当前安装的版本名，取不到时为空字符串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName in the package info may be null, which is why it is checked here as well
            // as in the catch.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
