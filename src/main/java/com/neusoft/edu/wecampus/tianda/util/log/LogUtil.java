/*
 * Forwards error and debug messages to android.util.Log, substituting the default tag for a null
 * tag and the text null for a null message.
 */
package com.neusoft.edu.wecampus.tianda.util.log;

import android.util.Log;

/**
 * 日志工具, msg 为 null 时打印 "null" (android.util.Log 不接受 null)
 */
public class LogUtil {

    private static final String TAG = "WeCampus";

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
