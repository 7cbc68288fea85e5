/*
 * Shows short toasts with the application context. A call from another thread re-posts itself to
 * the main looper, so the toast is always created on the main thread.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.neusoft.edu.wecampus.tianda.CampusApplication;

/**
 * 全局 Toast, 使用 Application 的 Context; 非主线程调用时转到主线程显示
 */
public class ToastUtil {

    public static void show(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
            return;
        }
        Toast.makeText(CampusApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        // Resolves the string resource on the calling thread, then follows the same thread
        // handling.
        show(CampusApplication.getContext().getString(resId));
    }
}
