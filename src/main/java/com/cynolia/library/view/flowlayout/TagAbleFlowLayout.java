package com.cynolia.library.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link FlowLayout} of tags made by a {@link TagAdapter}, one of which can be picked: tapping an enabled tag
 * selects it (the view's selected state, {@link TagAdapter#onSelected}, and {@link TagAdapter#unSelected} for the
 * one before) and tells the {@link OnTagChangeListener}. The tag picked first is the first that the adapter's
 * {@link TagAdapter#setSelected} answers true for.
 */
public class TagAbleFlowLayout extends FlowLayout {

    /** Told on every tap of an enabled tag: the position picked before (-1: none) and the tapped one. */
    public interface OnTagChangeListener {
        void onTagChange(int oldPosition, int newPosition);
    }

    private TagAdapter<?> adapter;
    private OnTagChangeListener onTagChangeListener;
    private int selectedPosition = -1;

    public TagAbleFlowLayout(Context context) {
        this(context, null);
    }

    public TagAbleFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagAbleFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.setOnDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this::makeTags);
        }
        makeTags();
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        onTagChangeListener = listener;
    }

    private void makeTags() {
        removeAllViews();
        selectedPosition = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = makeTag(adapter, i);
            if (selectedPosition == -1 && isPreSelected(adapter, i)) {
                selectedPosition = i;
            }
            tag.setSelected(i == selectedPosition);
            final int position = i;
            tag.setOnClickListener(v -> onTagClick(position, v));
            addView(tag);
        }
    }

    private void onTagClick(int position, View view) {
        if (!isEnabled(adapter, position)) {
            return;
        }
        int oldPosition = selectedPosition;
        if (oldPosition != position) {
            if (oldPosition >= 0 && oldPosition < getChildCount()) {
                View oldView = getChildAt(oldPosition);
                oldView.setSelected(false);
                adapter.unSelected(oldPosition, oldView);
            }
            selectedPosition = position;
            view.setSelected(true);
            adapter.onSelected(position, view);
        }
        if (onTagChangeListener != null) {
            onTagChangeListener.onTagChange(oldPosition, position);
        }
    }

    private <T> View makeTag(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private static <T> boolean isPreSelected(TagAdapter<T> adapter, int position) {
        return adapter.setSelected(position, adapter.getItem(position));
    }

    private static <T> boolean isEnabled(TagAdapter<T> adapter, int position) {
        return adapter.isEnable(position, adapter.getItem(position));
    }
}
