/*
 * Shows the detail screen of a purchase guide, identified by the id and title that the launching
 * intent carries. doLogic attaches two list adapters and sends an async detail request. On success
 * it fills in the heading, the floor list, the related-guide and related-product rows, the brand
 * strip and the related tabs, and it starts a second request whose category name the help-find
 * button passes on. The title bar's extra icon opens a share dialog and the right icon opens a
 * menu dialog.
 */
package com.cynolia.android.ui.purchaseguide

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.request.PurchaseGuideDetailRequest
import com.cynolia.android.net.request.PurchaseThreeCategoryNameRequest
import com.cynolia.android.net.response.BrandData
import com.cynolia.android.net.response.PurchaseFloorData
import com.cynolia.android.net.response.PurchaseGuideDetailResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.view.RichViewInPurchaseGuideDetail
import com.cynolia.android.view.ShareDialog
import com.cynolia.android.view.commodity.RelativeSearchTabLayout
import com.cynolia.android.view.product.ProductInPurchaseGuideDetail
import com.cynolia.android.view.PurchaseGuideItem

class PurchaseGuideDetailActivity : BaseActivity() {

    /**
     * Stays null until doLogic reads the intent. Both the detail request and the share bundle use
     * it, so a launch without the extra sends null to both.
     */
    private var purchaseId:String? = null
    private var mPurchaseGuideTile: String? = ""
    /**
     * Starts empty and is set only when the category-name request succeeds, so a help-find tap
     * before then passes an empty name.
     */
    var categoryName = ""

    override fun loadView() {
        setContentView(R.layout.activity_purchase_guide_detail)
    }

    override fun initId() {
        // Puts the share glyph on the title bar's extra slot, whose tap lands in clickExtra.
        setExtraIconText(getString(R.string.icon_share2))
    }

