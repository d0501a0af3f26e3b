package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.library.view.BaseLoadContainer

/**
 * The app's load container: a spinner while loading, a "no data" line when empty, and the lc_error view, whose
 * refresh button shows loading and loads again. A screen may also give a view for network failures
 * (setNetErrorView); showNetError shows it, or the error view when none was given.
 */
class LoadContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLoadContainer(context, attrs, defStyleAttr) {

    private var netError: View? = null

    /** The view shown on network failures: the one given to setNetErrorView, else the error view. */
    val netErrorView: View
        get() = netError ?: errorView

    fun setNetErrorView(view: View) {
        netError?.let { removeView(it) }
        view.visibility = View.GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        netError = view
    }

    /** Shows the network failure view; until then the container counts as showing its error. */
    fun showNetError() {
        showError()
        netError?.let {
            errorView.visibility = View.GONE
            it.visibility = View.VISIBLE
        }
    }

    override fun createLoadingView(): View = ProgressBar(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
    }

    override fun createEmptyView(): View = TextView(context).apply {
        text = "暂无数据"
        gravity = Gravity.CENTER
    }

    override fun createErrorView(): View =
        LayoutInflater.from(context).inflate(R.layout.lc_error, this, false).apply {
            findViewById<View>(R.id.lc_error_refresh)?.setOnClickListener {
                showLoading()
                load()
            }
        }
}
