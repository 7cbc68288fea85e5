/*
 * Declares four steps a screen subclass must supply: setting its layout, binding views, preparing
 * data and wiring events; this class calls none of them itself.
 */
package com.neusoft.edu.wecampus.tianda.view.activity.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * ContentView设置,如setContentView(R.layout.activity_main)
     */
    protected abstract void setContentLayout();

    /**
     * 把xml中的View映射到Java对象
     */
    protected abstract void initView();

    /**
     * 准备页面显示的数据
     */
    protected abstract void obtainData();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();
}
