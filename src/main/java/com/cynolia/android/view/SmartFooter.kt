package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.cynolia.android.R

/**
 * The app's load-more footer: a line of text (pull up, release, loading) with a spinner while it loads. Once
 * the layout has no more data it shows the finish message that the screen set ("没有更多了" by default).
 * Screens hand it a fragment's nullable activity or context, hence the nullable parameter.
 */
class SmartFooter @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshFooter {

    private val textView: TextView
    private val progress: ProgressBar
    private var finishMessage: String = TEXT_NO_MORE
    private var noMoreData = false

    init {
        LayoutInflater.from(context).inflate(R.layout.smart_footer, this, true)
        textView = findViewById(R.id.smart_footer_text)
        progress = findViewById(R.id.smart_footer_progress)
        showIdle()
    }

    /** The text shown when everything is loaded. */
    fun setFinishMessage(message: String?) {
        finishMessage = message ?: ""
        if (noMoreData) textView.text = finishMessage
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            showIdle()
        }
        return true
    }

    private fun showIdle() {
        progress.visibility = View.GONE
        textView.text = if (noMoreData) finishMessage else TEXT_PULL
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

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (!noMoreData) {
            progress.visibility = View.GONE
            textView.text = if (success) TEXT_FINISH else TEXT_FAILED
        }
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) {
            showIdle()
            return
        }
        when (newState) {
            RefreshState.None, RefreshState.PullUpToLoad -> showIdle()
            RefreshState.ReleaseToLoad -> textView.text = TEXT_RELEASE
            RefreshState.Loading -> {
                progress.visibility = View.VISIBLE
                textView.text = TEXT_LOADING
            }
            else -> {
            }
        }
    }

    companion object {
        private const val TEXT_PULL = "上拉加载更多"
        private const val TEXT_RELEASE = "释放立即加载"
        private const val TEXT_LOADING = "正在加载..."
        private const val TEXT_FINISH = "加载完成"
        private const val TEXT_FAILED = "加载失败"
        private const val TEXT_NO_MORE = "没有更多了"
    }
}
