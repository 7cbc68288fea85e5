/*
 * Shows the launch screen while IsGrayPresenter fetches a config flag, then chooses where to go
 * next. Either callback stores a string under "KEY_IS_GRAY" in preferences and schedules message 1
 * after 1000 ms. The handler then reads the saved id number and password: if either is null or
 * empty it opens LoginActicity, otherwise MainActivity, and it finishes the splash in both cases.
 * onDestroy drops any pending message so no navigation fires after the activity is gone.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.IsGrayEntity;
import com.neusoft.edu.wecampus.tianda.presenter.IsGrayPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IGrayView;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.base.BaseActivity;

/**
 * 启动页
 */
public class Splash extends BaseActivity implements IGrayView {

    private IsGrayPresenter mIsGrayPresenter;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initView() {
        // The request answers through getIsGraySuccess or getIsGrayFail on this view; navigation
        // is delayed until one of them runs.
        mIsGrayPresenter = new IsGrayPresenter(this);
        mIsGrayPresenter.getIsGrayInfo();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void obtainData() {

    }

    /**
     * Only what == 1 does anything; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case 1:
                    String idNumber = PreferenceUtil.getString(Splash.this, "idNumber", "");
                    String password = PreferenceUtil.getString(Splash.this, "password", "");
                    // Both values must be present. For example, a saved id number with an empty
                    // password still sends the user to login.
                    if (idNumber == null || idNumber.isEmpty() || password == null || password.isEmpty()) {
                        intent.setClass(getApplicationContext(), LoginActicity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent2 = new Intent();
                        intent2.setClass(getApplicationContext(), MainActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void getIsGraySuccess(IsGrayEntity entity) {
        // Stores the server's CONFIG_CONTENT as-is, so later readers of "KEY_IS_GRAY" see the
        // server value.
        PreferenceUtil.putString(this, "KEY_IS_GRAY", entity.getCONFIG_CONTENT());
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void getIsGrayFail(int code, String message) {
        // On failure the flag is forced to "false", so startup goes on with the same 1000 ms
        // delay.
        PreferenceUtil.putString(this, "KEY_IS_GRAY", "false");
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed message 1 so startActivity and finish are not called on a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
