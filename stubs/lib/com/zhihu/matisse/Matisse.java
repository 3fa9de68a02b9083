// Stand-in for Matisse (the image picker): the system content picker, and the picked files as paths in the cache dir.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** The context the last picker was opened from; obtainPathResult copies the picks with it. */
    private static Context appContext;
    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.requireContext()).getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(null, fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Copies each picked file (content:// or file://) under its own name into a folder of its own in
     * the app's cache dir and returns the copies' paths, in the order picked. A file that can't be
     * read is left out.
     */
    public static List<String> obtainPathResult(Intent data) {
        // The library returns the paths that its own picker put into the result Intent. This stub
        // reads the URIs that the system picker returns instead: from the clip data when there are
        // several, otherwise from getData.
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            if (appContext == null) {
                if ("file".equals(uri.getScheme())) paths.add(uri.getPath());
                continue;
            }
            String name = displayName(uri);
            if (name == null || name.lastIndexOf('.') <= 0) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
                name = (name == null ? "picked" : name) + "." + (ext == null ? "jpg" : ext);
            }
            File folder = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + i);
            folder.mkdirs();
            File copy = new File(folder, name);
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                paths.add(copy.getAbsolutePath());
            } catch (IOException | RuntimeException e) {
                Log.w("Matisse", "cannot copy " + uri, e);
                copy.delete();
            }
        }
        return paths;
    }

    /** The picked file's own name: the provider's display name, else the URI's last segment. */
    private static String displayName(Uri uri) {
        try (Cursor cursor = appContext.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w("Matisse", "no display name for " + uri, e);
        }
        return uri.getLastPathSegment();
    }
}
