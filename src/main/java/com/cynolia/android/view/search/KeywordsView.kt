/*
 * No-results notice for the search page. It says that nothing matched the typed keywords and lists
 * the recommended keywords in orange, rendered from HTML.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.cynolia.android.R
import com.cynolia.base.widget.CustomTextView
import com.cynolia.common.view.VDBaseView

class KeywordsView : VDBaseView<String> {
    constructor (context: Context?) : super(context)
    constructor (context: Context?, attrs: AttributeSet?) : super(context, attrs)


    override fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_search_keywords, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * keywordList must be non-null, or the !! throws. For ["a","b"], the loop builds "a"、"b" with
     * each word wrapped in an orange font tag. That text then replaces the %1$s placeholder by
     * plain string replacement, not by formatting.
     */
    fun update(keywords: String?, keywordList: MutableList<String>?) {
        val sb = StringBuilder("没有找到“${keywords}”的相关商品，为您推荐%1\$s相关商品")
        val s = StringBuilder()
        val size = keywordList!!.size
        for (i in 0 until size) {
            val string =
                String.format("\"<font color=\"%s\">%s</font>\"、", "#FF6600", keywordList[i])
            s.append(string)
        }
        // 去掉末尾多余的分隔符
        if (s.isNotEmpty()) {
            // Drops the trailing 、 left by the loop. An empty list leaves s empty, so the
            // placeholder is replaced with nothing.
            s.deleteCharAt(s.length - 1)
        }
        findViewById<CustomTextView>(R.id.searchKeywordsTv)?.text =
            Html.fromHtml(sb.toString().replace("%1\$s", s.toString()))
    }
}
