// Stand-in for CustomPopWindow (com.example.zhouwei.library.CustomPopWindow).
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built by {@link PopupWindowBuilder}. While it shows, the activity's window can be
 * dimmed (setBgDarkAlpha below 1). When it goes away, however that happens, the dimming is undone
 * and the builder's dismiss listener runs.
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {

    private final Context context;
    private final PopupWindow popupWindow;
    private final float bgDarkAlpha;
    private final PopupWindow.OnDismissListener onDismissListener;
    private float windowAlphaBefore = -1f;

    private CustomPopWindow(PopupWindowBuilder builder) {
        context = builder.context;
        bgDarkAlpha = builder.bgDarkAlpha;
        onDismissListener = builder.onDismissListener;
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height);
        if (builder.animationStyle != -1) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        if (builder.outsideTouchableDismiss) {
            // a background is what lets touches outside the window reach it and close it
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        } else {
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
        }
        popupWindow.setOnDismissListener(this);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        dimBackground();
        popupWindow.showAsDropDown(anchor);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        dimBackground();
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /** Closes the popup. */
    public void dissmiss() {
        onDismiss();
    }

    /**
     * Closes the popup if it shows (the PopupWindow then calls back here), undoes the dimming and
     * runs the builder's dismiss listener.
     */
    @Override
    public void onDismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        restoreBackground();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    private Window activityWindow() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? ((Activity) c).getWindow() : null;
    }

    private void dimBackground() {
        Window window = activityWindow();
        if (window == null || bgDarkAlpha >= 1f || windowAlphaBefore >= 0) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        windowAlphaBefore = attributes.alpha;
        attributes.alpha = bgDarkAlpha;
        window.setAttributes(attributes);
    }

    private void restoreBackground() {
        Window window = activityWindow();
        if (window == null || windowAlphaBefore < 0) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = windowAlphaBefore;
        window.setAttributes(attributes);
        windowAlphaBefore = -1f;
    }

    /** Collects the settings of a CustomPopWindow; {@link #create()} makes one from them. */
    public static class PopupWindowBuilder {

        private final Context context;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float bgDarkAlpha = 1f;
        private boolean outsideTouchableDismiss = true;
        private int animationStyle = -1;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** Width and height in pixels, or MATCH_PARENT / WRAP_CONTENT. */
        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The activity window's alpha while the popup shows; 1 leaves it undimmed. */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            this.bgDarkAlpha = alpha;
            return this;
        }

        /** Whether a touch outside the popup closes it. */
        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            this.outsideTouchableDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
