/*
 * Drives a TextView countdown from CountDownTimer callbacks. Each tick disables and greys the view
 * and shows the remaining seconds between the prefix and suffix. onFinish restores the given text
 * and colour and re-enables the view.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 按钮倒计时: 计时中按钮不可点, 显示 前缀 + 剩余秒数 + 后缀; 结束后恢复可点, 显示结束文字和指定文字颜色
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mView;
    private final String mTickPrefix;
    private final String mTickSuffix;
    private final String mFinishText;
    private final ColorStateList mColor;

    public CountDownTimerUtils(Context context, TextView view, long millisInFuture, long countDownInterval,
                               String tickPrefix, String tickSuffix, String finishText, ColorStateList color) {
        // Construction only configures the timer; nothing is shown until the owner calls start().
        super(millisInFuture, countDownInterval);
        mView = view;
        mTickPrefix = tickPrefix;
        mTickSuffix = tickSuffix;
        mFinishText = finishText;
        mColor = color;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setEnabled(false);
        mView.setTextColor(Color.GRAY);
        // Adding 999 before dividing rounds up, so the label never shows a second too few: 59001
        // ms left shows 60, and 1 ms left shows 1.
        mView.setText(mTickPrefix + ((millisUntilFinished + 999) / 1000) + mTickSuffix);
    }

    @Override
    public void onFinish() {
        mView.setText(mFinishText);
        mView.setTextColor(mColor);
        mView.setEnabled(true);
    }
}
