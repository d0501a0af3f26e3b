package com.cynolia.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A frame that shows one of four views at a time: its content (the child given in the layout), or a loading,
 * an empty or an error view. load() asks the OnLoadListener to load the content.
 */
open class BaseLoadContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnLoadListener {
        fun onLoad()
    }

    private var onLoadListener: OnLoadListener? = null

    var contentView: View? = null
        private set
    private var loading: View? = null
    private var empty: View? = null
    private var error: View? = null
    val loadingView: View get() = loading!!
    val emptyView: View get() = empty!!
    val errorView: View get() = error!!

    /** The view shown now. */
    var showing: View? = null
        private set

    init {
        setLoadingView(createLoadingView())
        setEmptyView(createEmptyView())
        setErrorView(createErrorView())
    }

    /** The child that the layout gives is the content, and shows first. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = (0 until childCount).map { getChildAt(it) }
            .firstOrNull { it !== loadingView && it !== emptyView && it !== errorView }
        contentView?.let { show(it) }
    }

    protected open fun createLoadingView(): View = View(context)
    protected open fun createEmptyView(): View = View(context)
    protected open fun createErrorView(): View = View(context)

    fun setOnLoadListener(listener: OnLoadListener?) {
        onLoadListener = listener
    }

    fun setLoadingView(view: View) = replace(loading, view).also { loading = view }
    fun setEmptyView(view: View) = replace(empty, view).also { empty = view }
    fun setErrorView(view: View) = replace(error, view).also { error = view }

    private fun replace(old: View?, view: View) {
        val wasShowing = old != null && showing === old
        old?.let { removeView(it) }
        view.visibility = View.GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (wasShowing) show(view)
    }

    /** Asks the listener to load; the caller shows loading first where it wants it shown. */
    fun load() {
        onLoadListener?.onLoad()
    }

    fun showLoading() = show(loadingView)
    fun showEmpty() = show(emptyView)
    fun showError() = show(errorView)
    fun showContent() {
        contentView?.let { show(it) }
    }

    private fun show(view: View) {
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (getChildAt(i) === view) View.VISIBLE else View.GONE
        }
        showing = view
    }
}
