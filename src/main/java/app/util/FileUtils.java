/*
 * Guesses the MIME type from the file name's extension only; "a.png" gives image/png, and the
 * contents are never read.
 */
package app.util;

import java.io.File;
import java.net.URLConnection;

/**
 * 文件的类型
 */
public class FileUtils {

    /**
     * 按文件名取 MIME 类型，未知时为 application/octet-stream
     */
    public static String getMimeType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }
}
