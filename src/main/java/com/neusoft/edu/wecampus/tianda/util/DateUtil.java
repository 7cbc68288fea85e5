/*
 * Formats epoch milliseconds in the device's default time zone and locale. A new SimpleDateFormat
 * is built on each call, so no non-thread-safe instance is shared.
 */
package com.neusoft.edu.wecampus.tianda.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {

    /**
     * 毫秒时间 -> yyyyMMddHHmmss (可用于文件名)
     */
    public static String formatDateByLong(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 毫秒时间 -> yyyy-MM-dd HH:mm
     */
    public static String forHmDateByLong(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
