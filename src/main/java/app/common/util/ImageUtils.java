/*
 * Sizes square attachment thumbnails from the screen width.
 */
package app.common.util;

import android.app.Activity;

import app.util.Constants;

/**
 * 附件缩略图的尺寸
 */
public class ImageUtils {

    /**
     * 缩略图边长：一行放得下 MAX_FILE_COUNT 张（每张前留 1 像素间距）
     */
    public static int getImageWidth(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // On a 1080-pixel screen: (1080 - 9) / 9 = 119, with integer division dropping any
        // remainder.
        return (screenWidth - Constants.MAX_FILE_COUNT) / Constants.MAX_FILE_COUNT;
    }
}
