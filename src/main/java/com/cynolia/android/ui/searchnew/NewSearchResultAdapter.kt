/*
 * A RecyclerView adapter that draws a search result list from typed wrapper entries: each
 * GoodsWrapperInfo's type picks a custom view, and its data feeds that view. Callers pass the list
 * through setList and the filter items through updateFilter, and set brand and search info on the
 * public fields. getItemViewType reads the entry type, onCreateViewHolder maps it to a holder
 * around a new view, and onBindViewHolder switches on the holder class to push shared state and
 * the entry's data into the view. The top filter header and the sticky filter row share the same
 * filter list and dismiss callback.
 */
package com.cynolia.android.ui.searchnew

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.net.response.BrandShowRoomInfo
import com.cynolia.android.net.response.GoodsWrapperInfo
import com.cynolia.android.net.response.NewSearchInfo
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.net.response.SpotSaleData
import com.cynolia.android.net.response.TipsInfo
import com.cynolia.android.ui.adapter.AdapterClickListener
import com.cynolia.android.view.search.CorrectErrorWordsView
import com.cynolia.android.view.search.CustomRotateTagView
import com.cynolia.android.view.search.FindGoodsView
import com.cynolia.android.view.search.InquiryItem
import com.cynolia.android.view.search.KeywordsView
import com.cynolia.android.view.search.LowLevelGoodsView
import com.cynolia.android.view.PurchaseGuideItem
import com.cynolia.android.view.search.SearchCouponView
import com.cynolia.android.view.search.SearchEmptyView
import com.cynolia.android.view.search.SearchGoodsView
import com.cynolia.android.view.search.SearchStickyView
import com.cynolia.android.view.search.SearchTopFilterView
import com.cynolia.common.bean.GoodsDataInfo

/**
 * @Description: 搜索列表
 */

class NewSearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null makes the list empty. Each entry's type chooses the row view, and its data is cast
     * during bind to whatever that view expects.
     */
    private var goodsDataWrapperList: ArrayList<GoodsWrapperInfo>? = null

    //顶部筛选
    private var filterItemList: List<SearchFilterDataNew.FilterItem>? = null

    /**
     * Handed on to both SearchTopFilterView and SearchStickyView each time either is bound.
     */
    private var onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss? = null

    /**
     * Passed to goods views as is; the empty view gets true as its first update argument only when
     * this equals 3.
     */
    var searchType: Int? = 0

    var searchId: Int? = 0

    private var itemClickListener: AdapterClickListener? = null

    var brandInfo: BrandShowRoomInfo? = null

    /**
     * Supplies the keyword, price auth, tracking data and corrected keyword read while binding;
     * when null, those views receive nulls.
     */
    var mSearchInfo: NewSearchInfo? = null

    /**
     * Keeps the same ArrayList reference rather than a copy, so later changes to that list affect
     * count and binding. No notify is called here, so rows refresh only when a notify call
     * follows.
     */
    open fun setList(
        goodsDataWrapperList: ArrayList<GoodsWrapperInfo>?,
        itemClickListener: AdapterClickListener? = null
    ) {
        this.goodsDataWrapperList = goodsDataWrapperList
        this.itemClickListener = itemClickListener
    }

    fun setBrand(brandInfo: BrandShowRoomInfo?) {
        this.brandInfo = brandInfo
    }

    /**
     * Stores both values and then calls notifyDataSetChanged, which rebinds every row so the
     * header and sticky views pick up the new filters and callback.
     */
    open fun updateFilter(
        filterItemList: List<SearchFilterDataNew.FilterItem>?,
        onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss?
    ) {
        this.onPopWindowDismiss = onPopWindowDismiss
        this.filterItemList = filterItemList
        notifyDataSetChanged()
    }

    open override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Types 11 to 18 and 20 to 22 have their own views; any other value goes to the header
        // branch. For example, the fallback 19 from getItemViewType gives a SearchTopFilterView.
        var vh = when (viewType) {
            //商品列表
            11 -> SearchGoodsViewHolder(SearchGoodsView(parent.context))
            //找货
            12 -> FindGoodsViewHolder(FindGoodsView(parent.context))
            //优惠券
            13 -> SearchCouponViewHolder(SearchCouponView(parent.context))
            //询价
            14 -> SearchInquiryViewHolder(InquiryItem(parent.context))
            //纠错
            15 -> CorrectErrorWordsViewHolder(CorrectErrorWordsView(parent.context))
            //无结果
            16 -> SearchEmptyViewHolder(SearchEmptyView(parent.context))
            //智能感知
            17 -> CustomRotateTagViewHolder(CustomRotateTagView(parent.context))
            //订单采购指引
            18 -> PurchaseGuideViewHolder(
                PurchaseGuideItem(
                    parent.context,
                    R.layout.item_purchase_guide_in_searh
                )
            )
            //浮动Header
            20 -> FilterViewHolder(SearchStickyView(parent.context))
            //低总价采购
            21 -> LowGoodsViewHolder(LowLevelGoodsView(parent.context))
            //关联词
            22 -> {
                KeyWordsViewHolder(KeywordsView(parent.context))
            }
            //头部筛选
            else -> HeaderViewHolder(SearchTopFilterView(parent.context))
        }
        return vh
    }

    open override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SearchGoodsViewHolder -> {
                // Builds a display item from the entry's data with 0 as the second argument;
                // binding below uses a safe call on the result.
                val searchGoodsItem = GoodsDataInfo.Companion.Builder(
                    goodsDataWrapperList?.get(position)?.data,
                    0
                )
                    .build()
                // The cast relies on type 11 having created a SearchGoodsView. The search context
                // is set before bindDataToView so the view already has it when the data arrives.
                holder.itemView.let {
                    (it as SearchGoodsView).searchId = searchId
                    it.searchType = searchType
                    it.currentItemPosition = position
                    it.priceAuth = mSearchInfo?.checkPriceAuth
                    it.searchKeyWord = mSearchInfo?.titleName
                    it.msgTrackData = mSearchInfo?.msgTrackData
                    searchGoodsItem?.bindDataToView(it)
                }
            }
            //找货
            is FindGoodsViewHolder -> {
            }
            //低总价找货
            is LowGoodsViewHolder -> {
            }
            //头部筛选
            is HeaderViewHolder -> {
                (holder.itemView as SearchTopFilterView).apply {
                    this.onPopWindowDismiss = this@NewSearchResultAdapter.onPopWindowDismiss
                    this.update(filterItemList)
                    this.updateBrand(brandInfo)
                }
            }
            is FilterViewHolder -> {
                (holder.itemView as SearchStickyView).apply {
                    this@apply.onPopWindowDismiss = this@NewSearchResultAdapter.onPopWindowDismiss
                    this.updateFilterList(
                        filterItemList?.toMutableList(),
                        false,
                        goodsDataWrapperList?.get(position)?.data as? SpotSaleData
                    )
                }
            }
            //无结果
            is SearchEmptyViewHolder -> {
                (holder.itemView as SearchEmptyView).apply {
                    // For example, searchType 3 gives true, while 0 or null gives false.
                    this.update(searchType != null && searchType == 3, mSearchInfo?.isCorrectWords)
                }
            }
            //优惠券
            is SearchCouponViewHolder -> {
                (holder.itemView as SearchCouponView).apply {
                    this.update(mSearchInfo?.titleName)
                }
            }
            //采购引导
            is PurchaseGuideViewHolder -> {
                (holder.itemView as PurchaseGuideItem).apply {
                    // A nullable cast: null data passes through as null, but non-null data of
                    // another type throws ClassCastException.
                    this.update(goodsDataWrapperList?.get(position)?.data as PurchaseItemData?)
                }
            }
            is CustomRotateTagViewHolder -> {
            }
            //纠错
            is CorrectErrorWordsViewHolder -> {
                (holder.itemView as CorrectErrorWordsView).apply {
                    this.searchKeyWord = mSearchInfo?.titleName
                    this.update(mSearchInfo?.correctedKeyword)

                }
            }
            //询价
            is SearchInquiryViewHolder -> {
                (holder.itemView as InquiryItem).apply {
                    // A non-null cast: the data must be a TipsInfo here, or the cast throws.
                    this.update(goodsDataWrapperList?.get(position)?.data as TipsInfo)
                }
            }
            is KeyWordsViewHolder -> {
                (holder.itemView as KeywordsView).apply {
                    // The generic cast checks only that the data is a MutableList; its element
                    // types are not checked at runtime.
                    this.update(mSearchInfo?.titleName, goodsDataWrapperList?.get(position)?.data as MutableList<String>)
                }
            }
        }
    }

    open override fun getItemCount(): Int {
        // With no list the adapter reports zero rows, so no views are created or bound.
        return goodsDataWrapperList?.size ?: 0
    }

    open override fun getItemViewType(position: Int): Int {
        // A null type falls back to 19, which onCreateViewHolder does not match and so maps to the
        // header view.
        return goodsDataWrapperList?.get(position)?.type ?: 19
    }

    /**
     * The holders only wrap their views. onBindViewHolder dispatches on holder class, so each view
     * type needs its own distinct holder class.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class SearchGoodsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class FindGoodsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class LowGoodsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class SearchInquiryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class SearchEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class SearchCouponViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class PurchaseGuideViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class CustomRotateTagViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class CorrectErrorWordsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class KeyWordsViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
