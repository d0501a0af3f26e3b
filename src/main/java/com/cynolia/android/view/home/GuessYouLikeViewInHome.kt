/*
 * Shows a two-column grid of recommendation cards from HomeLikeSkuData, where each card is either
 * a brand or an SKU, and reports clicks and exposures through VDEventTrackManager. initView
 * creates the adapter, whose convert fills either the brand panel or the SKU panel and sets that
 * card's click route. update must run after initView: it replaces the adapter data and builds a
 * new ItemShowDetector over the recycler view. scroll drives that detector, whose callback appends
 * to exposureList; onExposureTrackData then joins, sends and clears that list.
 */
package com.cynolia.android.view.home

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.cynolia.common.util.StringUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.HomeLikeSkuData
import com.cynolia.android.net.response.SkuBean
import com.cynolia.android.stat.VDEventTrackManager
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.util.ItemShowDetector
import com.cynolia.common.view.VDBaseView
import kotlinx.android.synthetic.main.item_home_like_skku.view.*
import kotlinx.android.synthetic.main.view_guess_you_like.view.*

class GuessYouLikeViewInHome(context: Context, attrs: AttributeSet?): VDBaseView<HomeLikeSkuData>(context, attrs){

    // Stays null until initView runs, so update skips the data if it is called earlier.
    private var skuAdapter:BaseQuickAdapter<SkuBean,BaseViewHolder>?=null
    // Holds entries such as "T1:brand:7" for position 0, a brand with id 7. The position number is
    // 1-based.
    val exposureList = arrayListOf<String>()
    // Replaced on each update and null before the first one, so scroll does nothing until data has
    // arrived.
    var itemShowDetector: ItemShowDetector?=null

