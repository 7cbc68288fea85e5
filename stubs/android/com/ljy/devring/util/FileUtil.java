// Stand-in for DevRing's FileUtil (com.ljy.devring.util.FileUtil): the cache directory path and a file in a directory.
package com.ljy.devring.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /** The external cache directory path, or the internal cache directory when there is no external storage. */
    public static String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** Creates the directory if needed and returns the file in it; null when the directory cannot be created. */
    public static File getFile(String dirPath, String name) {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name);
    }
}
