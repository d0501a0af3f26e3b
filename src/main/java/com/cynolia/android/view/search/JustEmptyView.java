/*
 * Inflates the view_just_empty layout into itself, so this LinearLayout shows that layout's
 * content and can be created from code with only a context.
 */
package com.cynolia.android.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cynolia.android.R;

public class JustEmptyView extends LinearLayout {
    public JustEmptyView(Context context) {
        super(context);
        initView(context);
    }

    void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_just_empty,this);
    }
}
