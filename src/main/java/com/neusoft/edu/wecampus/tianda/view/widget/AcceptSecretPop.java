/*
 * Builds a full-screen popup from the accept_license_pop layout for the privacy agreement, loading
 * a remote HTML page and storing the user's choice under KEY_IS_ACCEPT_SECRET. The constructor
 * does all the setup and leaves showing to the caller: it wires the buttons, labels them by mode,
 * configures the WebView, may start a countdown on the accept button, then sets window properties.
 * On a LoginActicity host, accepting calls PushHelper.init and declining finishes the activity.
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
import com.neusoft.edu.wecampus.tianda.util.PushHelper;
import com.neusoft.edu.wecampus.tianda.view.activity.LoginActicity;
import com.neusoft.edu.wecampus.tianda.view.activity.base.BaseActivity;

/**
 * 隐私协议
 */
public class AcceptSecretPop extends PopupWindow {

    private View view;

    private BaseActivity mContext;

    WebView mWebview;
    Button confuseBtn;
    Button acceptBtn;

    public AcceptSecretPop(Context mContext,Boolean isCountDown,Boolean isLaunchPage) {
        view = LayoutInflater.from(mContext).inflate(R.layout.accept_license_pop, null);
        // Requires a BaseActivity context; any other type fails this cast with ClassCastException.
        this.mContext = (BaseActivity) mContext;

        mWebview = view.findViewById(R.id.license_webview);
        confuseBtn = view.findViewById(R.id.confuse_tv);
        acceptBtn = view.findViewById(R.id.accept_tv);
        acceptBtn.setOnClickListener(v -> {
            // The flag is written before PushHelper.init, which runs only when the host is
            // LoginActicity and receives the activity and its Application.
            PreferenceUtil.putBoolean(AcceptSecretPop.this.mContext, "KEY_IS_ACCEPT_SECRET",true);
            if (AcceptSecretPop.this.mContext instanceof LoginActicity){
                PushHelper.init(AcceptSecretPop.this.mContext,((LoginActicity) AcceptSecretPop.this.mContext).getApplication());
            }
            dismiss();
        });
        confuseBtn.setOnClickListener(v -> {
            // Declining saves false and finishes a LoginActicity host; on other hosts only the
            // popup closes.
            PreferenceUtil.putBoolean(AcceptSecretPop.this.mContext, "KEY_IS_ACCEPT_SECRET",false);
            if (AcceptSecretPop.this.mContext instanceof LoginActicity){
                ((LoginActicity) AcceptSecretPop.this.mContext).finish();
            }
            dismiss();
        });
        // isLaunchPage must not be null, since unboxing it throws NullPointerException. Outside
        // the launch page the decline button is hidden and accept carries the license_know label.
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
        // A remote page, so what shows depends on the network and on the LOAD_DEFAULT cache mode
        // set below.
        mWebview.loadUrl("https://portal.example/tp_up/resource/secretInfo.html");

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
        // The mixed-content setter exists only from API 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        if (isCountDown){
            ColorStateList colorStateList = AcceptSecretPop.this.mContext.getResources().getColorStateList(R.color.colorPrimary);
            // Countdown of 10000 ms in 1000 ms steps on the accept button, with start and end tip
            // strings and license_accept as the final label.
            CountDownTimerUtils timer = new CountDownTimerUtils(AcceptSecretPop.this.mContext,acceptBtn,10000,1000,AcceptSecretPop.this.mContext.getString(R.string.accept_tip_start),AcceptSecretPop.this.mContext.getString(R.string.accept_tip_end),AcceptSecretPop.this.mContext.getString(R.string.license_accept),colorStateList);
            timer.start();
        }

        this.setOutsideTouchable(false);
        // Returning true consumes every touch, which keeps taps from passing through to views
        // behind the popup.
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
        // Alpha 0xb0 over black gives a translucent dim layer across the full-window popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);
    }
}
