package com.cynolia.android.ui.search

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.model.searchfilter.SearchFilterAttrBean
import com.cynolia.android.model.searchfilter.SearchFilterBrandBean
import com.cynolia.android.model.searchfilter.SearchFilterCategoryBean
import com.cynolia.android.model.searchfilter.SearchFilterDeptBean
import com.cynolia.android.model.searchfilter.SearchFilterGoodsTypeBean
import com.cynolia.android.model.searchfilter.SearchFilterServiceBean
import com.cynolia.android.net.response.PageInfoBean
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterMultipleAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterSingleAdapter
import com.cynolia.android.view.SearchHeaderView

// Search result screen: refresh end, load more, and the listeners of the outside
// filter panel (closing it, resetting a filter, confirming a filter).
class SearchResultActivity : BaseActivity(),
    SearchResultContact.View {
    private var pageInfo: PageInfoBean? = null
    private var resultPresenter: SearchResultPresenter? = null

    private var mSearchHeaderView: SearchHeaderView? = null

    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null
    private var resultFilterOutsideSingleAdapter: SearchResultOutsideFilterSingleAdapter? = null
    private var resultFilterOutsideMultipleAdapter: SearchResultOutsideFilterMultipleAdapter? = null
    private var resultFilterAdapter: SearchResultFilterAdapter? = null
    private var lastFocusableOutsideFilterPosition: Int = -1//保存上一个聚焦的外面筛选器位置
    private var isConfirmFilter: Boolean = false

    private fun onRefreshFinished(
        activity: SearchResultActivity,
        it: RefreshLayout
    ) {
        // The refresh is closed with no delay, and only while a presenter is attached.
        activity.resultPresenter?.run {
            val smartLayout =
                activity.findViewById<SmartRefreshLayout>(R.id.smart_search_result)
            smartLayout?.finishRefresh(0)
        }
    }

    private fun onLoadMore(
        activity: SearchResultActivity,
        it: RefreshLayout
    ) {//网络加载商品

        activity.resultPresenter?.let {
            // Asks for the page after the last loaded one: pageNum 3 requests page 4. If no page
            // info has arrived yet, currentPage becomes null.
            it.searchParams.currentPage = activity.pageInfo?.pageNum?.plus(1)
            it.requestSearchResultList(false)
        }
    }

    private fun onOutsideMaskClick(
        activity: SearchResultActivity,
        view: View
    ) {
        activity.hideOutsideFilter()
    }



    private fun onResetFilterClick(
        activity: SearchResultActivity,
        view: View
    ) {
        // The reset button's tag must hold the filter's position as an Int, or this cast throws.
        val position = view.tag as Int
        val popularFilterOutputBean = activity.resultFilterOutsideAdapter?.data?.get(position)
        val popularBeanName = popularFilterOutputBean?.showName
        activity.resultFilterOutsideSingleAdapter?.clearAllFocusable()
        activity.resultFilterOutsideMultipleAdapter?.clearAllFocusable()
        // Clears the pending focus in both the single and multiple lists before the clicked
        // filter's stored value and confirm state are dropped.
        activity.resultFilterOutsideAdapter?.clearFocusableValue(position)
        activity.resultFilterOutsideAdapter?.setConfirmStatus(position, false)
        val item = activity.resultFilterOutsideAdapter?.getItem(position)
        // Resetting the goods type clears every outside filter, since the categories and
        // attributes below it depend on it.
        if (item is SearchFilterGoodsTypeBean) {
            activity.resultFilterOutsideAdapter?.run {
                data?.forEach {
                    if (!TextUtils.isEmpty(it.showName) && !TextUtils.isEmpty(it.showName ?: "")) {
                        it.resetPreName = it.showName
                        it.reset = true
                        it?.selectedFilter?.clear()
                        it?.filterDataList?.forEach {
                            it?.focusable = false
                        }
                    }
                    // Runs after the generic reset, so goods-type beans take the clicked filter's
                    // name as resetPreName instead of their own.
                    if (it is SearchFilterGoodsTypeBean) {
                        if (!TextUtils.isEmpty(popularBeanName)) {
                            it.resetPreName = popularBeanName ?: ""
                            it.reset = true
                            it.selectedFilter?.clear()
                            it.filterDataList?.forEach {
                                it?.focusable = false
                            }
                        }
                    }
                }
            }
            // The search parameters and both the first- and second-level category selections are
            // cleared here. A category reset only clears the second level.
            activity.resetParams()
            activity.resultFilterAdapter?.spuTypeSelectId = null//一级分类
            activity.resultFilterAdapter?.categorySelectId = null//二级分类
            activity.resultFilterAdapter?.clearSelectState()

            activity.mSearchHeaderView?.updateSpecialItem(1)
        } else if (item is SearchFilterCategoryBean) {
            activity.resultFilterOutsideAdapter?.run {
                data?.forEachIndexed { index, bean ->
                    // only the clicked filter and the ones after it are reset
                    if (index >= position) {
                        if (!TextUtils.isEmpty(bean.showName) && !TextUtils.isEmpty(bean.showName ?: "")) {
                            bean.resetPreName = bean.showName
                            bean.reset = true
                            bean?.selectedFilter?.clear()
                            bean?.filterDataList?.forEach {
                                it?.focusable = false
                            }
                        }
                        if (bean is SearchFilterCategoryBean) {
                            if (!TextUtils.isEmpty(popularBeanName)) {
                                bean.resetPreName = popularBeanName ?: ""
                                bean.reset = true
                                bean.selectedFilter?.clear()
                                bean.filterDataList?.forEach {
                                    it?.focusable = false
                                }
                            }
                        }
                    }
                }
            }
            // Only the second-level id is cleared, so the selected first level stays in effect.
            activity.resultFilterAdapter?.categorySelectId = null
            activity.resultFilterAdapter?.clearSelectState()

            activity.mSearchHeaderView?.updateSpecialItem(2)
        } else if (item is SearchFilterBrandBean) {
            activity.resultFilterAdapter?.brandSelectList?.clear()
        } else if (item is SearchFilterServiceBean) {
            activity.resultFilterAdapter?.serviceTagSelectList?.clear()
        } else if (item is SearchFilterDeptBean) {
            activity.resultFilterAdapter?.deptSelectList?.clear()
        } else if (item is SearchFilterAttrBean) {
            // Outside positions and attrSelectList indexes differ, so the position is mapped
            // first. If the adapter is missing, index 0 is used.
            val attrRealPosition =
                activity.resultFilterOutsideAdapter?.getOutsideAttrRealPosition(position) ?: 0
            activity.resultFilterAdapter?.attrSelectList?.get(attrRealPosition)?.clear()
        }
        // Both adapters are redrawn before the count is recomputed, so the count reflects the
        // cleared state.
        activity.resultFilterAdapter?.notifyDataSetChanged()
        activity.resultFilterOutsideAdapter?.notifyDataSetChanged()

        activity.getFilterCount()
    }

    private fun onConfirmFilterClick(
        activity: SearchResultActivity,
        view: View
    ) {
        val position = view.tag as Int
        // Single-choice filters take the value from the single list, all others from the multiple
        // list. With no focused item, no value is set, but the filter is still confirmed and the
        // panel closed.
        if (activity.resultFilterOutsideAdapter != null && activity.resultFilterOutsideAdapter?.isFocusableSingle(
                position
            ) == true) {
            activity.resultFilterOutsideSingleAdapter?.focusableItem?.let {
                activity.resultFilterOutsideAdapter?.setFocusableValue(
                    position,
                    it
                )

            }
        } else {
            activity.resultFilterOutsideMultipleAdapter?.focusableItem?.let {
                activity.resultFilterOutsideAdapter?.setFocusableValue(
                    position,
                    it
                )

            }
        }
        activity.resultFilterOutsideAdapter?.clearAllFocusable()
        activity.resultFilterOutsideAdapter?.setConfirmStatus(position, true)
        // -1 means no outside filter is open, so the next tap starts fresh.
        activity.lastFocusableOutsideFilterPosition = -1
        val searchResultOutsideRootLayout =
            activity.findViewById<LinearLayout>(R.id.search_result_filter_outside_root)
        searchResultOutsideRootLayout?.visibility = View.GONE
        activity.findViewById<View>(R.id.bottomLineV)?.visibility = View.VISIBLE
        activity.resultFilterOutsideAdapter?.isExpand(false)
        // Set before startFilter so the search started here can tell it came from a confirm.
        activity.isConfirmFilter = true
        activity.startFilter(true)
    }

}
