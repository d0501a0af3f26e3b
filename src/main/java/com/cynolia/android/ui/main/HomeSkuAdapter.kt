/*
 * Binds the home page's mixed list: each HomeSkuBean's type selects one of five layouts, and
 * convert fills the row according to that type. Product rows are filled from the item's own
 * fields. The search, brand, find-goods and certification rows take their content from the owning
 * HomeFragment, whose adapters, lists and certification data they share. Because rows are
 * recycled, the branches set visibility on every bind rather than only when a flag is present.
 * Click handlers read the fragment's certification data at tap time, so data that arrives after
 * binding is still used.
 */
package com.cynolia.android.ui.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.cynolia.common.util.StringUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.HomeSkuBean
import com.cynolia.android.ui.webview.X5WebViewActivity

/**
 * The list holds HomeSkuBean rows of several kinds, and fragment supplies login state, price
 * permission, child adapters and certification data to the non-product rows.
 */
class HomeSkuAdapter(private val fragment: HomeFragment, list: ArrayList<HomeSkuBean>) :
    BaseMultiItemQuickAdapter<HomeSkuBean, BaseViewHolder>(list) {

    /**
     * Maps each type value to its layout; the numbers must match the type each HomeSkuBean
     * reports, and 3 and 2 are registered out of numeric order with no effect on behaviour.
     */
    init {
        addItemType(0, R.layout.item_home_sku)
        addItemType(1, R.layout.item_home_sku_search)
        addItemType(3, R.layout.item_home_sku_brand)
        addItemType(2, R.layout.item_search_guess)
        addItemType(4,R.layout.item_certification_list)
    }

    /**
     * A null item leaves the recycled view exactly as it was last bound.
     */
    override fun convert(helper: BaseViewHolder, item: HomeSkuBean?) {
        if (item == null) {
            return
        }
        // Branches on the view type (0 product, 1 hot search, 3 hot brand, 2 help find goods, 4
        // certifications), not on any field of item.
        when (helper.itemViewType) {
            // 商品
            0 -> {
                //设置图片
                fragment.baseContext?.let {
                    // The image is requested only when the fragment still has a base context.
                    Glide.with(it)
                        .load(item.picUrl)
                        .into(helper.itemView.findViewById<ImageView>(R.id.home_guss_img))
                }
                //是否现货商品
                item.directBuyFlag.run {
                    // Picks the badge image: 1 gets the spot-sale icon and 2 gets the alternative
                    // icon, while any other value leaves the image untouched and relies on the
                    // visibility step below to hide it.
                    if (this == 1) {//现货
                        helper.itemView.findViewById<ImageView>(R.id.iconSpotSale)?.setImageResource(R.mipmap.icon_spot_sale)
                    } else if (this == 2) {//筑工
                        helper.itemView.findViewById<ImageView>(R.id.iconSpotSale)
                            ?.setImageResource(R.mipmap.icon_spot_sale_zg)
                    }
                }
                // Visibility is recomputed on every bind so a recycled row that showed a badge
                // hides it for an item whose flag is neither 1 nor 2, for example 0 or null.
                helper.itemView.findViewById<ImageView>(R.id.iconSpotSale)?.visibility =
                    item.directBuyFlag.run {
                        if (this == 1 || this == 2) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                // Only a coreSkuFlag of exactly 1 shows the marker; any other value, including
                // null, hides it.
                helper.itemView.findViewById<ImageView>(R.id.jingXuanFlg)?.visibility =
                    item.coreSkuFlag.run {
                        if (this == 1) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                helper.itemView.findViewById<TextView>(R.id.home_guss_name)?.text = item.skuName

                // 价格
                val goodsPrice = if (fragment.hasLogin() && fragment.mCheckPriceAuth == true && StringUtil.priceNotZero(item.marketPrice)) {
                    StringUtil.getFormatPriceWithRMB(item.marketPrice, true)
                } else {
                    "可询价"
                }
                helper.itemView.findViewById<TextView>(R.id.home_guss_price)?.text = goodsPrice
            }
            // 热门搜索
            1 -> {
                // run makes the fragment the receiver, so searchAdapter and searchName below are
                // the fragment's members.
                this.fragment.run {
                    helper.itemView.findViewById<RecyclerView>(R.id.home_rv_search)?.let {
                        it.adapter = searchAdapter
                        // Shows at most the first five names: a list of eight is cut to five, and
                        // a list of three is shown whole. If searchName is null, the adapter keeps
                        // its previous data.
                        searchName?.let {
                            searchAdapter.replaceData(it.take(5))
                        }
                    }
                }
            }
            // 热门品牌
            3 -> {
                // The brand layout reuses the same RecyclerView id as the search layout but
                // attaches the fragment's mBranchAdapter and sets its own title text.
                this.fragment.run {
                    helper.itemView.findViewById<TextView>(R.id.nameTv)?.run {
                        text = "热门品牌"
                    }
                    helper.itemView.findViewById<RecyclerView>(R.id.home_rv_search)?.let {
                        it.adapter = mBranchAdapter
                        // Unlike the search row, the whole brand list is shown, and a null list
                        // leaves the adapter's earlier contents in place.
                        mRecommendBrandList?.let {
                            mBranchAdapter.replaceData(it)
                        }
                    }
                }
            }
            // 帮我找货
            2 -> {
                // Layout parameters are rebuilt on every bind, so the card's margins never depend
                // on what a recycled view carried before.
                val params =  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                // Falls back to 1 pixel when the fragment has no context; otherwise uses the px_1
                // dimension resource.
                val p1 = fragment.context?.resources?.getDimensionPixelSize(R.dimen.px_1)?:1
                // Top and bottom margins are thirty times the unit: with px_1 resolving to 2
                // pixels, the sides get 2 and the top and bottom get 60.
                val p30 = p1.times(30)
                params.setMargins(p1,p30,p1,p30)
                helper.itemView.findViewById<CardView>(R.id.layout_help_find)?.layoutParams = params
                // A tap first opens the find-goods route, then records the statistic for the goods
                // tab that is current at the moment of the tap.
                helper.itemView.setOnClickListener {
                    fun onItemClick() {
                        FlutterToNativeRoute.jumpToFindGoods("","1","HomeFragment")
                        val currentGoodsTabId = fragment.currentGoodsTabId
                        fragment.statHomeHelpFind(currentGoodsTabId)
                    }
                    onItemClick()
                }
            }
            // 资质证照
            4 -> {

                // The certification footer fills nine labels and attaches detail screens to eight
                // of them.
                helper.itemView.let {
                    val bottomMargin = it.findViewById<View>(R.id.bottom_margin)
                    // Reads the floating layout from the fragment's root view, and the footer's
                    // spacer is shown only while that floating layout is visible.
                    val homeFloatGiftLayout = fragment.view!!.findViewById<LinearLayout>(R.id.home_float_auth_gift)
                    val bMargin = homeFloatGiftLayout?.visibility == View.VISIBLE
                    bottomMargin.visibility = ( if (bMargin) View.VISIBLE else View.GONE )
                    val footTipText1 = it.findViewById<TextView>(R.id.foot_text_tip1)
                    // Each label falls back to an empty string when the certification data, its
                    // data, or the field is null, so a recycled footer never keeps old text.
                    footTipText1.setText(fragment.certificationData?.data?.config_yyzz_name ?: "")
                    val footTipText2 = it.findViewById<TextView>(R.id.foot_text_tip2)
                    footTipText2.setText(fragment.certificationData?.data?.config_ylqxjyxkz_name ?: "")
                    val footTipText3 = it.findViewById<TextView>(R.id.foot_text_tip3)
                    footTipText3.setText(fragment.certificationData?.data?.confighlwypzgzname ?: "")
                    val footTipText4 = it.findViewById<TextView>(R.id.foot_text_tip4)
                    footTipText4.setText(fragment.certificationData?.data?.config_safe_record_name ?: "")
                    val footTipText5 = it.findViewById<TextView>(R.id.foot_text_tip5)
                    footTipText5.setText(fragment.certificationData?.data?.config_ylqxbapz_name ?: "")
                    val footTipText6 = it.findViewById<TextView>(R.id.foot_text_tip6)
                    footTipText6.setText(fragment.certificationData?.data?.config_business_license_name ?: "")
                    val footTipText7 = it.findViewById<TextView>(R.id.foot_text_tip7)
                    footTipText7.setText(fragment.certificationData?.data?.configfsaqxkzname ?: "")
                    val footTipText8 = it.findViewById<TextView>(R.id.foot_text_tip8)
                    footTipText8.setText(fragment.certificationData?.data?.config_icp_record_name ?: "")
                    val footTipText9 = it.findViewById<TextView>(R.id.foot_text_tip9)
                    footTipText9.setText(fragment.certificationData?.data?.config_copy_right_name ?: "")

                    // The data is looked up inside the listener, so a tap after certificationData
                    // changes uses the new value, not the value present at bind time.
                    it.findViewById<TextView>(R.id.foot_text_tip1).apply {
                        setOnClickListener {
                            val intent = Intent(helper.itemView.context, CertificationDetailActivity::class.java)
                            intent.putExtra("title", "营业执照")
                            // Passes null when the URL field is null and otherwise its string
                            // form, so the detail screen can tell a missing image from a present
                            // one.
                            val imgUrl = if (fragment.certificationData?.data?.config_yyzz_url == null) null else fragment.certificationData?.data?.config_yyzz_url.toString()
                            intent.putExtra("imgUrl", imgUrl)
                            fragment.startActivity(intent)
                        }
                    }

                    it.findViewById<TextView>(R.id.foot_text_tip2).apply {
                        setOnClickListener {
                            val intent = Intent(helper.itemView.context, CertificationDetailActivity::class.java)
                            intent.putExtra("title", "医疗器械经营许可证")
                            val imgUrl = if (fragment.certificationData?.data?.config_ylqxjyxkz_url == null) null else fragment.certificationData?.data?.config_ylqxjyxkz_url.toString()
                            intent.putExtra("imgUrl", imgUrl)
                            fragment.startActivity(intent)
                        }
                    }

                    it.findViewById<TextView>(R.id.foot_text_tip3).apply {
                        setOnClickListener {
                            val intent = Intent(helper.itemView.context, CertificationDetailActivity::class.java)
                            intent.putExtra("title", "互联网药品信息服务资格证")
                            val imgUrl = if (fragment.certificationData?.data?.confighlwypzgzurl == null) null else fragment.certificationData?.data?.confighlwypzgzurl.toString()
                            intent.putExtra("imgUrl", imgUrl)
                            fragment.startActivity(intent)
                        }
                    }

                    it.findViewById<TextView>(R.id.foot_text_tip4).apply {
                        setOnClickListener {
                            // This label opens the web view instead of the image detail screen,
                            // with a fixed title and the URL taken from the certification data.
                            val intent = Intent(helper.itemView.context, X5WebViewActivity::class.java)
                            intent.putExtra("web_title_name", "苏公网安备32010402000864号")
                            // Same null rule as the image URLs: a missing field passes a null
                            // web_view_url extra.
                            val webViewUrl = if (fragment.certificationData?.data?.config_safe_record_url == null) null else fragment.certificationData?.data?.config_safe_record_url.toString()
                            intent.putExtra("web_view_url", webViewUrl)
                            fragment.startActivity(intent)
                        }
                    }

                    it.findViewById<TextView>(R.id.foot_text_tip5).apply {
                        setOnClickListener {
                            val intent = Intent(helper.itemView.context, CertificationDetailActivity::class.java)
                            intent.putExtra("title", "医疗器械备案凭证")
                            val imgUrl = if (fragment.certificationData?.data?.config_ylqxbapz_url == null) null else fragment.certificationData?.data?.config_ylqxbapz_url.toString()
                            intent.putExtra("imgUrl", imgUrl)
                            fragment.startActivity(intent)
                        }
                    }

                    it.findViewById<TextView>(R.id.foot_text_tip6).apply {
                        setOnClickListener {
                            val intent = Intent(helper.itemView.context, CertificationDetailActivity::class.java)
                            intent.putExtra("title", "增值电信业务经营许可证")
                            val imgUrl = if (fragment.certificationData?.data?.config_business_license_url == null) null else fragment.certificationData?.data?.config_business_license_url.toString()
                            intent.putExtra("imgUrl", imgUrl)
                            fragment.startActivity(intent)
                        }
                    }

                    it.findViewById<TextView>(R.id.foot_text_tip7).apply {
                        setOnClickListener {
                            val intent = Intent(helper.itemView.context, CertificationDetailActivity::class.java)
                            intent.putExtra("title", "辐射安全许可证")
                            val imgUrl = if (fragment.certificationData?.data?.configfsaqxkzurl == null) null else fragment.certificationData?.data?.configfsaqxkzurl.toString()
                            intent.putExtra("imgUrl", imgUrl)
                            fragment.startActivity(intent)
                        }
                    }

                    it.findViewById<TextView>(R.id.foot_text_tip8).apply {
                        setOnClickListener {
                            // Unlike the other web link, both the title and the URL here are fixed
                            // and do not depend on certificationData.
                            val intent = Intent(helper.itemView.context, X5WebViewActivity::class.java)
                            intent.putExtra("web_title_name", "苏ICP备11075436号")
                            intent.putExtra("web_view_url", "https://beian.miit.gov.cn/#/Integrated/index")
                            fragment.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

}
