package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.cynolia.android.R

/**
 * The app's pull-to-refresh header: a line of text (pull, release, refreshing, done) with a spinner while it
 * refreshes. Its content is the LinearLayout "header", whose parent is this FrameLayout, so screens can give it
 * a top margin (the status bar height). While a pull is under way the title bar listener is told to hide the
 * screen's title bar, and to show it again once the header is back at rest.
 */
class SmartHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {

    private var showTitleBarListener: ((Boolean) -> Unit)? = null
    private val textView: TextView
    private val progress: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.smart_header, this, true)
        textView = findViewById(R.id.smart_header_text)
        progress = findViewById(R.id.smart_header_progress)
        textView.text = TEXT_PULL
    }

    /** Told false when a pull starts and true when the header has gone back. */
    fun setShowTitleBarListener(listener: ((Boolean) -> Unit)?) {
        showTitleBarListener = listener
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /** Shows the result for a moment before the header slides away. */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progress.visibility = View.GONE
        textView.text = if (success) TEXT_FINISH else TEXT_FAILED
        return FINISH_DELAY
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> {
                progress.visibility = View.GONE
                textView.text = TEXT_PULL
                showTitleBarListener?.invoke(true)
            }
            RefreshState.PullDownToRefresh -> {
                progress.visibility = View.GONE
                textView.text = TEXT_PULL
                if (oldState == RefreshState.None) showTitleBarListener?.invoke(false)
            }
            RefreshState.ReleaseToRefresh -> textView.text = TEXT_RELEASE
            RefreshState.Refreshing -> {
                progress.visibility = View.VISIBLE
                textView.text = TEXT_REFRESHING
            }
            else -> {
            }
        }
    }

    companion object {
        private const val FINISH_DELAY = 300
        private const val TEXT_PULL = "下拉刷新"
        private const val TEXT_RELEASE = "释放立即刷新"
        private const val TEXT_REFRESHING = "正在刷新..."
        private const val TEXT_FINISH = "刷新完成"
        private const val TEXT_FAILED = "刷新失败"
    }
}
