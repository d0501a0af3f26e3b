/*
 * Scroll container for a goods page that passes its scroll position changes and over-scroll events
 * on to one optional listener. Each override runs the NestedScrollView handling first and only
 * then notifies the listener. The listener may be absent, so every callback is null-checked.
 */
package com.cynolia.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 商品页滑动控制
 */
public class GoodsScrollView extends NestedScrollView {
    public GoodsScrollView(Context context) {
        super(context);
    }

    public GoodsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener gets the new and old offsets, so t minus oldt gives the vertical distance
        // of this step.
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (onScrollListener != null) {
            onScrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    private OnScrollListener onScrollListener;
    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    /**
     * A new listener replaces the previous one, and passing null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
