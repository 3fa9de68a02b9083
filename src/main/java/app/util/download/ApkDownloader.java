/*
 * Downloads a URL to a file on a new background thread, through one OkHttpClient held by a lazily
 * created singleton. download picks the folder and file name on the calling thread. The worker
 * then streams the body to disk and reports percentages, then success or failure.
 */
package app.util.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 在后台线程把一个地址下载到应用的某个目录，并报告进度
 */
public class ApkDownloader {

    private static ApkDownloader instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /**
     * 下载 url 到 dir 目录（应用的外部文件目录下，没有时用内部文件目录），文件名取地址的最后一段
     */
    public void download(String url, String dir, Context context, DownloadListener listener) {
        // The external files directory can be null when external storage is unavailable, hence the
        // fallback under the internal files directory.
        File folder = context.getExternalFilesDir(dir);
        if (folder == null) {
            folder = new File(context.getFilesDir(), dir);
        }
        folder.mkdirs();
        // The name is the text after the last slash, so a URL ending in "/app.apk" saves
        // "app.apk", and one ending in a slash falls back to "download.apk".
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(folder, name.isEmpty() ? "download.apk" : name);
        new Thread(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onFailed();
                    return;
                }
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // contentLength is -1 when unknown, which skips progress entirely.
                            // Progress is reported only when the percentage changes: with
                            // 1,000,000 bytes and 8192-byte reads, the first read reports 0 and
                            // the second reports 1.
                            int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onProgress(progress);
                            }
                        }
                    }
                }
                // Runs after both streams are closed, so the file is complete when the listener
                // gets it.
                listener.onSuccess(file);
            } catch (IOException | IllegalArgumentException e) {
                // Reached for I/O errors and for a malformed URL rejected by Request.Builder.
                listener.onFailed();
            }
        }).start();
    }

    /**
     * 下载的进度和结果，在后台线程回调
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess(File file);

        void onFailed();
    }
}