    override fun initView() {
        LayoutInflater.from(mContext)
            .inflate(R.layout.view_guess_you_like,this)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        val layoutManager = GridLayoutManager(context,2)
        recyclerView?.layoutManager = layoutManager
        skuAdapter = object : BaseQuickAdapter<SkuBean,BaseViewHolder>(R.layout.item_home_like_skku){
            override fun convert(
                helper: BaseViewHolder,
                item: SkuBean?
            ) {
                // Glide.with(view) ties the image load to this view's lifecycle.
                helper.itemView.skuImg?.let {
                    Glide.with(this@GuessYouLikeViewInHome)
                        .load(item?.skuImg)
                        .into(it)
                }

                // Flags 1 and 2 choose different badge images. Any other value sets no image here,
                // and the visibility code further down hides the badge for those values.
                if (item?.directBuyFlag != null && item.directBuyFlag == 1) {
                    helper.itemView.iconSpotSale?.let {
                        it.setImageResource(R.mipmap.icon_spot_sale)
                    }
                } else if (item?.directBuyFlag != null && item.directBuyFlag == 2) {
                    helper.itemView.iconSpotSale?.let {
                        it.setImageResource(R.mipmap.icon_spot_sale_zg)
                    }
                }

                // Only type "2" is drawn as a brand; any other value, null included, is drawn as
                // an SKU.
                if (item?.type == "2") {//品牌
                    helper.itemView.brandPanel?.let {
                        it.visibility = View.VISIBLE
                    }
                    helper.itemView.skuPanel?.let {
                        it.visibility = View.GONE
                    }

                    helper.itemView.brandLogo?.let {
                        Glide.with(this@GuessYouLikeViewInHome)
                            .load(item?.brandImg)
                            .placeholder(R.mipmap.icon_brand_default)
                            .into(it)
                    }
                    // Both branches set a new listener on every bind, so a recycled card never
                    // keeps the previous item's click.
                    helper.itemView.setOnClickListener {
                        // helper.position is read when the click happens, and the tracked click
                        // number is that position plus one.
                        onClickTrackData(helper.position, "brand", item?.brandId)
                        context.startActivity(
                            Intent(context, NewSearchResultActivity::class.java).apply {
                                putExtra("search_keywords", item?.brandName)
                                putExtra("search_key_id", item?.brandId)
                                // Opens the search results screen for the brand, passing its name,
                                // its id and search type 2.
                                putExtra("search_type", 2)
                            }
                        )
                    }

                    // The badge is visible only for flags 1 or 2.
                    helper.itemView.iconSpotSale?.let {
                        it.visibility =
                            if (item?.directBuyFlag != null && item.directBuyFlag == 1)
                                View.VISIBLE
                            else if (item?.directBuyFlag != null && item.directBuyFlag == 2)
                                View.VISIBLE
                            else View.GONE
                    }

                } else {//商品
                    helper.itemView.iconSpotSale?.let {
                        it.visibility =
                            if (item?.directBuyFlag != null && item.directBuyFlag == 1)
                                View.VISIBLE
                            else if (item?.directBuyFlag != null && item.directBuyFlag == 2)
                                View.VISIBLE
                            else
                                View.GONE
                    }

                    helper.itemView.brandPanel?.let {
                        it.visibility = View.GONE
                    }

                    helper.itemView.skuPanel?.let {
                        it.visibility = View.VISIBLE
                    }

                    helper.itemView.skuName?.let {
                        it.text = item?.skuName
                    }

                    // A zero or missing market price is replaced with fixed text instead of a
                    // formatted RMB amount.
                    val priceStr = if (StringUtil.priceNotZero(item?.marketPrice))
                        StringUtil.getFormatPriceWithRMB(item?.marketPrice, true)
                    else
                        "可询价"

                    helper.itemView.skuPrice?.let {
                        // Only the appended price is coloured c_e64545; the label in front of it
                        // keeps the view's default colour.
                        val ssb = SpannableStringBuilder()
                            .append("市场价：")
                            .append(
                                priceStr,
                                ForegroundColorSpan(
                                    ContextCompat.getColor(context, R.color.c_e64545)
                                ),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        it.text = ssb
                    }

                    // isHot and isNew are compared as the string "1", while the discount and gift
                    // flags below are compared with the Int 1.
                    helper.itemView.skuHotTip?.let {
                        it.visibility =
                            if (item?.isHot == "1") View.VISIBLE else View.GONE
                    }

                    helper.itemView.skuNewTip?.let {
                        it.visibility =
                            if (item?.isNew == "1") View.VISIBLE else View.GONE
                    }

                    helper.itemView.skuZhe?.let {
                        it.visibility =
                            if (item?.isHaveDiscount != null && item.isHaveDiscount == 1) View.VISIBLE else View.GONE
                    }

                    helper.itemView.giftTip?.let {
                        it.visibility =
                            if (item?.giftFlag != null && item.giftFlag == 1) View.VISIBLE else View.GONE
                    }

                    // An SKU card tracks the click as type "sku" with its skuNo, then opens goods
                    // detail through FlutterToNativeRoute.
                    helper.itemView.setOnClickListener {
                        onClickTrackData(helper.position,"sku",item?.skuNo)
                        FlutterToNativeRoute.jumpToGoodsDetail(context, item?.skuNo)
                    }
                }

            }
        }
        recyclerView?.adapter = skuAdapter
    }

    fun scroll(){
        itemShowDetector?.doTrace()
    }

    override fun update(t:HomeLikeSkuData?) {
        super.update(t)
        // Null data or a null list leaves the previous cards and detector in place.
        t?.let {
            it.skuAndBrandList?.let {skuAndBrandList ->
                skuAdapter?.replaceData(skuAndBrandList)
                // The callback reads the list captured by this update at the 0-based position the
                // detector reports.
                itemShowDetector = ItemShowDetector(recyclerView) { position ->
                    if (skuAndBrandList[position]?.type=="2"){
                        exposureList.add("T${position+1}:brand:${skuAndBrandList[position]?.brandId}")
                    }else{
                        exposureList.add("T${position+1}:sku:${skuAndBrandList[position]?.skuNo}")
                    }
                    // Each exposure is sent right after it is added, so each event carries
                    // whatever entries have been added since the last send.
                    onExposureTrackData()
                }
            }
        }
    }


    //猜你喜欢曝光埋点数据
    fun onExposureTrackData() {
        // exposureList is joined with commas into a single field, for example
        // "T1:brand:7,T2:sku:9".
        val map = HashMap<String, String>().also {
            it["page"] = "index"
            it["moduleType"] = "perference"
            it["exposureList"] = exposureList.joinToString(",")
        }
        VDEventTrackManager.getInstance()
            .trackPageEvent("", map, "cardEposure", "2")
        // Clearing the list after sending keeps the same entries from being sent again.
        exposureList.clear()
    }

    //猜你喜欢点击埋点
    private fun onClickTrackData(index: Int, clickType: String, s: String?) {
        val map = HashMap<String, String>().also {
            it["page"] = "index"
            it["moduleType"] = "perference"
            it["clickNo"] = "T${index + 1}"
            it["clickType"] = clickType
            // A null id is sent as an empty string, because the map accepts only non-null values.
            it["id"] = s ?: ""
        }
        VDEventTrackManager.getInstance()
            .trackPageEvent("", map, "cardClick", "2")
    }

}
