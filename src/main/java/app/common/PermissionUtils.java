/*
 * Holds permission lists and checks whether they are granted. getPermissions picks the media or
 * storage set by Android version, and hasPermissions tests a whole array against a context,
 * stopping at the first denial.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    static String[] mediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.CAMERA
    };
    static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA
    };
    public static final String[] requiredPermissions = new String[] {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };
    /**
     * On API 33 (TIRAMISU) and above, returns the image-media and camera set; below that, returns
     * the read/write external storage and camera set. The static arrays themselves are returned,
     * so a caller that edits one changes it for everyone.
     */
    public static String[] getPermissions(){
        String[] permissions = null;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU){
            permissions = mediaPermissions;
        }else{
            permissions = storagePermissions;
        }
        return permissions;
    }

    /**
     * 检测单个权限是否被拒绝
     * @param context
     * @param permission
     * @return
     */
    private static boolean isPermissionDenied(Context context,String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
        // Only PERMISSION_DENIED counts as denied; any other result makes this false.
        return permissionCheck== PackageManager.PERMISSION_DENIED;
    }

    /**
     * 检测是否说有的权限都已经授权
     * @param context
     * @param permissions
     * @return
     */
    public static boolean hasPermissions(Context context,String[] permissions) {
        // An empty array never enters the loop and yields true.
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return false;
            }
        }
        return true;
    }

}
