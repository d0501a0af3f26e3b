/*
 * Shows a tappable line that offers a corrected keyword next to the word that was searched. The
 * text is built in update from a string resource. A tap hides the text and posts an
 * ErrorCorrectEvent on the default EventBus for whatever subscriber acts on the correction.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cynolia.android.R
import com.cynolia.android.eventbus.ErrorCorrectEvent
import com.cynolia.base.widget.CustomTextView
import com.cynolia.common.view.VDBaseView
import org.greenrobot.eventbus.EventBus

class CorrectErrorWordsView: VDBaseView<String> {
    constructor(context:Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    var searchKeyWord:String? = null

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_error_correcting_words, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )

    }

    /**
     * correctedKeyword and searchKeyWord are escaped and formatted into the string resource, then parsed as
     * HTML. Set searchKeyWord before calling this; a null argument is formatted as the text
     * "null".
     */
    override fun update(correctedKeyword: String?) {
        // The lookup is null-checked, so without this id in the inflated layout, update does
        // nothing.
        val errorCorrectingWordsTv = findViewById<CustomTextView>(R.id.searchErrorRecoveryTv)
        errorCorrectingWordsTv?.let {
            it.text = Html.fromHtml(it.context.getString(R.string.search_error_recovery_text, correctedKeyword?.let { k -> Html.escapeHtml(k) }, searchKeyWord?.let { k -> Html.escapeHtml(k) }))
            // Only the text view is hidden on tap, not this whole view, so a later update call
            // sets new text on a view that stays GONE.
            it.setOnClickListener { _ ->
                it.visibility = View.GONE
                EventBus.getDefault().post(ErrorCorrectEvent())
            }

        }
    }


}
