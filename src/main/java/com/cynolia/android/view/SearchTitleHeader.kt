/*
 * Acts as a SmartRefreshLayout header that slides a title bar into view as the list is pulled
 * down. The refresh layout drives it through onMoving. That method moves the inner header view
 * with the drag offset and fades it in over the second half of the pull. The other callbacks
 * return fixed values or do nothing.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.cynolia.android.R

class SearchTitleHeader(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), RefreshHeader {

    private var header: LinearLayout? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        this(context, attrs, defStyleAttr, 0) {
        // Inflation happens only here, so the header is built only when it is created through
        // these overloads.
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.smart_search_header, this)
        header = findViewById(R.id.header)
    }
    /**
     * 获取真实视图（必须返回，不能为null）
     */
    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // FixedBehind keeps this view fixed behind the content while the content is dragged away
        // from it.
        return SpinnerStyle.FixedBehind
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // At offset 0 the bar sits a full height above its resting place, and it reaches that
        // place when offset equals height. For example, height 100 and offset 40 give a
        // translation of -60.
        header?.translationY =
            offset * 1.0f - height

        // 下拉超过一半后逐渐显示标题栏
        var p = percent * 2 - 1
        // p maps percent 0.5 to 0 and percent 1 to 1; for example, 0.75 gives 0.5. These checks
        // clamp the first half of the pull and any overshoot into that range.
        if (p > 1) {
            p = 1F
        }
        if (p < 0) {
            p = 0F
        }
        header?.alpha = p
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Returning 0 requests no delay after the finish.
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        when(newState) {
            RefreshState.None -> ""
            RefreshState.PullDownToRefresh -> {

            }
            RefreshState.ReleaseToRefresh -> {

            }
            RefreshState.Refreshing -> {

            }

            else -> {

            }
        }


    }

    override fun setPrimaryColors(vararg colors: Int) {

    }
}
