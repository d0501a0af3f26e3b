package com.cynolia.library.view.flowlayout;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * The tags of a {@link TagAbleFlowLayout}: one view per item of the list, which the layout asks for again whenever
 * {@link #notifyDataChanged()} is called.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private OnDataChangedListener onDataChangedListener;

    /** @param datas the items, read each time the tags are made (null: none) */
    public TagAdapter(List<T> datas) {
        this.datas = datas != null ? datas : Collections.<T>emptyList();
    }

    int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    /** Makes the tags again from the items. */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /** The view of the tag at the position. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at the position is picked. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at the position stops being the picked one. */
    public void unSelected(int position, View view) {
    }

    /** Whether the tag starts as the picked one (the first that answers true is). */
    public boolean setSelected(int position, T t) {
        return false;
    }

    /** Whether the tag can be picked. */
    public boolean isEnable(int position, T t) {
        return true;
    }
}
