package com.neusoft.edu.wecampus.tianda.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

import java.io.File;
import java.util.Locale;

/**
 * 用系统中能处理该类型的应用打开下载的文件 (类型按扩展名判断)
 */
public class FileOpen {

    /**
     * Must match the authority of the FileProvider declared for this app, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.neusoft.edu.wecampus.tianda.fileprovider";

    public static void openFile(Context context, File file) {
        if (file == null) {
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = null;
        if (dot >= 0) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        if (mime == null) {
            mime = "*/*";
        }
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        // NEW_TASK lets the intent start from a non-Activity context, and the read grant lets the
        // receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("FileOpen", "no app can open " + name);
        }
    }
}
