/*
 * Header bar for the calendar. It inflates its own layout into itself, exposes setters for the
 * title text and for the listeners of four buttons, and moves the highlight between the month and
 * week buttons. The constructor starts with the month button highlighted. Callers keep the
 * highlight in step with the view mode through changeButtonStyle.
 */
package com.neusoft.edu.wecampus.tianda.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.neusoft.edu.wecampus.tianda.R;

/**
 * 日历头部: 上月、年月标题、下月、月/周切换按钮
 */
public class CalenderTitle extends LinearLayout {

    private TextView mTitleText;
    private TextView mBackBtn;
    private TextView mHomeBtn;
    private TextView mMonthBtn;
    private TextView mWeekBtn;

    public CalenderTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.calender_title_layout, this, true);
        mTitleText = (TextView) findViewById(R.id.calender_title_text);
        mBackBtn = (TextView) findViewById(R.id.calender_back_btn);
        // mHomeBtn is bound to calender_next_btn, and setHomeButtonOnClickListener sets that
        // button's listener.
        mHomeBtn = (TextView) findViewById(R.id.calender_next_btn);
        mMonthBtn = (TextView) findViewById(R.id.calender_month_btn);
        mWeekBtn = (TextView) findViewById(R.id.calender_week_btn);
        changeButtonStyle(true);
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    /**
     * 月视图按钮
     */
    public void setMonthButtonOnClickListener(View.OnClickListener listener) {
        mMonthBtn.setOnClickListener(listener);
    }

    /**
     * 周视图按钮
     */
    public void setWeekButtonOnClickListener(View.OnClickListener listener) {
        mWeekBtn.setOnClickListener(listener);
    }

    /**
     * 下一月按钮
     */
    public void setHomeButtonOnClickListener(View.OnClickListener listener) {
        mHomeBtn.setOnClickListener(listener);
    }

    /**
     * 上一月按钮
     */
    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    /**
     * 切换月/周按钮的选中样式
     *
     * @param monthSelected true 为月视图选中
     */
    public void changeButtonStyle(boolean monthSelected) {
        // The two buttons always take opposite styles. The selected one gets the primary
        // background with white text. The other gets a transparent background with
        // primary-coloured text.
        int primary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        mMonthBtn.setBackgroundColor(monthSelected ? primary : Color.TRANSPARENT);
        mMonthBtn.setTextColor(monthSelected ? Color.WHITE : primary);
        mWeekBtn.setBackgroundColor(monthSelected ? Color.TRANSPARENT : primary);
        mWeekBtn.setTextColor(monthSelected ? primary : Color.WHITE);
    }
}
