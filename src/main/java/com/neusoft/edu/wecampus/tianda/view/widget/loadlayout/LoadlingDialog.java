/*
 * Keeps at most one loading dialog in a static field: showing a message first closes any earlier
 * dialog, then builds a titleless dialog from the loading layout; hiding dismisses it if still on
 * screen and drops the reference.
 */
package com.neusoft.edu.wecampus.tianda.view.widget.loadlayout;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;

/**
 * 全局唯一的"加载中"对话框
 */
public class LoadlingDialog {

    /**
     * Null when no dialog is held; cleared by every hide that finds one, even when dismissing
     * throws.
     */
    private static Dialog mLoadingDialog;

    /**
     * 显示加载框(先关闭上一个)
     */
    public static void showDialogForLoading(Context context, String msg) {
        // Closing first means two show calls in a row never leave an earlier dialog on screen with
        // no reference to close it.
        hideDialogForLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        ((TextView) view.findViewById(R.id.loading_dialog_text)).setText(msg);
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
    }

    /**
     * 关闭加载框; 没有显示时什么都不做, 所属页面已销毁时忽略
     */
    public static void hideDialogForLoading() {
        if (mLoadingDialog == null) {
            return;
        }
        // Dismissing after the owning window is gone throws IllegalArgumentException; it is logged
        // and the reference is still cleared below.
        try {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        mLoadingDialog = null;
    }
}
