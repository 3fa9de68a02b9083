// Stand-in for Luban's OnCompressListener (told when compression starts, of each resulting file, and of failures).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
