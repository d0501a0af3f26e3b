/*
 * Builds a full-screen dialog that asks for one line of text, with an HTML message, an optional
 * title and two optional buttons. Callers chain Builder setters, which only store values, and then
 * call create(). create() inflates the layout into the dialog's window and applies only the values
 * that were set, so the layout's own defaults stay otherwise. The positive button passes the
 * trimmed input to IOnPositiveListener and dismisses, but refuses blank input with a toast and
 * keeps the dialog open. The negative button reports BUTTON_NEGATIVE to its listener and
 * dismisses.
 */
package com.cynolia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cynolia.base.R;

public class InputCommonDialog extends Dialog {

    public InputCommonDialog(Context context) {
        super(context);
    }

    public InputCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Receives the trimmed, non-empty text the user typed, and is called just before the dialog is
     * dismissed.
     */
    public interface IOnPositiveListener {
        void onPositiveListener(String input);
    }

    //构建类，我们先定义的相关Builder的先关注入属性，最后调用方法创建Dialog
    public static class Builder {

        private Context context;
        /**
         * A value of -1 means "not set" for the backgrounds and gravity, and button colors count as
         * set only once their setter is called. The layout's own value is then kept.
         */
        private int bottomBg = -1;
        private int dialogBg = -1;
        private String title;
        private String inputMessage;
        /**
         * Default message used when setMessage is not called; create() parses it as HTML, so the
         * br and span tags shape how it is shown.
         */
        private String message = "1. 请务必确保填写真实姓名，姓名错误会导致无法完成实名认证及合同签署;<br><span>2. 该订单的姓名提交后，无法修改。</span>";
        private int messageGravity = -1;
        private String positiveButtonText;
        private String negativeButtonText;

        /**
         * Hold resolved color ints, not resource ids; the flags below decide whether they are
         * applied, because any int, -1 included, can be a real color.
         */
        private int positiveButtonTextColor = -1;
        private int negativeButtonTextColor = -1;
        private boolean positiveButtonTextColorSet;
        private boolean negativeButtonTextColorSet;

        /**
         * Defaults to false, so unless setCancel(true) is called the back key does not close the
         * dialog.
         */
        private boolean isCancel;
        private IOnPositiveListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Toast text shown when the positive button is pressed while the trimmed input is empty.
         */
        private String mDefaultEmptyToast = "请输入姓名";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setEmptyToast(String emptyToast) {
            mDefaultEmptyToast = emptyToast;
            return this;
        }

        /**
         * Prefills the input field; a null or empty value leaves the field as the layout defines
         * it.
         */
        public Builder setInputMessage(String message) {
            this.inputMessage = message;
            return this;
        }

        /**
         * Takes Gravity flags for the message text; if this is never called, the value stays at -1
         * and the layout's gravity is kept.
         */
        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setCancel(boolean cancel) {
            isCancel = cancel;
            return this;
        }

        /**
         * Resolved right away through the builder's context; there is no String overload, so the
         * title can only come from a resource.
         */
        public Builder setTitle(int resId) {
            title = (String) context.getString(resId);
            return this;
        }

        /**
         * The id is applied with setBackgroundResource, so it may name any drawable or color
         * resource.
         */
        public Builder setBottomBg(int bg) {
            bottomBg = bg;
            return this;
        }

        public Builder setDialogBg(int bg) {
            dialogBg = bg;
            return this;
        }

        public Builder setPositiveButton(int textId) {
            positiveButtonText = (String) context.getText(textId);
            return this;
        }

        /**
         * Takes a color resource id and turns it into a color int at once, then marks the color as
         * set so create() applies it.
         */
        public Builder setPositiveButtonTextColor(int color) {
            positiveButtonTextColor = ContextCompat.getColor(context,color);
            positiveButtonTextColorSet = true;
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            negativeButtonTextColor = ContextCompat.getColor(context,color);
            negativeButtonTextColorSet = true;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButtonText = text;
            return this;
        }

        /**
         * Only wired up when positive button text is set; with no text the button is hidden and
         * this listener never fires.
         */
        public Builder setPositiveButtonClickListener(IOnPositiveListener listener) {
            positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Like the positive listener, this only takes effect when negative button text is set.
         */
        public Builder setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
            negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId) {
            negativeButtonText = (String) context.getText(textId);
            return this;
        }

        public Builder setNegativeButton(String text) {
            negativeButtonText = text;
            return this;
        }

        /**
         * Builds a new dialog on each call. The click handlers read the builder's fields when
         * clicked, so later setter calls on this builder still change the toast text and the
         * listeners of dialogs already created.
         */
        public InputCommonDialog create() {
            //创建我们的dialog
            final InputCommonDialog dialog = new InputCommonDialog(context, R.style.Dialog_Fullscreen);
            final Window window = dialog.getWindow();
            //注意是window.setContentView
            window.setContentView(R.layout.dialog_common_input);
            dialog.setCancelable(isCancel);
            View dialogLayout = window.findViewById(R.id.dialog_layout);

            TextView titleTv = window.findViewById(R.id.title);
            TextView contentTv = window.findViewById(R.id.contentTv);
            TextView positiveButton = window.findViewById(R.id.positiveButton);
            TextView negativeButton = window.findViewById(R.id.negativeButton);
            View bottomPanel = window.findViewById(R.id.bottom_panel);
            final EditText inputContentEt = window.findViewById(R.id.inputContentEt);
            // Only non-empty values replace what the layout shows, so an unset input text or title
            // keeps the layout's own text.
            if (!TextUtils.isEmpty(inputMessage)){
                inputContentEt.setText(inputMessage);
            }
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }
            if (messageGravity != -1) {
                contentTv.setGravity(messageGravity);
            }
            // The message is always set, parsed as HTML, and given a scrolling movement method so
            // text beyond the view's height can be scrolled.
            contentTv.setText(Html.fromHtml(message));
            contentTv.setMovementMethod(new ScrollingMovementMethod());
            if (positiveButtonTextColorSet) {
                positiveButton.setTextColor(positiveButtonTextColor);
            }
            if (negativeButtonTextColorSet) {
                negativeButton.setTextColor(negativeButtonTextColor);
            }
            if (dialogBg != -1) {
                dialogLayout.setBackgroundResource(dialogBg);
            }

            if (bottomBg != -1) {
                bottomPanel.setBackgroundResource(bottomBg);
            }

            // A button without text is hidden and gets no click handler.
            if (!TextUtils.isEmpty(positiveButtonText)) {
                positiveButton.setText(positiveButtonText);
                //只设置了监听设置的内容，要想点击后dialog消失，需要手动调用dialog.dismiss（）
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Trimmed, so input of only spaces counts as empty; for example "  ab  "
                        // is passed on as "ab".
                        String inputMessage = inputContentEt.getText().toString().trim();
                        if (TextUtils.isEmpty(inputMessage)) {
                            Toast.makeText(context, mDefaultEmptyToast, Toast.LENGTH_SHORT).show();
                            // Returning here leaves the dialog open so the user can fix the input.
                            return;
                        }
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onPositiveListener(inputMessage);
                        }
                        // Dismisses after the listener returns, and also when no listener is set.
                        dialog.dismiss();
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeButtonText)) {
                negativeButton.setText(negativeButtonText);
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed whether or not a listener is set, so the
                        // listener does not need to close it itself.
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            return dialog;
        }
    }

}
