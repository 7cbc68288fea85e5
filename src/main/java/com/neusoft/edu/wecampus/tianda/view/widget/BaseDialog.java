/*
 * Builds a prompt dialog from one layout. Builder collects a title, an optional message, and up to
 * two button texts with listeners. create then inflates the layout, fills it, wires each button
 * through bindButton, and sets the layout as the dialog's content. Text resources are resolved
 * when each setter is called, not in create.
 */
package com.neusoft.edu.wecampus.tianda.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;

/**
 * 通用提示对话框: 标题、可选的内容和两个按钮, 由 Builder 创建
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * The resource-based setters resolve strings through this context at call time, so it must
         * be usable when they are called.
         */
        private Context context;
        private String title;
        private String message;
        private String negativeButtonText;
        private String positiveButtonText;
        private DialogInterface.OnClickListener negativeButtonListener;
        private DialogInterface.OnClickListener positiveButtonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This overload takes a string resource ID and looks the text up immediately.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Button text comes only from a resource ID. A null listener is allowed and makes the
         * button simply close the dialog.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getString(textId);
            this.negativeButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(textId);
            this.positiveButtonListener = listener;
            return this;
        }

        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(context);
            // The platform requires the no-title feature to be requested before setContentView,
            // which is called at the end of create.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated without a parent because setContentView places the layout in the dialog's
            // window.
            View layout = LayoutInflater.from(context).inflate(R.layout.base_dialog_layout, null);
            TextView titleTv = (TextView) layout.findViewById(R.id.base_dialog_title);
            TextView messageTv = (TextView) layout.findViewById(R.id.base_dialog_message);
            titleTv.setText(title);
            // 只有标题的对话框不显示内容区
            if (message == null || message.isEmpty()) {
                // GONE rather than INVISIBLE, so the hidden message takes no space in the dialog.
                messageTv.setVisibility(View.GONE);
            } else {
                messageTv.setText(message);
            }
            bindButton(dialog, (TextView) layout.findViewById(R.id.base_dialog_negative), negativeButtonText,
                    negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.base_dialog_positive), positiveButtonText,
                    positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 按钮点击时把对话框交给监听, 由监听自己关闭对话框; 没有监听时直接关闭
         */
        private void bindButton(final BaseDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A null text is the unset state from Builder, so that button is removed from the
            // layout and gets no click handler.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so a single listener could
                        // tell the two buttons apart.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
