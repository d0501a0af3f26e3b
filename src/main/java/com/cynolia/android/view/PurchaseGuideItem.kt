/*
 * Renders one purchase guide card. update fills the title, tips, picture and a nested list of
 * floor titles from a PurchaseItemData, highlighting mKeyword. A tap anywhere opens the detail
 * screen with the stored item's id and title. The nested list forwards its touches to the card, so
 * it acts as part of one clickable item.
 */
package com.cynolia.android.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.ui.purchaseguide.PurchaseGuideDetailActivity
import com.cynolia.android.util.ImageUtil
import com.cynolia.common.util.StringUtil
import com.cynolia.common.view.VDBaseView

class PurchaseGuideItem : VDBaseView<PurchaseItemData> {

    private var mPurchaseItemData: PurchaseItemData? = null

    /**
     * Must be set before update to take effect; title and floor texts are highlighted in the same
     * color where they match it.
     */
    var mKeyword:String = ""
    /**
     * 布局ID
     */
    private var layoutRes: Int = R.layout.item_purchase_guide_in_detail

    /**
     * Property initializers run before this body, so this assignment overrides the default and
     * must come before init(), which inflates layoutRes.
     */
    constructor(context: Context, layoutRes: Int) : super(context) {
        this.layoutRes = layoutRes
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    fun init() {
        LayoutInflater.from(context).inflate(layoutRes, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The extras are null until update has stored an item.
        findViewById<LinearLayout>(R.id.purchaseItem)?.setOnClickListener {
            mContext.startActivity(
                Intent(mContext, PurchaseGuideDetailActivity::class.java)
                    .putExtra("purchase_guide_id", mPurchaseItemData?.purchaseId)
                    .putExtra("purchase_guide_title",mPurchaseItemData?.purchaseTitle)
            )
        }
        // Returning true consumes every touch, so the list never scrolls or clicks itself. Only
        // ACTION_UP is turned into a click on the card.
        findViewById<RecyclerView>(R.id.purchaseFloorList).setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    findViewById<LinearLayout>(R.id.purchaseItem)?.performClick()
                }
                return true
            }

        })
    }

    override fun initView() {

    }

    override fun update(`object`: PurchaseItemData?) {
        `object`?.apply {
            mPurchaseItemData = this
            findViewById<TextView>(R.id.purchaseGuideNameTv)?.text = StringUtil.matcherSearchTitle(context, purchaseTitle, mKeyword, R.color.color_ff6600)
            findViewById<TextView>(R.id.purchaseSeoTipsTv)?.text = purchaseSeoTips
            findViewById<RecyclerView>(R.id.purchaseFloorList)?.apply {
                // A new layout manager and the shared adapter are set on each update.
                layoutManager = LinearLayoutManager(mContext)
                adapter = mAdapter
            }
            // replaceData swaps the adapter's whole list for this item's floor titles.
            mAdapter.replaceData(purchaseFloorTitle)
            // Loads the picture with a corner value of 4 and default_image as the default
            // resource.
            ImageUtil.showRoundCornerImage(context,purchasePictureUrl,
                findViewById<ImageView>(R.id.purchasePictureIv),4,R.mipmap.default_image)
        }
    }
    private val mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_purchase_guide_foor) {

        override fun convert(helper: BaseViewHolder, item: String?) {
            // A null floor title clears the row's text.
            helper.itemView.findViewById<TextView>(R.id.purchaseFloorTv).text = if(item != null) StringUtil.matcherSearchTitle(context, item, mKeyword, R.color.color_ff6600) else null
        }

    }
}
