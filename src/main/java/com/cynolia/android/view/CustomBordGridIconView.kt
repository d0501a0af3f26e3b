/*
 * Shows a list of Brand items as a three-column grid of logo images with rounded corners, and
 * passes a tapped cell's Brand to an optional callback. During construction the RecyclerView in
 * custom_bord_grid_view gets the anonymous adapter and a grid layout manager. Callers then push
 * data through update and set mOnClickListener. Each click reads the listener at tap time, so it
 * can be set or swapped after the data is bound.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.Brand

class CustomBordGridIconView : LinearLayout {

    interface OnCustomBordGridViewCallback {
        fun onCallback(item: Brand)
    }

    private val mAdapter = object : BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.item_home_brand) {
        override fun convert(helper: BaseViewHolder, item: Brand) {
            // RoundedCorners(1) gives each logo a 1-pixel corner radius; the placeholder drawable
            // shows while loading, and the error drawable replaces it if the load fails.
            val options = RequestOptions.bitmapTransform(RoundedCorners(1))
                .placeholder(R.drawable.img_placeholder_flat)
                .error(R.drawable.img_error_flat)

            context?.let {
                Glide.with(it)
                    .load(item.url)
                    .apply(options)
                    .into(helper.itemView.findViewById<ImageView>(R.id.logonIv))
            }

            helper.itemView.setOnClickListener {
                // The listener is read when the tap happens, so while it is null, taps do nothing.
                mOnClickListener?.onCallback(item)
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.custom_bord_grid_view, this)
        // Sets match-parent for both width and height on this view itself.
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Three columns per row, so seven brands fill two full rows plus one cell of a third row.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(context, 3)
    }

    var mOnClickListener : OnCustomBordGridViewCallback? = null
    /**
     * Replaces the whole adapter list with dataList instead of appending to it.
     */
    fun update(dataList: ArrayList<Brand>) {
        mAdapter.replaceData(dataList)
    }
}
