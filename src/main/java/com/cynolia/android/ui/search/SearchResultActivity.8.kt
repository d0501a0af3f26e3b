package com.cynolia.android.ui.search

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.GetGoodsCountEvent
import com.cynolia.android.model.searchfilter.SearchFilterAttrBean
import com.cynolia.android.model.searchfilter.SearchFilterBrandBean
import com.cynolia.android.model.searchfilter.SearchFilterCategoryBean
import com.cynolia.android.model.searchfilter.SearchFilterDeptBean
import com.cynolia.android.model.searchfilter.SearchFilterGoodsTypeBean
import com.cynolia.android.model.searchfilter.SearchFilterMechanismBean
import com.cynolia.android.model.searchfilter.SearchFilterProjectBean
import com.cynolia.android.model.searchfilter.SearchFilterServiceBean
import com.cynolia.android.model.searchfilter.SearchFilterType
import com.cynolia.android.net.response.FilterAttrBean
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterSpuTypeBean
import com.cynolia.android.net.response.SearchFilterBean
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterMultipleAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterSingleAdapter
import com.cynolia.android.view.SearchHeaderView
import org.greenrobot.eventbus.EventBus

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    /* 页面展示视图逻辑实现 */
    private var resultPresenter: SearchResultPresenter? = null

    /* 搜索条件筛选列表适配器 */
    private var resultFilterAdapter: SearchResultFilterAdapter? = null

    /* 搜索条件筛选列表适配器-外层 */
    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null

    /* 搜索条件筛选列表适配器-内层单选 */
    private var resultFilterOutsideSingleAdapter: SearchResultOutsideFilterSingleAdapter? = null

    /* 搜索条件筛选列表适配器-内层多选 */
    private var resultFilterOutsideMultipleAdapter: SearchResultOutsideFilterMultipleAdapter? = null

    /* 外层筛选项、最后获取焦点的position，判断焦点使用，-1表示无焦点 */
    private var lastFocusableOutsideFilterPosition = -1

    /* 搜索结果头部视图 */
    private var mSearchHeaderView: SearchHeaderView? = null

    /* 搜索筛选对象 */
    private var filterCondition: SearchFilterBean? = null
    private var isClickDrawFilter = false

    private var isConfirmFilter = false

    private var mIsAllConditionFilterIsNull = false //true:所有筛选字段list都为空
    private var searchConditionOrder = ""

    /**
     * Builds the outside filter items in the order named by searchConditionOrder, then hands the
     * same list to the header, the drawer adapter and the outside adapter. A filter type missing
     * from searchConditionOrder is never shown, even if it has data.
     */
    @SuppressLint("ResourceType")
    private fun setFilterDrawer() {
        val searchFilterList = ArrayList<SearchFilterType>()

        val showFilterTypeList = ArrayList<String>()
        // An empty order string leaves showFilterTypeList empty, so no outside items are built and
        // the header gets an empty list.
        if (!TextUtils.isEmpty(searchConditionOrder)) {
            val order = searchConditionOrder.split(",")
            for (i in order.indices) {
                // Entries are trimmed so "brandList, deptList" matches the when branches below.
                // Names must match them exactly, and unknown names are kept but add nothing.
                showFilterTypeList.add(order[i].trim())
            }
        }

        if (filterCondition != null) {
            // Counts the seven lists that are empty or null. serviceTags is not counted, so the
            // flag is still true when only serviceTags has data.
            var isAllNullFilter = 0
            if ((filterCondition?.deptList).isNullOrEmpty()) {
                isAllNullFilter++
            }
            if ((filterCondition?.brandList).isNullOrEmpty()) {
                isAllNullFilter++
            }
            if ((filterCondition?.attrList).isNullOrEmpty()) {
                isAllNullFilter++
            }
            if ((filterCondition?.categoryList).isNullOrEmpty()) {
                isAllNullFilter++
            }
            if ((filterCondition?.goodsTypeList).isNullOrEmpty()) {
                isAllNullFilter++
            }
            if ((filterCondition?.mechanismList).isNullOrEmpty()) {
                isAllNullFilter++
            }
            if ((filterCondition?.projectList).isNullOrEmpty()) {
                isAllNullFilter++
            }
            // With only brandList filled the count is 6, so the flag is false. It is true only
            // when all seven are empty.
            mIsAllConditionFilterIsNull = isAllNullFilter == 7

        } else {
            mIsAllConditionFilterIsNull = true
        }

        if (filterCondition != null) {
            val mfc = filterCondition!!
            // An explicit iterator lets a type with no usable data be removed while looping. The
            // list passed to buildCategory afterwards then holds only the types that were shown.
            val iterator = showFilterTypeList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                when (next) {
                    "brandList" -> {
                        // Brand, category and goods type need at least two options to be worth
                        // filtering. A single option is dropped, while the other types are kept
                        // with one entry.
                        if (mfc.brandList.isNullOrEmpty() || (mfc.brandList?.size ?: 0) <= 1) {
                            iterator.remove()
                            continue
                        }
                        val brandFilterBean = SearchFilterBrandBean()
                        brandFilterBean.brandList = mfc.brandList
                        brandFilterBean.addSelectedFilter(
                            resultFilterAdapter?.brandSelectList ?: arrayListOf()
                        )
                        // Marked confirmed when this rebuild comes from a drawer click and
                        // something is selected. Otherwise the confirm state of the existing
                        // outside item is kept, which is false on the first build when the outside
                        // adapter is still null.
                        brandFilterBean.isConfirmFilter = if (isClickDrawFilter && brandFilterBean.selectedFilter.size > 0) {
                            true
                        } else {
                            resultFilterOutsideAdapter?.getFilterBrandValueByType()?.isConfirmFilter ?: false
                        }

                        searchFilterList.add(brandFilterBean)
                    }
                    "categoryList" -> {
                        if (mfc.categoryList.isNullOrEmpty() || (mfc.categoryList?.size ?: 0) <= 1) {
                            iterator.remove()
                            continue
                        }
                        val mCategoryFilterBean = SearchFilterCategoryBean()
                        mCategoryFilterBean.categoryList = mfc.categoryList

                        //先做一遍数据匹配 categoryid匹配
                        val selectCategoryFilter: FilterCategoryBean? =
                            mCategoryFilterBean.categoryList?.firstOrNull { categoryItem ->
                                categoryItem.categoryId == resultFilterAdapter?.categorySelectId
                            }
                        // Category is single choice and is matched by id against the drawer
                        // selection. With no match nothing is preselected.
                        if (selectCategoryFilter != null) {
                            mCategoryFilterBean.addSelectedFilter(selectCategoryFilter)
                        }
                        mCategoryFilterBean.isConfirmFilter = if (isClickDrawFilter && mCategoryFilterBean.selectedFilter.size > 0) {
                            true
                        } else {
                            resultFilterOutsideAdapter?.getFilterCategoryValueByType()?.isConfirmFilter ?: false
                        }
                        searchFilterList.add(mCategoryFilterBean)
                    }
                    "attrList" -> {
                        if (mfc.attrList.isNullOrEmpty()) {
                            iterator.remove()
                            continue
                        }

                        // Each attribute becomes its own outside item, so one "attrList" entry can
                        // add several items. Index i is paired with attrSelectList[i], so both
                        // lists must share the same attribute order.
                        mfc.attrList?.forEachIndexed { i: Int, fab: FilterAttrBean ->
                            val attrFilterBean = SearchFilterAttrBean()
                            attrFilterBean.attrId = fab.attrId
                            attrFilterBean.attrName = fab.attrName
                            attrFilterBean.attrList = fab.valueList

                            //判断selectedFilter是否选中
                            val selectedSize = attrFilterBean.selectedFilter.size
                            val attrSelectListSize = resultFilterAdapter?.attrSelectList?.size
                            for (j in 0 until selectedSize) {
                                val selectAttr = attrFilterBean.selectedFilter[j]
                                attrFilterBean.attrList?.firstOrNull { attr ->
                                    selectAttr.filterId == attr.filterId
                                }?.isFocusable = true
                            }
                            if (!resultFilterAdapter?.attrSelectList.isNullOrEmpty()) {
                                val attrSelectList = resultFilterAdapter?.attrSelectList
                                // An attribute past the end of attrSelectList is left with no
                                // selection.
                                if (attrSelectList != null && i < attrSelectList.size) {
                                    attrFilterBean.addSelectedFilter(attrSelectList[i] ?: arrayListOf())
                                }
                            }
                            attrFilterBean.isConfirmFilter = if (isClickDrawFilter && attrFilterBean.selectedFilter.size > 0) {
                                true
                            } else {
                                // There are several attribute items, so the previous confirm state
                                // is looked up by attrId rather than by type.
                                resultFilterOutsideAdapter?.getFilterAttrValueById(attrFilterBean.attrId)?.isConfirmFilter ?: false
                            }
                            searchFilterList.add(attrFilterBean)
                        }
                    }
                    "mechanismList" -> {
                        if (mfc.mechanismList.isNullOrEmpty()) {
                            iterator.remove()
                            continue
                        }
                        val mechanismFilterBean = SearchFilterMechanismBean()
                        mechanismFilterBean.mechanismList = mfc.mechanismList
                        mechanismFilterBean.addSelectedFilter(
                            resultFilterAdapter?.mechanismSelectList ?: arrayListOf()
                        )
                        mechanismFilterBean.isConfirmFilter = if (isClickDrawFilter && mechanismFilterBean.selectedFilter.size > 0) {
                            true
                        } else {
                            resultFilterOutsideAdapter?.getFilterMechanismValueByType()?.isConfirmFilter ?: false
                        }
                        searchFilterList.add(mechanismFilterBean)
                    }
                    "deptList" -> {
                        if (mfc.deptList.isNullOrEmpty()) {
                            iterator.remove()
                            continue
                        }
                        val deptFilterBean = SearchFilterDeptBean()
                        deptFilterBean.deptList = mfc.deptList

                        deptFilterBean.addSelectedFilter(
                            resultFilterAdapter?.deptSelectList ?: arrayListOf()
                        )
                        deptFilterBean.isConfirmFilter = if (isClickDrawFilter && deptFilterBean.selectedFilter.size > 0) {
                            true
                        } else {
                            resultFilterOutsideAdapter?.getFilterDeptValueByType()?.isConfirmFilter ?: false
                        }
                        searchFilterList.add(deptFilterBean)
                    }
                    "projectList" -> {
                        if (mfc.projectList.isNullOrEmpty()) {
                            iterator.remove()
                            continue
                        }
                        val projectFilterBean = SearchFilterProjectBean()
                        projectFilterBean.projectList = mfc.projectList
                        projectFilterBean.addSelectedFilter(
                            resultFilterAdapter?.projectSelectList ?: arrayListOf()
                        )
                        projectFilterBean.isConfirmFilter = if (isClickDrawFilter && projectFilterBean.selectedFilter.size > 0) {
                            true
                        } else {
                            resultFilterOutsideAdapter?.getFilterProjectValueByType()?.isConfirmFilter ?: false
                        }
                        searchFilterList.add(projectFilterBean)
                    }
                    "goodsTypeList" -> {
                        if (mfc.goodsTypeList.isNullOrEmpty() || (mfc.goodsTypeList?.size ?: 0) <= 1) {
                            iterator.remove()
                            continue
                        }
                        val goodsTypeFilterBean = SearchFilterGoodsTypeBean()
                        goodsTypeFilterBean.goodsTypeList = mfc.goodsTypeList
                        //先做一遍数据匹配
                        val selectSpuTypeFilter: FilterSpuTypeBean? =
                            goodsTypeFilterBean.goodsTypeList?.firstOrNull { spuTypeItem ->
                                spuTypeItem.typeId == resultFilterAdapter?.spuTypeSelectId
                            }
                        if (selectSpuTypeFilter != null) {
                            goodsTypeFilterBean.addSelectedFilter(selectSpuTypeFilter)
                        }

                        goodsTypeFilterBean.isConfirmFilter = if (isClickDrawFilter && goodsTypeFilterBean.selectedFilter.size > 0) {
                            true
                        } else {
                            resultFilterOutsideAdapter?.getFilterGoodsTypeValueByType()?.isConfirmFilter ?: false
                        }
                        searchFilterList.add(goodsTypeFilterBean)
                    }

                    "serviceTags" -> {
                        if (mfc.serviceTags.isNullOrEmpty()) {
                            iterator.remove()
                            continue
                        }
                        val serviceTagsFilterBean = SearchFilterServiceBean()
                        serviceTagsFilterBean.serviceTags = mfc.serviceTags
                        serviceTagsFilterBean.addSelectedFilter(
                            resultFilterAdapter?.serviceTagSelectList ?: arrayListOf()
                        )
                        serviceTagsFilterBean.isConfirmFilter = if (isClickDrawFilter && serviceTagsFilterBean.selectedFilter.size > 0) {
                            true
                        } else {
                            resultFilterOutsideAdapter?.getFilterServiceTagValueByType()?.isConfirmFilter ?: false
                        }
                        searchFilterList.add(serviceTagsFilterBean)
                    }
                    else -> {}
                }
            }
        }

        // The outside adapter's expanded state follows whether the outside panel is currently
        // visible.
        if (findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility ==
            View.VISIBLE) {
            resultFilterOutsideAdapter?.isExpand(true)
        } else {
            resultFilterOutsideAdapter?.isExpand(false)
        }

        // The adapter and its click handler are created only once. Later calls swap in the new
        // list and restore focus instead.
        if (resultFilterOutsideAdapter == null) {
            resultFilterOutsideAdapter = SearchResultOutsideFilterAdapter(searchFilterList)
            resultFilterOutsideAdapter?.setItemClick { position, item ->
                item?.let {
                    // Tapping an unfocused item opens the panel for it, and tapping the focused
                    // item closes the panel.
                    if (!item.isFocusable) {
                        lastFocusableOutsideFilterPosition = position
                        //将重置按钮的Position记录
                        findViewById<TextView>(R.id.search_result_filter_outside_reset)?.tag = position
                        findViewById<LinearLayout>(R.id.search_result_filter_outside_confirm)?.tag =
                            position
                        findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility =
                            View.VISIBLE
                        findViewById<View>(R.id.bottomLineV)?.visibility = View.GONE
                        /* 当有获取焦点的内层筛选框，筛选框展开 */
                        resultFilterOutsideAdapter?.isExpand(true)
                        // The goods count is requested only when a panel opens, not when it
                        // closes.
                        EventBus.getDefault().post(GetGoodsCountEvent())
                    } else {
                        /*点击项失去焦点*/
                        lastFocusableOutsideFilterPosition = -1
                        findViewById<View>(R.id.bottomLineV)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility =
                            View.GONE

                        /* 当没有获取焦点的内层筛选框，筛选框收缩 */
                        resultFilterOutsideAdapter?.isExpand(false)
                    }
                    // Focus is flipped after the panel state is set, using the pre-tap isFocusable
                    // value.
                    resultFilterOutsideAdapter?.setItemFocusable(position, !item.isFocusable)

                    // Single-choice items reuse one adapter. Only goods type and category supply a
                    // preselected id, and any other single-choice type gets null.
                    if (item.isSingleChoice) {
                        resultFilterOutsideSingleAdapter?.setNewData(item.filterDataList)
                        resultFilterOutsideSingleAdapter?.clearAllFocusable()
                        var defaultFilterId: Int? = null
                        if (item is SearchFilterGoodsTypeBean) {
                            defaultFilterId = resultFilterAdapter?.spuTypeSelectId
                        } else if (item is SearchFilterCategoryBean) {
                            defaultFilterId = resultFilterAdapter?.categorySelectId
                        }
                        resultFilterOutsideSingleAdapter?.setDefaultFocusable(defaultFilterId)
                        findViewById<RecyclerView>(R.id.search_result_filter_outside_list)?.adapter =
                            resultFilterOutsideSingleAdapter
                    } else {
                        resultFilterOutsideMultipleAdapter?.setNewData(item.filterDataList)
                        resultFilterOutsideMultipleAdapter?.clearAllFocusable()

                        val fitList = when (item) {
                            is SearchFilterBrandBean -> {
                                val brandList = resultFilterAdapter?.brandSelectList ?: arrayListOf()
                                item.addSelectedFilter(brandList)
                                //处理内层数据选中项
                                item.selectedFilter
                            }
                            is SearchFilterMechanismBean -> {
                                val mechanismList = resultFilterAdapter?.mechanismSelectList ?: arrayListOf()
                                item.addSelectedFilter(mechanismList)
                                //处理内层数据选中项
                                item.selectedFilter
                            }

                            is SearchFilterProjectBean -> {
                                val projectList = resultFilterAdapter?.projectSelectList ?: arrayListOf()
                                item.addSelectedFilter(projectList)
                                //处理内层数据选中项
                                item.selectedFilter
                            }
                            is SearchFilterServiceBean -> {
                                val serviceTagList = resultFilterAdapter?.serviceTagSelectList ?: arrayListOf()
                                item.addSelectedFilter(serviceTagList)
                                //处理内层数据选中项
                                item.selectedFilter
                            }
                            is SearchFilterDeptBean -> {
                                val deptList = resultFilterAdapter?.deptSelectList ?: arrayListOf()
                                item.addSelectedFilter(deptList)
                                //处理内层数据选中项
                                item.selectedFilter
                            }

                            is SearchFilterAttrBean -> {
                                // The confirm tag was just set to this click's position. A tag
                                // that is not an Int gives null.
                                val view = findViewById<LinearLayout>(R.id.search_result_filter_outside_confirm)?.tag
                                val pos = if (view is Int) {
                                    view
                                }else {
                                    null
                                }
                                // The outside position counts every item before the attributes, so
                                // it is mapped to the attribute's own index in attrSelectList. The
                                // fallback is 0 when no mapping is available.
                                val attrRealPos = resultFilterOutsideAdapter?.getOutsideAttrRealPosition(pos) ?: 0
                                val attrList: ArrayList<FilterAttrValueBean> = ArrayList()
                                resultFilterAdapter?.attrSelectList?.get(attrRealPos)
                                    ?.forEach { it ->
                                    attrList.add(it)
                                }
                                //处理匹配好的选中项
                                item.addSelectedFilter(attrList)
                                item.selectedFilter
                            }
                            else -> arrayListOf()
                        }
                        resultFilterOutsideMultipleAdapter?.setDefaultFocusable(fitList)
                        findViewById<RecyclerView>(R.id.search_result_filter_outside_list)?.adapter =
                            resultFilterOutsideMultipleAdapter
                    }
                    // Posted so the runnable runs after the list has taken the new adapter.
                    findViewById<RecyclerView>(R.id.search_result_filter_outside_list)?.post(
                        FilterPostRunnable(this)
                    )
                }
            }
            findViewById<RecyclerView>(R.id.activity_search_result_filter_outside)?.adapter =
                resultFilterOutsideAdapter
        } else {
            resultFilterOutsideAdapter?.setNewData(searchFilterList)
            // setNewData drops the highlight, so the item whose panel is still open is focused
            // again. A value of -1 means no panel is open.
            if (lastFocusableOutsideFilterPosition > -1) {
                resultFilterOutsideAdapter?.setItemFocusable(lastFocusableOutsideFilterPosition, true)
            }
        }

        // The header receives only the surviving filter types, plus the raw attribute count from
        // the response.
        mSearchHeaderView?.buildCategory(
                searchFilterList,
                filterCondition?.attrList?.size ?: 0,
                showFilterTypeList,
                resultPresenter?.searchParams ?: SearchParam()
            )
        mSearchHeaderView?.buildWord(filterCondition?.categoryList ?: ArrayList())
        resultFilterAdapter?.setFilterData(filterCondition)
        findViewById<RecyclerView>(R.id.filter_list)?.adapter = resultFilterAdapter
        // Reset so the next rebuild without a drawer click falls back to each item's previous
        // confirm state.
        isClickDrawFilter = false
    }

}
