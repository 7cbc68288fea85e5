/*
 * Registers the device with the push SDK's PushAgent, obtained from the Application. The outcome
 * is only logged: the device token on success, or the error code and description on failure.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.app.Application;
import android.content.Context;

import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

/**
 * 推送初始化: 用户同意隐私政策后向推送服务注册本设备
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    public static void init(Context context, Application application) {
        PushAgent.getInstance(application).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The device token is only logged here and is not stored.
                LogUtil.d(TAG, "register success, deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtil.e(TAG, "register failure: " + errCode + " " + errDesc);
            }
        });
    }
}
