/*
 * Callback that reports soft keyboard state and input field spacing and position in a single
 * onChange call.
 */
package com.cynolia.android.util.keyboard;

public interface OnKeyboardChangedListener {
    //输出参数分别是：软键盘是否弹出；输入框留白高度（负数表示被软键盘覆盖的大小）；输入框底部高度；输入框在屏幕中的位置
    void onChange(boolean active, int whiteSpaceHeight, int bottomHeight, int location);
}