    override fun initListener() {
        // The safe call means a layout without serviceTv simply gets no chat entry.
        findViewById<TextView>(R.id.serviceTv)?.setOnClickListener {
            ActivityUtils.startActivity(Intent(this, ChatActivity::class.java).apply {
                putExtra("im_entrance_name", "PurchaseGuideDetailActivity")
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the unread count is refreshed after
        // returning from chat or other screens.
        getNoReadCount()
    }

    override fun doLogic() {
        // The "PurchaseGuideDetailActivity@" prefix is only an expression label; the key read is
        // the top-level PURCHASE_GUIDE_ID constant.
        purchaseId = intent.getStringExtra(PurchaseGuideDetailActivity@ PURCHASE_GUIDE_ID)
        mPurchaseGuideTile = intent.getStringExtra(PURCHASE_GUIDE_TITLE)
        initTitleBar(mPurchaseGuideTile, getString(R.string.icon_app_left), getString(R.string.icon_app_more))

        // The adapters are property initializers, so they already exist when they are attached
        // here.
        findViewById<RecyclerView>(R.id.relateBranchRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PurchaseGuideDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = mBranchAdapter
        }

        findViewById<RecyclerView>(R.id.purchaseFloorRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PurchaseGuideDetailActivity)
            adapter = mFloorAdapter
        }

        // categoryName is read at tap time, not when the listener is set, so it picks up whatever
        // the category request has stored by then.
        findViewById<View>(R.id.layout_help_find).setOnClickListener {
            FlutterToNativeRoute.jumpToFindGoods(categoryName, "14", "SearchResultActivity")
        }

        PurchaseGuideDetailRequest().requestAsync(
            PurchaseGuideDetailRequest.Param(purchaseId),
            object : BaseCallback<PurchaseGuideDetailResponse>() {
                override fun onSuccess(response: PurchaseGuideDetailResponse?, userCore: UserCore?) {
                    // A null response or data skips every update below, leaving the sections as
                    // the layout declares them.
                    response?.data?.apply {
                        // The category lookup runs in parallel and does not block the rest of this
                        // rendering.
                        getCategoryName(purchaseThreeCategoryId)

                        findViewById<TextView>(R.id.purchaseDetailTitleTv)?.text = purchaseTitle
                        findViewById<TextView>(R.id.purchaseDetailSeoTv)?.text = purchaseSeoTips
                        // A null floorList keeps the adapter's old rows, while an empty list
                        // clears them.
                        floorList?.apply {
                            mFloorAdapter.replaceData(this)
                        }


                        relatedGuides?.apply {
                            // Clearing first keeps a repeated success from appending a second copy
                            // of the rows. The section title is only ever shown here, never
                            // hidden.
                            findViewById<LinearLayout>(R.id.purchaseLl)?.removeAllViews()
                            if(isNotEmpty()){
                                findViewById<TextView>(R.id.purchaseTitleTv).visibility = View.VISIBLE
                                forEach { data ->
                                    var item = PurchaseGuideItem(this@PurchaseGuideDetailActivity, R.layout.item_purchase_guide_in_detail)
                                    item.update(data)
                                    findViewById<LinearLayout>(R.id.purchaseLl)?.addView(item)

                                    val divider = TextView(this@PurchaseGuideDetailActivity)
                                    // TextView.setHeight takes pixels, so each divider is exactly
                                    // one pixel tall on any density.
                                    divider.height = 1
                                    divider.setBackgroundResource(R.color.divider_light)

                                    findViewById<LinearLayout>(R.id.purchaseLl).addView(divider)
                                    // The cast holds because addView has just given the divider
                                    // LinearLayout params from purchaseLl.
                                    var params = divider.layoutParams as LinearLayout.LayoutParams
                                    divider.layoutParams = params
                                }
                            }
                        }

                        // Uses the same clear-then-append pattern as the guides above, with
                        // product rows built in code instead of from a layout resource.
                        relatedSkus?.apply {
                            findViewById<LinearLayout>(R.id.productLl)?.removeAllViews()
                            if(isNotEmpty()){
                                findViewById<TextView>(R.id.productTitleTv).visibility = View.VISIBLE
                                forEach { data ->
                                    var item = ProductInPurchaseGuideDetail(this@PurchaseGuideDetailActivity)
                                    item.update(data)
                                    findViewById<LinearLayout>(R.id.productLl)?.addView(item)

                                    val divider = TextView(this@PurchaseGuideDetailActivity)
                                    divider.height = 1
                                    divider.setBackgroundResource(R.color.divider_light)

                                    findViewById<LinearLayout>(R.id.productLl).addView(divider)
                                    var params = divider.layoutParams as LinearLayout.LayoutParams
                                    divider.layoutParams = params
                                }
                            }
                        }

                        relatedBrands?.apply {
                            if(isNotEmpty()){
                                // A null or empty brand list leaves the strip and its title in
                                // their layout visibility and keeps any earlier adapter data.
                                findViewById<RecyclerView>(R.id.relateBranchRecyclerView).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.relateBranchTitleTv).visibility = View.VISIBLE
                                mBranchAdapter.replaceData(this)
                            }
                        }

                        relatedList?.apply {
                            if(isNotEmpty()){
                                // Relies on relatedLayout existing, because the non-null call
                                // would throw if the id were absent.
                                findViewById<RelativeSearchTabLayout>(R.id.relatedLayout).visibility = View.VISIBLE
                                findViewById<RelativeSearchTabLayout>(R.id.relatedLayout).update(this)
                            }
                        }
                    }


                }
            })
    }

    /**
     * Parses the reply with the detail response type and reads only data.categoryName. A missing
     * value stores an empty string rather than null.
     */
    fun getCategoryName(categoryId: String) {
        PurchaseThreeCategoryNameRequest().requestAsync(
            PurchaseThreeCategoryNameRequest.Param(categoryId, "1"),
            object : BaseCallback<PurchaseGuideDetailResponse>() {
                override fun onSuccess(response: PurchaseGuideDetailResponse?, userCore: UserCore?) {
                    categoryName = response?.data?.categoryName ?: ""
                }
            })
    }

    /**
     * Each brand cell shows its logo and opens a search of type 2 keyed by the brand's name and
     * id. Item fields may be null and are passed through as they are.
     */
    private val mBranchAdapter = object : BaseQuickAdapter<BrandData, BaseViewHolder>(R.layout.item_purchase_guide_relate_brach) {
        override fun convert(helper: BaseViewHolder, item: BrandData?) {
            // When brandLogo is null or empty, no load is issued, and the cell's ImageView is left
            // as it was.
            if(!TextUtils.isEmpty(item?.brandLogo)){
                Glide.with(this@PurchaseGuideDetailActivity)
                    .load(item?.brandLogo)
                    .into(helper.itemView.findViewById<ImageView>(R.id.brandLogoIv))
            }
            helper.itemView.setOnClickListener {
                Intent(this@PurchaseGuideDetailActivity, NewSearchResultActivity::class.java).apply {
                    putExtra("search_keywords", item?.brandName)
                    putExtra("search_key_id", item?.brandId)
                    putExtra("search_type", 2)
                    startActivity(this)
                }
            }
        }

    }

    /**
     * Passes layout id 0 because onCreateDefViewHolder builds every row in code. That is also why
     * the cast in convert always finds a RichViewInPurchaseGuideDetail.
     */
    private val mFloorAdapter = object : BaseQuickAdapter<PurchaseFloorData, BaseViewHolder>(0){
            override fun convert(helper: BaseViewHolder, item: PurchaseFloorData?) {
                (helper.itemView as RichViewInPurchaseGuideDetail).update(item)
            }

            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                return createBaseViewHolder(RichViewInPurchaseGuideDetail(mContext))
            }
        }

    /**
     * Left empty, so any view routed here by BaseActivity does nothing.
     */
    override fun clickEvent(view: View) {
    }

    override fun clickExtra() {
        // Share type "12" together with purchaseId identifies what is shared, and a null id goes
        // into the bundle unchanged.
        ShareDialog(this, Bundle().apply {
            putString("shareType", "12")
            putString("shareBundle", purchaseId)
        }).show(supportFragmentManager, "PurchaseGuideDetailActivity")
    }

    override fun clickRight() {
        // directMsgCount comes from BaseActivity and is handed to the menu as it stands when
        // tapped.
        SatelliteMenuDialog(directMsgCount).show(supportFragmentManager, "PurchaseGuideListActivity")
    }
}

/**
 * A caller that starts this screen must put the title and id under these two keys.
 */
const val PURCHASE_GUIDE_TITLE = "purchase_guide_title"
const val PURCHASE_GUIDE_ID = "purchase_guide_id"
