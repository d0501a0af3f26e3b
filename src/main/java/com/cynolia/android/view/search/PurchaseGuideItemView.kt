/*
 * Purchase-guide card. update fills in the title with the search keyword highlighted, the tips
 * text and a rounded picture. Tapping the card opens PurchaseGuideDetailActivity with the id and
 * title from the last update. The layout is chosen per instance and inflated by init, which each
 * constructor calls after its own setup; initView is left empty.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.ui.purchaseguide.PurchaseGuideDetailActivity
import com.cynolia.android.util.ImageUtil
import com.cynolia.common.util.StringUtil
import com.cynolia.common.view.VDBaseView

class PurchaseGuideItemView : VDBaseView<PurchaseItemData> {
    /**
     * The attribute constructor keeps this default layout. The other constructor replaces it
     * before init inflates anything.
     */
    private var layoutRes: Int = R.layout.item_purchase_guide_in_detail

    constructor(context: Context?, @LayoutRes layoutRes: Int) : super(context){
        this.layoutRes = layoutRes
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init()
    }
    private var mPurchaseItemData : PurchaseItemData? = null
    /**
     * Keyword to highlight. Set it before calling update, because only update and the floor
     * adapter read it, and only when binding.
     */
    var mKeyword: String = ""
    override fun initView() {
    }

    fun init() {
        LayoutInflater.from(context).inflate(layoutRes, this)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )


        findViewById<LinearLayout>(R.id.purchaseItem)?.setOnClickListener {
            // Before any update, mPurchaseItemData is null, so both extras are put as null.
            mContext.startActivity(
                Intent(mContext,PurchaseGuideDetailActivity::class.java)
                    .putExtra("purchase_guide_id", mPurchaseItemData?.purchaseId)
                .putExtra("purchase_guide_title",mPurchaseItemData?.purchaseTitle)
            )

        }
    }


    override fun update(t: PurchaseItemData?) {
        t?.let {
            mPurchaseItemData = t
            findViewById<TextView>(R.id.purchaseGuideNameTv)?.text =
                StringUtil.matcherSearchTitle(context, t.purchaseTitle, mKeyword, R.color.color_ff6600)
            findViewById<TextView>(R.id.purchaseSeoTipsTv)?.text = t.purchaseSeoTips

            // ImageUtil is passed a radius argument of 4 and R.mipmap.default_image along with the
            // picture URL.
            ImageUtil.showRoundCornerImage(
                context,
                t.purchasePictureUrl,
                findViewById(R.id.purchasePictureIv),
                4,
                R.mipmap.default_image
            )
        }
    }

    private val mAdapter : BaseQuickAdapter<String, BaseViewHolder> =
        object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_purchase_guide_foor
        ) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                // A null item leaves the floor text null. Otherwise, matches of mKeyword are
                // highlighted in color_ff6600.
                helper.itemView.findViewById<TextView>(R.id.purchaseFloorTv).text =  item?.let { StringUtil.matcherSearchTitle(context,it,mKeyword,R.color.color_ff6600) }

            }
        }

}
