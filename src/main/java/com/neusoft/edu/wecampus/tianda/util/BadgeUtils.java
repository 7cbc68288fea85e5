/*
 * Shows or clears a launcher badge by posting or cancelling one fixed-ID notification whose number
 * is the count. On Android O and later, a low-importance channel with badges enabled is registered
 * before each post.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 桌面图标角标: 原生 Android 的启动器按通知的 number 显示角标, 这里用一条带数字的通知实现, 数字为 0 时撤掉通知
 */
public class BadgeUtils {

    private static final String CHANNEL_ID = "badge";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * @return 通知被系统接受 (通知开启) 时为 true
     */
    public static boolean setCount(int count, Context context) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }
        // Zero or negative clears the badge. This happens before the enabled check, so clearing
        // still returns true when notifications are turned off.
        if (count <= 0) {
            nm.cancel(NOTIFICATION_ID);
            return true;
        }
        if (!nm.areNotificationsEnabled()) {
            return false;
        }
        CharSequence label = app.getApplicationInfo().loadLabel(app.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering the same channel ID again on later calls does not add a second channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(label)
                .setContentText("未读: " + count)
                .setNumber(count)
                .setOnlyAlertOnce(true);
        // Reusing NOTIFICATION_ID replaces the previous badge notification instead of stacking a
        // new one, and setOnlyAlertOnce keeps those updates quiet.
        nm.notify(NOTIFICATION_ID, builder.build());
        return true;
    }
}
