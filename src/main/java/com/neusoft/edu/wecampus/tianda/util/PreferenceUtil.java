/*
 * Thin wrappers that read and write strings and booleans in the app's default SharedPreferences.
 * Writes use apply, so the change is in memory immediately and written to disk asynchronously.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地存储工具: 全部写在默认 SharedPreferences 中 (BaseActivity.clearAllSharepreference 清空的也是这一个文件)
 */
public class PreferenceUtil {

    private static SharedPreferences getSp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 取字符串, 没有该键时返回默认值
     */
    public static String getString(Context context, String key, String defValue) {
        String value = getSp(context).getString(key, defValue);
        // Any null result is replaced by defValue before returning.
        return value == null ? defValue : value;
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException rather
     * than returning the default.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
