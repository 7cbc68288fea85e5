/*
 * Stores the application context in a static field during onCreate so static helpers can reach it;
 * getContext returns null before that runs.
 */
package com.neusoft.edu.wecampus.tianda;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口: 保存全局 Context, 供没有自带 Context 的工具类(ToastUtil、RetrofitUtil)使用
 */
public class CampusApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
