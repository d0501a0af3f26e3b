/*
 * Marks search hits by drawing the spanned text in a fixed colour with fake bold turned off,
 * before the inherited style is applied.
 */
package com.cynolia.android.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.StyleSpan;

public class SearchStyleSpan extends StyleSpan {

    public SearchStyleSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(false);
        ds.setColor(Color.parseColor("#0066ff"));
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        super.updateMeasureState(paint);
    }
}
