/*
 * Base for pages. onCreate registers the page with CommonAction and then runs the four setup
 * hooks. Each lifecycle callback publishes the matching LifeCycleEvent on one shared
 * PublishSubject, and onDestroy unregisters the page. It also routes the back key to an optional
 * listener, tints the system bars, clears the default preferences, and implements the resource
 * lookups of IBaseInterfaceActivity.
 */
package com.neusoft.edu.wecampus.tianda.view.activity.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

/**
 * 所有页面的基类: 按 setContentLayout -> initView -> obtainData -> initEvent 的顺序搭建页面,
 * 向请求发出生命周期事件(DESTROY 时请求被切断), 并把自己登记到 CommonAction 中
 */
public abstract class BaseActivity extends AbstractActivity implements IBaseInterfaceActivity {

    /**
     * 字段初始化, 保证 initView 中发出的请求已能拿到它
     */
    private final PublishSubject<LifeCycleEvent> lifeSubject = PublishSubject.create();

    /**
     * Null unless setOnKeyListener was called. When set, it receives every back key press in
     * onKeyDown.
     */
    private OnKeyClickListener mOnKeyClickListener;

    /**
     * 返回键监听
     */
    public interface OnKeyClickListener {
        void clickBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE is emitted before the setup hooks run. Requests started in initView or obtainData
        // therefore subscribe afterwards and see only later events, because a PublishSubject does
        // not replay.
        lifeSubject.onNext(LifeCycleEvent.CREATE);
        // Registration comes before the hooks, so OutSign can finish this page from this point on.
        CommonAction.getInstance().addActivity(this);
        setContentLayout();
        initView();
        obtainData();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeSubject.onNext(LifeCycleEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeSubject.onNext(LifeCycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // PAUSE and STOP are published before the superclass call, so subscribers react before the
        // framework pauses or stops the page.
        lifeSubject.onNext(LifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifeSubject.onNext(LifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // DESTROY is published first, then the page leaves CommonAction, and only then does the
        // framework destroy run.
        lifeSubject.onNext(LifeCycleEvent.DESTROY);
        CommonAction.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 返回普通的 View(不是泛型 T), 页面中 showAtLocation(findViewById(..), ..) 这类调用才不会有歧义
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public PublishSubject<LifeCycleEvent> getLifeSubject() {
        return lifeSubject;
    }

    /**
     * Passing null restores default back key handling.
     */
    public void setOnKeyListener(OnKeyClickListener listener) {
        this.mOnKeyClickListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 设置了监听时返回键交给监听处理
        if (keyCode == KeyEvent.KEYCODE_BACK && mOnKeyClickListener != null) {
            mOnKeyClickListener.clickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置状态栏和导航栏颜色, depth(0-255)为加深程度, 0 表示使用原色
     */
    protected void setBarColor(int statusColor, int statusDepth, int navColor, int navDepth) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status and navigation bar colours to
        // take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(depthColor(statusColor, statusDepth));
        window.setNavigationBarColor(depthColor(navColor, navDepth));
    }

    /**
     * Scales each RGB channel by 1 - depth/255, clamps depth at 255, and returns an opaque colour.
     * For example, 0xFF336699 with depth 51 uses factor 0.8 and gives RGB (41, 82, 122).
     */
    private static int depthColor(int color, int depth) {
        if (depth <= 0) {
            return color;
        }
        float a = 1 - Math.min(depth, 255) / 255f;
        return Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5));
    }

    /**
     * 清空 PreferenceUtil 使用的默认 SharedPreferences(可在子线程调用)
     */
    public void clearAllSharepreference() {
        // commit writes synchronously and returns only after the file is written, unlike the apply
        // calls in PreferenceUtil.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().clear().commit();
    }

    @Override
    public Context getContext() {
        // Lets IBaseInterfaceActivity callers use the activity itself as the context.
        return this;
    }

    @Override
    public String getResourceString(int strId) {
        return getString(strId);
    }

    @Override
    public String getResourceString(int strId, Object... formatArgument) {
        return getString(strId, formatArgument);
    }

    @Override
    public int getResourceColor(int colorId) {
        // ContextCompat resolves colours and drawables against this activity and its theme.
        return ContextCompat.getColor(this, colorId);
    }

    @Override
    public Drawable getResourceDrawable(int drawableId) {
        return ContextCompat.getDrawable(this, drawableId);
    }
}
