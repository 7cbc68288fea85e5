/*
 * String helpers: an empty check, lenient int parsing with a fallback value, and dotted version
 * comparison built on that parsing.
 */
package com.neusoft.edu.wecampus.tianda.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或长度为 0 时为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 转为 int, 为空或不是数字时返回默认值
     */
    public static int toInt(String s, int defValue) {
        if (isEmpty(s)) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 按点分的各段数字比较版本号, 缺少的段按 0 计; 前者较新时大于 0
     */
    public static int compareVersion(String a, String b) {
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            // Missing or non-numeric segments count as 0. So 1.2 equals 1.2.0, and 1.10 is newer
            // than 1.9 because 10 > 9.
            int c = Integer.compare(toInt(i < as.length ? as[i] : "", 0), toInt(i < bs.length ? bs[i] : "", 0));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
