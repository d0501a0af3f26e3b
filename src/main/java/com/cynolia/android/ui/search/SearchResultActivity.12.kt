package com.cynolia.android.ui.search

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.FilterCategorySelectEvent
import com.cynolia.android.eventbus.FilterItemTypeEvent
import com.cynolia.android.eventbus.FilterSpuTypeSelectEvent
import com.cynolia.android.eventbus.TypeSwitchEvent
import com.cynolia.android.model.searchfilter.SearchFilterAttrBean
import com.cynolia.android.model.searchfilter.SearchFilterBrandBean
import com.cynolia.android.model.searchfilter.SearchFilterCategoryBean
import com.cynolia.android.model.searchfilter.SearchFilterDeptBean
import com.cynolia.android.model.searchfilter.SearchFilterGoodsTypeBean
import com.cynolia.android.model.searchfilter.SearchFilterMechanismBean
import com.cynolia.android.model.searchfilter.SearchFilterProjectBean
import com.cynolia.android.model.searchfilter.SearchFilterServiceBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterSpuTypeBean
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    private var resultPresenter: SearchResultPresenter? = null

    private var isConfirmFilter:Boolean = false

    private var resultFilterAdapter: SearchResultFilterAdapter? = null

    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null

    private var lastFocusableOutsideFilterPosition: Int = -1

    private var filterType: FilterType = FilterType.SYNTHESIZE

    /**
     * Holds pending filter item events until the next confirm. Only index 0 is ever read.
     */
    private var mFilterItemEventList: ArrayList<FilterItemTypeEvent>? = ArrayList()

    /**
     * Without a threadMode, EventBus runs this on the posting thread. It touches views, so
     * TypeSwitchEvent must be posted from the main thread.
     */
    @Subscribe
    fun typeSwitchEvent(event: TypeSwitchEvent) {
        when (event.clickId) {
            // If the outside filter panel is open, tapping a sort button only closes it and leaves
            // the sort unchanged.
            R.id.filter_btn_synthesize -> {
                val lienalayout = findViewById<LinearLayout>(R.id.search_result_filter_outside_root)
                if (lienalayout != null && lienalayout.visibility == View.VISIBLE) {
                    hideOutsideFilter()
                } else {
                    filterType = FilterType.SYNTHESIZE
                    setFilterStyle(filterType)
                    // With no presenter, the sort style changes but filters are not reset and
                    // nothing is requested. When a presenter exists, every filter selection is
                    // cleared before the new search request.
                    resultPresenter?.let {
                        resetParams()
                        resultFilterAdapter?.clearSelectState()
                        resultFilterAdapter?.spuTypeSelectId = null
                        resultFilterAdapter?.categorySelectId = null
                        resultFilterAdapter?.spuTypeSelectIndex = null
                        resultFilterAdapter?.categorySelectIndex = null
                        resultFilterAdapter?.serviceTagSelectMaxIndex = null
                        it.requestSearchResultList(true)
                        showLoading()
                    }
                }
            }
            R.id.filter_btn_delivery_date -> {
                val lienalayout = findViewById<LinearLayout>(R.id.search_result_filter_outside_root)
                if (lienalayout != null && lienalayout.visibility == View.VISIBLE) {
                    hideOutsideFilter()
                } else {
                    filterType = FilterType.DELIVERY_DATE
                    setFilterStyle(filterType)
                    resultPresenter?.let {
                        resetParams()
                        resultFilterAdapter?.clearSelectState()
                        resultFilterAdapter?.spuTypeSelectId = null
                        resultFilterAdapter?.categorySelectId = null
                        resultFilterAdapter?.spuTypeSelectIndex = null
                        resultFilterAdapter?.categorySelectIndex = null
                        resultFilterAdapter?.serviceTagSelectMaxIndex = null
                        it.requestSearchResultList(true)
                        showLoading()
                    }
                }
            }
            R.id.filter_btn_sales -> {
                val lienalayout = findViewById<LinearLayout>(R.id.search_result_filter_outside_root)
                if (lienalayout != null && lienalayout.visibility == View.VISIBLE) {
                    hideOutsideFilter()
                } else {
                    filterType = FilterType.SALES
                    setFilterStyle(filterType)
                    resultPresenter?.let {
                        resetParams()
                        resultFilterAdapter?.clearSelectState()
                        resultFilterAdapter?.spuTypeSelectId = null
                        resultFilterAdapter?.categorySelectId = null
                        resultFilterAdapter?.spuTypeSelectIndex = null
                        resultFilterAdapter?.categorySelectIndex = null
                        resultFilterAdapter?.serviceTagSelectMaxIndex = null
                        it.requestSearchResultList(true)
                        showLoading()
                    }
                }
            }
            // A clickId of 0 means confirm. If item events are queued, the first one is replayed
            // as a select event and nothing is confirmed on this pass.
            0 -> {
                if (mFilterItemEventList != null) {

                    // Only the first queued event is replayed. The clear below drops any others.
                    if (mFilterItemEventList!!.size > 0) {
                        mFilterItemEventList!![0].filterItemType?.let {
                            when(it){
                                is FilterSpuTypeBean -> {
                                    EventBus.getDefault()
                                            .post(FilterSpuTypeSelectEvent(it.typeId, true))
                                }
                                is FilterCategoryBean->{
                                    EventBus.getDefault()
                                            .post(FilterCategorySelectEvent(it.categoryId,true))
                                }
                            }
                        }
                        mFilterItemEventList!!.clear()
                        // This return skips the whole confirm sequence, so the filter is not
                        // applied and the panel stays as it is.
                        return
                    }
                    // Only items flagged focusable are stored as the value of the tab at
                    // mSelectedPos. A null mSelectedPos falls back to tab 0.
                    val focusableList = event.searchFilterType?.filterDataList?.filter {
                        it.isFocusable
                    }
                    focusableList?.let {
                        resultFilterOutsideAdapter?.setFocusableValue(event.searchFilterType?.mSelectedPos
                                ?: 0, it)
                    }

                    // Focus is cleared only after the values are stored, and the tab is then
                    // marked confirmed.
                    resultFilterOutsideAdapter?.clearAllFocusable()
                    resultFilterOutsideAdapter?.setConfirmStatus(event.searchFilterType?.mSelectedPos
                            ?: 0, true)
                    resultFilterOutsideAdapter?.filterCategoryValueByType?.isConfirmFilter
                    // -1 means no outside filter tab is focused.
                    lastFocusableOutsideFilterPosition = -1
                    resultFilterOutsideAdapter?.isExpand(false)
                    isConfirmFilter = true
                    startFilter(true)
                }
            }
            R.id.resetTv -> {
                // Queued item events are dropped so a later confirm cannot replay a selection that
                // was just reset.
                mFilterItemEventList!!.clear()
                val position = event.searchFilterType?.mSelectedPos ?: 0
                resultFilterOutsideAdapter?.clearFocusableValue(position)
                resultFilterOutsideAdapter?.setConfirmStatus(position, false)

                // Goods type and category resets clear all selection state and redraw the whole
                // list. Goods type also drops the category id, while category keeps the spu type
                // id. Every other type clears only its own list and redraws one row.
                if (event.searchFilterType is SearchFilterGoodsTypeBean) {
                    resetParams()
                    resultFilterAdapter?.spuTypeSelectId = null
                    resultFilterAdapter?.categorySelectId = null
                    //重置所有筛选数据
                    resultFilterAdapter?.clearSelectState()
                    resultFilterAdapter?.notifyDataSetChanged()

                }
                else if (event.searchFilterType is SearchFilterCategoryBean) {
                    resetParams()
                    resultFilterAdapter?.categorySelectId = null
                    //重置所有筛选数据
                    resultFilterAdapter?.clearSelectState()
                    resultFilterAdapter?.notifyDataSetChanged()
                }
                else if (event.searchFilterType is SearchFilterBrandBean) {
                    //清除品牌筛选数据
                    resultFilterAdapter?.brandSelectList?.clear()
                    resultFilterAdapter?.notifyItemChanged(position)
                } else if (event.searchFilterType is SearchFilterMechanismBean) {
                    //清除机构数据
                    resultFilterAdapter?.mechanismSelectList?.clear()
                    resultFilterAdapter?.notifyItemChanged(position)
                } else if (event.searchFilterType is SearchFilterProjectBean) {
                    //清除项目数据
                    resultFilterAdapter?.projectSelectList?.clear()
                    resultFilterAdapter?.notifyItemChanged(position)
                } else if (event.searchFilterType is SearchFilterServiceBean) {
                    //服务标签
                    resultFilterAdapter?.serviceTagSelectList?.clear()
                    resultFilterAdapter?.notifyItemChanged(position)
                } else if (event.searchFilterType is SearchFilterDeptBean) {
                    resultFilterAdapter?.deptSelectList?.clear()
                    resultFilterAdapter?.notifyItemChanged(position)
                } else if (event.searchFilterType is SearchFilterAttrBean) {
                    //筛选条件
                    val attrPosition = resultFilterOutsideAdapter?.getOutsideAttrRealPosition(event.searchFilterType?.mSelectedPos)?:0
                    resultFilterAdapter?.attrSelectList?.get(attrPosition)?.clear()
                    resultFilterAdapter?.notifyItemChanged(position)
                }
                // The selected-filter count is recomputed after any reset.
                getFilterCount()
            }
            // The outside panel is hidden and collapsed when the drawer opens, so both filter UIs
            // are never open together.
            R.id.filter_btn_switch -> {
                findViewById<DrawerLayout>(R.id.drawer_search_result)?.openDrawer(Gravity.END)
                lastFocusableOutsideFilterPosition = -1
                findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility = View.GONE
                resultFilterOutsideAdapter?.isExpand(false)
                resultFilterOutsideAdapter?.clearAllFocusable()

                getFilterCount()
            }
        }
    }

    /**
     * desc is a bare constructor parameter and is not stored, so the label cannot be read back
     * from a constant.
     */
    enum class FilterType constructor(desc:String){
        SYNTHESIZE("综合"),
        DELIVERY_DATE("货期"),
        SALES("销量")
    }
}
