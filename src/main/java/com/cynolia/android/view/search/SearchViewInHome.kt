package com.cynolia.android.view.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cynolia.android.R
import com.cynolia.android.ui.search.SearchInputActivity
import com.cynolia.common.view.VDBaseView

/**
 * The search bar at the top of the search results: back, and a box showing what was searched. A keyword search
 * shows its keyword; a category or brand search (type 1 or 2) shows the title that the results give. A tap on
 * the box opens the search input again, with the keyword filled in when the user had typed it.
 */
class SearchViewInHome : VDBaseView<String> {

    private var keyword: String? = null
    private var searchType = 0
    private var fromInput = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_search_in_home, this)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.searchBackTv)?.setOnClickListener {
            (mContext as? Activity)?.finish()
        }
        findViewById<View>(R.id.searchBoxLl)?.setOnClickListener {
            mContext.startActivity(Intent(mContext, SearchInputActivity::class.java).apply {
                putExtra("search_keywords", if (fromInput) keyword ?: "" else "")
            })
        }
    }

    /** Shows this keyword (or title) in the box. */
    override fun update(data: String?) {
        keyword = data
        findViewById<TextView>(R.id.searchTitleTv)?.text = data ?: ""
    }

    /** 0 keyword, 1 category, 2 brand. */
    fun setSearchType(type: Int) {
        searchType = type
    }

    /** Whether the user typed the keyword (then it is handed back to the input page). */
    fun setSearchFromInput(fromInput: Boolean) {
        this.fromInput = fromInput
    }

    /** The results' title: shown in place of the keyword for a category or brand search. */
    fun setSearchTitle(title: String?) {
        if (searchType != 0 && !title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.searchTitleTv)?.text = title
        }
    }

    /** Hides the back button (the bar sits in a page that has its own). */
    fun hide() {
        findViewById<View>(R.id.searchBackTv)?.visibility = View.GONE
    }
}
