// Stand-in for Luban (image compression): hands each given file on to the listener as it is, without compressing.
package top.zibin.luban;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final List<String> paths = new ArrayList<>();
        private OnCompressListener listener;

        public Builder load(List<String> paths) {
            this.paths.addAll(paths);
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** onStart, then onSuccess for each readable file in order, onError for a missing one. */
        public void launch() {
            // The callbacks run synchronously before launch returns. The library compresses on a
            // worker thread and reports back on the main thread.
            if (listener == null) {
                return;
            }
            listener.onStart();
            for (String path : paths) {
                File file = new File(path);
                if (file.isFile()) {
                    listener.onSuccess(file);
                } else {
                    listener.onError(new FileNotFoundException(path));
                }
            }
        }
    }
}
