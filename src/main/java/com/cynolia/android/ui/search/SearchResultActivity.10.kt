package com.cynolia.android.ui.search

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.ErrorCorrectEvent
import com.cynolia.android.eventbus.FilterCategorySelectEvent
import com.cynolia.android.eventbus.FilterSpuTypeSelectEvent
import com.cynolia.android.eventbus.GetGoodsCountEvent
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.android.eventbus.SearchResultRefreshEvent
import com.cynolia.android.eventbus.SyncFilterConditionEvent
import com.cynolia.android.model.searchfilter.SearchFilterAttrBean
import com.cynolia.android.model.searchfilter.SearchFilterBrandBean
import com.cynolia.android.model.searchfilter.SearchFilterDeptBean
import com.cynolia.android.model.searchfilter.SearchFilterMechanismBean
import com.cynolia.android.model.searchfilter.SearchFilterProjectBean
import com.cynolia.android.model.searchfilter.SearchFilterServiceBean
import com.cynolia.android.model.searchfilter.SearchFilterType
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.adapter.SearchResultAdapter
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import com.cynolia.android.view.SearchHeaderView
import com.cynolia.library.view.BubbleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    private var isClickDrawFilter = false

    private var isCouponSearch = false

    private var listTitle: TextView? = null

    private var mIsHideCategoryList = false

    private var mSearchHeaderView: SearchHeaderView? = null

    private var resultAdapter: SearchResultAdapter? = null

    private var resultBubble: BubbleView? = null

    private var resultFilterAdapter: SearchResultFilterAdapter? = null

    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null

    private var resultPresenter : SearchResultPresenter? = null

    // Recommended keywords shown on the empty result page
    private var recommendAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_recommend) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_recommend_keyword, item)
        }
    }

    private fun initEmptyView(): View {

        val view = LayoutInflater.from(this).inflate(R.layout.search_result_error, null)

        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        val recommendLayout = view.findViewById<LinearLayout>(R.id.recommendLayout)
        // Coupon searches hide the recommendation block. listTitle is assigned only here, so it
        // stays null for coupon searches.
        if (!isCouponSearch) {
            recommendLayout.visibility = View.VISIBLE
            listTitle = view.findViewById(R.id.listTitle)

            val recommendRv = view.findViewById<RecyclerView>(R.id.recommendRv)
            val findSellerLayout = view.findViewById<LinearLayout>(R.id.findSellerLayout)
            findSellerLayout.setOnClickListener {
                if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
                inquiryEvent(InquiryEvent())
            }
            recommendRv.adapter = recommendAdapter
            // The keywords are requested after the adapter is attached, so onRecommendSuccess
            // fills the list that is on screen.
            resultPresenter?.getRecommendKeywords()
        } else {
            recommendLayout.visibility = View.GONE
        }

        return view
    }



    /**
     * 设置状态布局
     */
    private fun setEmptyView(exception: BaseCallback.Exception) {
        // Old children are removed before one new state view is added, so repeated errors never
        // stack views.
        findViewById<LinearLayout?>(R.id.layout_empty)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.layout_empty)?.removeAllViews()
        when (exception) {
            BaseCallback.Exception.Business -> {
                // On a business error the result list is emptied first, so stale results do not
                // show behind the empty page.
                resultAdapter?.run {
                    setList(ArrayList())
                    notifyDataSetChanged()
                }
                findViewById<LinearLayout?>(R.id.layout_empty)?.addView(initEmptyView())
            }
            BaseCallback.Exception.Network -> {
                val empty = LayoutInflater.from(this)
                    .inflate(R.layout.lc_error_network, null)

                empty.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

                val retry = empty.findViewById<TextView>(R.id.retry_tv)

                retry.setOnClickListener {
                    if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
                    resultPresenter?.requestSearchResultList(true)
                }

                findViewById<LinearLayout?>(R.id.layout_empty)?.addView(empty)
            }
            else -> {
                val empty =
                    LayoutInflater.from(this)
                        .inflate(R.layout.lc_error, null)



                empty.layoutParams= LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                // This view's retry repeats the search request the same way as the network error
                // view.
                val retry = empty.findViewById<TextView>(2131363484)


                retry.setOnClickListener {
                    if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
                    resultPresenter?.requestSearchResultList(true)
                }

                findViewById<LinearLayout>(R.id.layout_empty).addView(empty)
            }
        }
    }

    override fun onRecommendSuccess(response: StringListResponse?) {
        // At most the first eight keywords are shown. A null response or null data returns before
        // anything changes, so the previous keywords and the hidden title stay as they were.
        val keywordList = response?.data?.take(8) ?: return
        recommendAdapter.replaceData(keywordList)
        if (!isCouponSearch) {
            listTitle?.visibility = View.VISIBLE
        }
        // The listener is set again on every success and captures this call's keywordList, so a
        // tapped position always indexes the list that is on screen.
        recommendAdapter.setOnItemClickListener { _, _, position ->
            if (ClickUtil.isFastDoubleClick()) return@setOnItemClickListener
            if (resultPresenter == null) {
                return@setOnItemClickListener
            }
            // A tapped keyword opens a new instance of this screen, with search_type 0, instead of
            // reusing the current one.
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putExtra("search_keywords", keywordList[position])
            intent.putExtra("search_type", 0)
            startActivity(intent)
        }
    }




    override fun getNoReadSuccess(count: Int, im: Boolean) {
        // With im set, the shared direct message count is left unchanged. Only the bubble is
        // updated.
        if (!im) {
            BaseActivity.setDirectMsgCount(count)
        }

        // Any positive count shows a plain dot rather than the number. Zero or negative clears the
        // bubble.
        if (count > 0) {
            resultBubble?.setTxtPoint()
        } else {
            resultBubble?.setNum(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun filterSpuTypeSelectEvent(event: FilterSpuTypeSelectEvent) {
        if (getActivityStateOk()) {
            resultPresenter?.run {
                // A new SPU type clears the category filter before conditions are requested, so
                // the request does not carry a category chosen under the previous type.
                getSearchParams().spuType = event.spuTypeId
                getSearchParams().filterCategory = null
                requestFilterCondition(event.isInnerDrawer)
                if (event.isInnerDrawer) {
                    isClickDrawFilter = true
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getFilterCountEvent(event: GetGoodsCountEvent) {
        getFilterCount()

        // The flag can be set here but not cleared. A false or null value leaves it as it was.
        if (event.isHideCategoryList == true) {
            mIsHideCategoryList = true
        }
    }

    /**
     * Returns the category item at pos only when it is one of the six known filter beans.
     * Otherwise, or with no header or adapter, it returns null. pos must lie within the adapter
     * data.
     */
    private fun getFilterSearchFilterType(pos: Int): SearchFilterType? {

        val categoryAdapter = mSearchHeaderView?.getMCategoryAdapter()
        val actualPosition = pos

        categoryAdapter?.data?.get(actualPosition)?.let { filterType ->
            return when (filterType) {
                is SearchFilterBrandBean -> {
                    filterType

                }
                is SearchFilterDeptBean -> {
                    filterType

                }
                is SearchFilterServiceBean -> {
                    filterType

                }
                is SearchFilterAttrBean -> {
                    filterType

                }
                is SearchFilterMechanismBean -> {
                    filterType

                }
                is SearchFilterProjectBean -> {
                    filterType

                }
                else -> null
            }
        }

        return null
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncFilterCondition(event: SyncFilterConditionEvent) {

        // Each filter type pushes its own selection list from the drawer adapter. With no drawer
        // adapter an empty list is passed, which clears the selection.
        getFilterSearchFilterType(event.postion)?.apply {
            when (this) {
                is SearchFilterBrandBean -> {
                    addSelectedFilter(resultFilterAdapter?.brandSelectList ?: ArrayList())


                }
                is SearchFilterServiceBean -> {
                    addSelectedFilter(resultFilterAdapter?.serviceTagSelectList ?: ArrayList())
                }
                is SearchFilterDeptBean -> {
                    addSelectedFilter(resultFilterAdapter?.deptSelectList ?: ArrayList())
                }
                is SearchFilterMechanismBean -> {
                    addSelectedFilter(resultFilterAdapter?.mechanismSelectList ?: ArrayList())
                }
                is SearchFilterProjectBean -> {
                    addSelectedFilter(resultFilterAdapter?.projectSelectList ?: ArrayList())
                }
                is SearchFilterAttrBean -> {
                    val  attrSelectList: ArrayList<FilterAttrValueBean>  = ArrayList()
                    val pos=event.postion
                    // The outside position is mapped to the drawer's attribute index. It falls
                    // back to 0 when the outside adapter is missing.
                    val positionInOutsideAdapter = resultFilterOutsideAdapter?.getOutsideAttrRealPosition(pos) ?: 0
                    // The values are copied into a new list, so addSelectedFilter does not receive
                    // the drawer adapter's own list.
                    resultFilterAdapter?.attrSelectList?.get(positionInOutsideAdapter)?.forEach { attrValueBean ->
                       attrSelectList.add(attrValueBean)
                    }
                    addSelectedFilter(attrSelectList)
                }
            }
        }
    }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun filterCategorySelectEvent(event: FilterCategorySelectEvent) {
            if (getActivityStateOk()) {

                resultPresenter?.run {
                    getSearchParams().filterCategory = event.categoryId
                    requestFilterCondition(event.isInnerDrawer)
                    if (event.isInnerDrawer) {
                        isClickDrawFilter = true
                    }
                }
            }
        }



    /**
     * With no threadMode set, EventBus delivers on the posting thread, not necessarily the main
     * thread.
     */
    @Subscribe
    fun refreshSearchResult(refreshEvent: SearchResultRefreshEvent) {
        if (getActivityStateOk()) {
            resultPresenter?.requestSearchResultList(true)
        }
    }

    @Subscribe
    fun cartNumRefreshEvent(event: CartRefreshEvent) {
        if (getActivityStateOk()) {
            resultPresenter?.getCartCount()
        }
    }

    @Subscribe
    fun errorCorrectEvent(event: ErrorCorrectEvent) {
        errorCorrect()
    }
}
