/*
 * Builds a full-screen, non-focusable popup that shows the bundled userInfo.html page and stores
 * whether the user accepts it under the KEY_IS_ACCEPT_LICENSE preference. All work happens in the
 * constructor: it inflates the layout, wires both buttons, labels them by mode, configures the
 * WebView, may start a countdown on the accept button, then sets window properties, leaving the
 * showing of the popup to the caller. When the host is LoginActicity, accepting can chain into the
 * secret popup and declining finishes the activity.
 */
package com.neusoft.edu.wecampus.tianda.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.CountDownTimerUtils;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.LoginActicity;
import com.neusoft.edu.wecampus.tianda.view.activity.base.BaseActivity;

/**
 * 个人信息收集声明
 */
public class AcceptLicensePop extends PopupWindow {

    private View view;

    private BaseActivity mContext;

    WebView mWebview;
    Button confuseBtn;
    Button acceptBtn;

    public AcceptLicensePop(Context mContext,Boolean isCountDown,Boolean isLaunchPage) {
        view = LayoutInflater.from(mContext).inflate(R.layout.accept_license_pop, null);
        // The cast throws ClassCastException unless the context is a BaseActivity, so callers must
        // pass one.
        this.mContext = (BaseActivity) mContext;

        mWebview = view.findViewById(R.id.license_webview);
        confuseBtn = view.findViewById(R.id.confuse_tv);
        acceptBtn = view.findViewById(R.id.accept_tv);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putBoolean(AcceptLicensePop.this.mContext, "KEY_IS_ACCEPT_LICENSE",true);
                // Chains to the secret popup only on LoginActicity and only while
                // KEY_IS_ACCEPT_SECRET is unset or false, so a user who already agreed to both
                // sees nothing more.
                if (AcceptLicensePop.this.mContext instanceof LoginActicity && !PreferenceUtil.getBoolean(AcceptLicensePop.this.mContext,"KEY_IS_ACCEPT_SECRET",false)){
                    ((LoginActicity) AcceptLicensePop.this.mContext).showAcceptsecretPop(true);
                }
                dismiss();
            }
        });
        confuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining saves false and, on LoginActicity, finishes that activity; on any
                // other host only the popup closes.
                PreferenceUtil.putBoolean(AcceptLicensePop.this.mContext, "KEY_IS_ACCEPT_LICENSE",false);
                if (AcceptLicensePop.this.mContext instanceof LoginActicity){
                    ((LoginActicity) AcceptLicensePop.this.mContext).finish();
                }
                dismiss();
            }
        });
        // Unboxing isLaunchPage (and isCountDown below) throws NullPointerException if it is null.
        // On the launch page both buttons show; elsewhere only the accept button shows, with the
        // license_know label.
        if (isLaunchPage){
            confuseBtn.setVisibility(View.VISIBLE);
            acceptBtn.setVisibility(View.VISIBLE);
            confuseBtn.setText(R.string.license_confuse);
            acceptBtn.setText(R.string.license_accept);
        }else {
            confuseBtn.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.VISIBLE);
            confuseBtn.setText(R.string.license_confuse);
            acceptBtn.setText(R.string.license_know);
        }
        // The page comes from the app's assets, so it loads without a network.
        mWebview.loadUrl("file:////android_asset/userInfo.html");

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setSupportZoom(true);//设定支持变焦
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);//设定支持视窗缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        mWebview.setInitialScale(90);
        mWebview.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        if (isCountDown){
            ColorStateList colorStateList = AcceptLicensePop.this.mContext.getResources().getColorStateList(R.color.colorPrimary);
            // The helper gets the accept button, a 10000 ms total in 1000 ms steps, two tip
            // strings and license_accept as the final label.
            CountDownTimerUtils timer = new CountDownTimerUtils(AcceptLicensePop.this.mContext,acceptBtn,10000,1000,AcceptLicensePop.this.mContext.getString(R.string.accept_tip_start),AcceptLicensePop.this.mContext.getString(R.string.accept_tip_end),AcceptLicensePop.this.mContext.getString(R.string.license_accept),colorStateList);
            timer.start();
        }

        this.setOutsideTouchable(false);
        // Returning true consumes every touch on the content view, so touches don't reach what
        // lies beneath the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.findViewById(R.id.pop_layout).getTop();
                event.getY();
                event.getAction();
                return true;
            }
        });

        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        // ARGB color with alpha 0xb0 of 0xff: a translucent black that dims the screen, stretched
        // over the whole window by the MATCH_PARENT size.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);
    }
}
