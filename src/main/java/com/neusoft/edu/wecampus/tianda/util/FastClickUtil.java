/*
 * Debounces clicks across the whole app with one shared static timestamp, so callers of every
 * overload throttle each other.
 */
package com.neusoft.edu.wecampus.tianda.util;

public class FastClickUtil {
    /**时间间隔*/
    private static final long INTERVAL = 800;
    private static long lastTime;


    /**
     * 判断点击间隔时间是否过快
     *
     * @return true 点击时间间隔过快，否则为false
     */
    public static boolean isTooFast() {
        long timeDiff = System.currentTimeMillis() - lastTime;
        // Example: with lastTime at 1000, a call at 1500 returns true without updating lastTime,
        // so a call at 1900 (900 ms later) passes. A first call, or a zero or negative difference,
        // is never too fast.
        if (0 < timeDiff && timeDiff < INTERVAL) {
            return true;
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 判断点击间隔时间是否过快
     * @param interval 时间间隔
     * @return true 点击时间间隔过快，否则为false
     */
    public static boolean isTooFast(long interval) {
        long timeDiff = System.currentTimeMillis() - lastTime;
        if (0 < timeDiff && timeDiff < interval) {
            return true;
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 判断点击间隔时间是否过快
     * @param interval 时间间隔
     * @return true 点击时间间隔过快，否则为false
     */
    public static boolean isTooFast(int interval) {
        long timeDiff = System.currentTimeMillis() - lastTime;
        if (0 < timeDiff && timeDiff < interval) {
            return true;
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

}
