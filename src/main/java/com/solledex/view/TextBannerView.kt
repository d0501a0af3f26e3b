package com.solledex.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * One line of text at a time that rolls up to the next one every play interval (the search bar's suggested
 * keywords). A tap tells the TextBannerItemClickListener which text was showing.
 */
class TextBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface TextBannerItemClickListener {
        fun onItemClick(data: String?, position: Int)
    }

    private val flipper = ViewFlipper(context)
    private var data: List<String> = emptyList()
    private var animDuration = 300L
    private var itemClickListener: TextBannerItemClickListener? = null

    init {
        addView(flipper, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        flipper.flipInterval = 3000
        flipper.setOnClickListener {
            val position = flipper.displayedChild
            if (position in data.indices) itemClickListener?.onItemClick(data[position], position)
        }
        updateAnimations()
    }

    private fun updateAnimations() {
        flipper.inAnimation = slide(1f, 0f)
        flipper.outAnimation = slide(0f, -1f)
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = animDuration }

    /** How long one roll takes, in milliseconds. */
    fun setAnimDuration(duration: Int) {
        animDuration = duration.toLong()
        updateAnimations()
    }

    /** How long each text stays, in milliseconds. */
    fun setPlayInterval(interval: Int) {
        flipper.flipInterval = interval
    }

    /** The texts to roll through; a single one stays put. */
    fun setData(data: List<String>) {
        this.data = ArrayList(data)
        flipper.stopFlipping()
        flipper.removeAllViews()
        this.data.forEach { text ->
            flipper.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.parseColor("#999999"))
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        if (this.data.size > 1) flipper.startFlipping()
    }

    fun setItemOnClickListener(listener: TextBannerItemClickListener?) {
        itemClickListener = listener
    }
}
