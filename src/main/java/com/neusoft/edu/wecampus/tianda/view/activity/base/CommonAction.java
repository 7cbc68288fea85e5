/*
 * Process-wide list of live activities, held by a lazily created synchronized singleton.
 * addActivity ignores duplicates and removeActivity drops one entry. OutSign finishes each listed
 * activity that is not already finishing, then empties the list.
 */
package com.neusoft.edu.wecampus.tianda.view.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面登记表: BaseActivity 创建时登记, 销毁时移除; 退出登录时结束所有已登记的页面
 */
public class CommonAction {

    private static CommonAction instance;

    /**
     * Holds strong references until removeActivity or OutSign runs.
     */
    private final List<Activity> mActivityList = new ArrayList<>();

    private CommonAction() {
    }

    public static synchronized CommonAction getInstance() {
        if (instance == null) {
            instance = new CommonAction();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 退出登录: 结束所有已登记的页面(刚启动的登录页此时尚未创建, 不在其中), 不结束进程
     */
    public void OutSign() {
        // A copy is iterated, so any removeActivity reached during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityList.clear();
    }
}
