/*
 * Base LinearLayout whose subclasses build themselves in initView and take data of type T through
 * update, which does nothing unless overridden.
 */
package com.cynolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class VDBaseView<T> extends LinearLayout {

    protected View rootView;
    public Context mContext;

    public VDBaseView(Context context) {
        this(context, null);
    }

    public VDBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initView so subclasses can use mContext there.
        mContext = context;
        initView();
    }

    protected abstract void initView();

    public void update(T data) {

    }

}
