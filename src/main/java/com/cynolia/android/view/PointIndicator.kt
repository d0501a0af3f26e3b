package com.cynolia.android.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ReflectUtils
import com.cynolia.android.R
import com.youth.banner.Banner

/**
 * A row of points, one per page, the current one drawn long and coloured. It follows a banner (call
 * bindBanner after the banner's setImages, as BannerNumIndicator does) or a ViewPager. With one page or none
 * it shows nothing.
 */
class PointIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var count = 0
    private var selected = 0
    private var boundPager: ViewPager? = null
    private var boundPager2: ViewPager2? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /** Follows the banner's pages; the point count is the number of images given to setImages. */
    fun bindBanner(banner: Banner) {
        val images = ReflectUtils.reflect(banner).field("imageUrls").get<List<*>?>()
        setCount(images?.size ?: 0)
        banner.setOnPageChangeListener(pageListener)
    }

    /** Follows the pager's pages: as many points as its adapter has pages. */
    fun bindViewPager(viewPager: ViewPager) {
        bindViewPager(viewPager, viewPager.adapter?.count ?: 0)
    }

    /** Follows the pages of a ViewPager or a ViewPager2 with this many points. */
    fun bindViewPager(pager: View, count: Int) {
        boundPager?.removeOnPageChangeListener(pageListener)
        boundPager2?.unregisterOnPageChangeCallback(pageCallback)
        setCount(count)
        if (pager is ViewPager) {
            boundPager = pager
            pager.addOnPageChangeListener(pageListener)
            select(pager.currentItem)
        } else if (pager is ViewPager2) {
            boundPager2 = pager
            pager.registerOnPageChangeCallback(pageCallback)
            select(pager.currentItem)
        }
    }

    private fun setCount(count: Int) {
        this.count = count
        removeAllViews()
        if (count <= 1) return
        val size = resources.getDimensionPixelSize(R.dimen.px_10)
        for (i in 0 until count) {
            addView(View(context), LayoutParams(size, size).apply {
                leftMargin = size / 2
                rightMargin = size / 2
            })
        }
        select(0)
    }

    private fun select(position: Int) {
        if (count <= 1) return
        selected = position.coerceIn(0, count - 1)
        val size = resources.getDimensionPixelSize(R.dimen.px_10)
        for (i in 0 until childCount) {
            val point = getChildAt(i)
            val on = i == selected
            point.background = GradientDrawable().apply {
                cornerRadius = size / 2f
                setColor(ContextCompat.getColor(context, if (on) R.color.color_0099ff else R.color.color_dae0e6))
            }
            point.layoutParams = point.layoutParams.apply { width = if (on) size * 2 else size }
        }
    }
}
