/*
 * Shows a vertical list of gift goods in the cart. initView inflates the layout and sets up the
 * RecyclerView with a white divider and an adapter, and update passes each new list to that
 * adapter. Tapping a row opens a GiftGoodDialog for that gift. update reaches the adapter through
 * a safe call, so data passed before initView has run is dropped.
 */
package com.cynolia.android.view.cart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.dialog.GiftGoodDialog
import com.cynolia.android.net.response.GiftGoodInfo
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.common.view.VDBaseView

/**
 * 赠品列表
 */
class GiftListViewInCart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : VDBaseView<List<GiftGoodInfo>>(context, attrs) {

    private var skuAdapter: BaseQuickAdapter<GiftGoodInfo, BaseViewHolder>? = null

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_gift_list_view_in_cart, this)
        // Forces full width and wrap-content height, replacing any layout params the parent
        // assigned before initView.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val linearLayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            HorizontalRecyclerViewDividerItem.Builder(context).sizeResId(R.dimen.px_20)
                .colorResId(R.color.white).build()
        )

        skuAdapter = object :
            BaseQuickAdapter<GiftGoodInfo, BaseViewHolder>(R.layout.item_gift_goods) {
            // Each row binds the picture, the name and a count prefixed with x: skuNum 3 shows
            // "x3", and a null item or count shows "xnull".
            override fun convert(holder: BaseViewHolder, item: GiftGoodInfo?) {
                holder.itemView.findViewById<ImageView>(R.id.skuImg)?.let {
                    // The load request is bound to this view rather than to the activity.
                    Glide.with(this@GiftListViewInCart).load(item?.picUrl).into(
                        holder.itemView.findViewById<ImageView>(R.id.skuImg)
                    )
                }
                holder.itemView.findViewById<TextView>(R.id.skuName)?.text = item?.skuName
                holder.itemView.findViewById<TextView>(R.id.skuNum)?.text =
                    "x${item?.skuNum.toString()}"
                // The click casts context to AppCompatActivity to reach its fragment manager, so
                // this view must be created with such an activity as its context.
                holder.itemView.setOnClickListener {
                    GiftGoodDialog(item!!).show(
                        (context as AppCompatActivity).supportFragmentManager, "GiftGoodDialog"
                    )
                }

            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = skuAdapter
    }

    override fun update(t: List<GiftGoodInfo>?) {
        // A null list leaves the rows as they are, while a non-null list, even an empty one,
        // replaces all of them.
        if (t != null)
            skuAdapter?.replaceData(t)
    }


}
