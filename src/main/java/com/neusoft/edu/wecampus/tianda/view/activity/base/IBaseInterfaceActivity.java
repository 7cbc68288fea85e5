package com.neusoft.edu.wecampus.tianda.view.activity.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Lets callers reach a context and string, color and drawable resources by ID without depending on
 * a concrete activity type; the varargs overload fills format placeholders.
 */
public interface IBaseInterfaceActivity {

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    Context getContext();

    /**
     * 获取资源文件中的字符串
     *
     * @param strId 字符串资源 ID
     * @return 字符串
     */
    String getResourceString(int strId);

    /**
     * 获取资源文件中的字符串
     *
     * @param strId          字符串资源 ID
     * @param formatArgument 附加
     * @return 字符串
     */
    String getResourceString(int strId, Object... formatArgument);

    /**
     * 获取资源文件中的颜色
     *
     * @param colorId 颜色资源 ID
     * @return 颜色
     */
    int getResourceColor(int colorId);

    /**
     * 获取资源文件中的图片
     *
     * @param drawableId 图片资源 ID
     * @return 图片信息
     */
    Drawable getResourceDrawable(int drawableId);
}
