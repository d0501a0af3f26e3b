package com.cynolia.android.ui.search

import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.FilterItemTypeEvent
import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterBrandBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterDeptBean
import com.cynolia.android.net.response.FilterMechanismBean
import com.cynolia.android.net.response.FilterProjectBean
import com.cynolia.android.net.response.FilterServiceTagBean
import com.cynolia.android.net.response.FilterSpuTypeBean
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.ui.adapter.SearchResultAdapter
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterMultipleAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterSingleAdapter
import com.cynolia.android.view.SearchHeaderView
import com.cynolia.android.view.SearchTitleHeader
import com.cynolia.android.view.SmartFooter

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    private var resultPresenter: SearchResultPresenter? = null
    private var resultAdapter: SearchResultAdapter? = null
    private var resultFilterAdapter: SearchResultFilterAdapter? = null
    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null
    private var resultFilterOutsideSingleAdapter: SearchResultOutsideFilterSingleAdapter? = null
    private var resultFilterOutsideMultipleAdapter: SearchResultOutsideFilterMultipleAdapter? = null

    private var searchKeyword: String = ""
    private var searchType: Int = 0
    private var searchFromInput = false
    private var searchId: Int? = 0  // 搜索类型id,如品牌id或者类型id
    /**
     * This copies searchId's initial value of 0 once, at construction. Later changes to searchId
     * are not reflected here.
     */
    private var searchId2: Int? = searchId // 搜索类型id,如品牌id或者类型id
    private var spuTypeId: Int? = null
    private var filterType = FilterType.SYNTHESIZE
    private var isCouponSearch = false
    private var couponSearchId = 0
    private var mPurchaseGuideData: PurchaseItemData? = null

    private var mFilterItemEventList = ArrayList<FilterItemTypeEvent>()
    private var mSearchHeaderView: SearchHeaderView? = null


    override fun doLogic() {
        // The presenter must exist before the block at the end reads its searchParams and sends
        // the first request.
        resultPresenter = SearchResultPresenter(this, this)

        //接收上页传递过来的数据
        intent?.let {
            searchKeyword = it.getStringExtra("search_keywords") ?: ""
            val keyId = it.getStringExtra("search_key_id")
            val keyId2 = it.getStringExtra("search_key_id_two")
            val spuID = it.getStringExtra("search_spu_id")
            searchType = it.getIntExtra("search_type", 0)
            couponSearchId = it.getIntExtra("search_coupon_id", 0)
            searchFromInput = it.getBooleanExtra("search_from_input", false)
            // toInt() throws NumberFormatException if the extra is non-empty but not numeric. A
            // missing or empty extra gives 0.
            searchId = if (keyId.isNullOrEmpty()) 0 else keyId.toInt()
            searchId2 = if (keyId2.isNullOrEmpty()) 0 else keyId2.toInt()
            // A null spuTypeId means no product type is preset. Unlike the key ids, it does not
            // default to 0.
            spuTypeId = if (spuID.isNullOrEmpty()) null else spuID.toInt()
            // A coupon search is any launch with a non-zero search_coupon_id.
            isCouponSearch = couponSearchId != 0
        }


        //初始化statusbar高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, both placeholder views are sized to the real status bar height.
            // Earlier versions collapse them to 1 pixel.
            findViewById<View>(R.id.status_bar)?.layoutParams?.height = BarUtils.getStatusBarHeight()
            findViewById<View>(R.id.filter_status_bar)?.layoutParams?.height =
                BarUtils.getStatusBarHeight()
        } else {
            findViewById<View>(R.id.status_bar)?.layoutParams?.height = 1
            findViewById<View>(R.id.filter_status_bar)?.layoutParams?.height = 1
        }

        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setRefreshHeader(
            SearchTitleHeader(
                this
            )
        )
        // The footer shows this message once no more pages are available.
        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setRefreshFooter(
            SmartFooter(this).apply { setFinishMessage("没有更多商品了") }
        )

        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setOnRefreshListener {
            onRefreshRequested(it)
        }

        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setOnLoadMoreListener {
            onLoadMoreRequested(it)
        }

        // 筛选 横向列表
        findViewById<RecyclerView>(R.id.activity_search_result_filter_outside)?.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // 筛选 一行两个
        findViewById<RecyclerView>(R.id.search_result_filter_outside_list)?.layoutManager =
            GridLayoutManager(this, 2)
        findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.setOnClickListener {
            onFilterOutsideRootClick(it)
        }
        findViewById<LinearLayout>(R.id.search_result_filter_outside_content)?.setOnClickListener {
            onFilterOutsideContentClick(it)
        }

        // 单选: 切换商品类型或分类后清空其他选择并重新统计
        resultFilterOutsideSingleAdapter = SearchResultOutsideFilterSingleAdapter(arrayListOf())
        resultFilterOutsideSingleAdapter?.setItemClick { position, item ->
            resultFilterOutsideSingleAdapter?.setItemFocusable(position)
            if (item is FilterSpuTypeBean) {
                // Clicking the already selected type does nothing. Only a change clears the other
                // selections and recounts.
                if (item.typeId != resultFilterAdapter?.spuTypeSelectId) {
                    resultFilterAdapter?.spuTypeSelectId = item.typeId
                    // Changing the product type also drops the category. Changing the category
                    // (below) keeps the type.
                    resultFilterAdapter?.categorySelectId = null
                    resultFilterAdapter?.clearSelectState()
                    resultFilterAdapter?.notifyDataSetChanged()
                    // A null typeId is sent to the count request as -1.
                    getFilterCount(1, item.typeId ?: -1)
                    // The event list is reset so that it holds only the single-choice item just
                    // picked.
                    mFilterItemEventList.clear()
                    mFilterItemEventList.add(FilterItemTypeEvent(0, item))
                }
            } else if (item is FilterCategoryBean) {
                if (item.categoryId != resultFilterAdapter?.categorySelectId) {
                    resultFilterAdapter?.categorySelectId = item.categoryId
                    resultFilterAdapter?.clearSelectState()
                    resultFilterAdapter?.notifyDataSetChanged()
                    getFilterCount(2, item.categoryId ?: -1)
                    mFilterItemEventList.clear()
                    mFilterItemEventList.add(FilterItemTypeEvent(0, item))
                }
            }

        }
        // 多选: 已选中则移除,未选中则加入
        resultFilterOutsideMultipleAdapter = SearchResultOutsideFilterMultipleAdapter(arrayListOf())
        resultFilterOutsideMultipleAdapter?.setItemClick { position, item ->
            item ?: return@setItemClick
            // The item's focus state is flipped before the selection list changes. The list change
            // then mirrors the new state.
            resultFilterOutsideMultipleAdapter?.setItemFocusable(position, !(item.isFocusable))

            var curItem: FilterItemType? = item
            when (curItem) {
                is FilterBrandBean -> {
                    resultFilterAdapter?.brandSelectList?.let {
                        // Matching is by id, not by reference, so a different bean with the same
                        // brandId deselects the stored one. Because contains() checked the same
                        // key, indexOfFirst never returns -1 here.
                        if (it.map { bean -> bean.brandId }.contains(curItem.brandId)) {
                            val temp = it.indexOfFirst { option ->
                                option.brandId == curItem.brandId
                            }
                            it.removeAt(temp)
                        } else {
                            it.add(curItem)
                        }
                    }
                    resultFilterAdapter?.notifyDataSetChanged()
                    getFilterCount()
                }
                is FilterMechanismBean -> {
                    resultFilterAdapter?.mechanismSelectList?.let {
                        if (it.map { bean -> bean.mechanismId }.contains(curItem.mechanismId)) {
                            val temp = it.indexOfFirst { option ->
                                option.mechanismId == curItem.mechanismId
                            }
                            it.removeAt(temp)
                        } else {
                            it.add(curItem)
                        }
                    }
                    resultFilterAdapter?.notifyDataSetChanged()
                    getFilterCount()
                }
                is FilterProjectBean -> {
                    resultFilterAdapter?.projectSelectList?.let {
                        if (it.map { bean -> bean.projectId }.contains(curItem.projectId)) {
                            val temp = it.indexOfFirst { option ->
                                option.projectId == curItem.projectId
                            }
                            it.removeAt(temp)
                        } else {
                            it.add(curItem)
                        }
                    }
                    resultFilterAdapter?.notifyDataSetChanged()
                    getFilterCount()
                }
                is FilterServiceTagBean -> {
                    resultFilterAdapter?.serviceTagSelectList?.let {
                        // Service tags are matched on their type field. Two tags with the same
                        // type count as the same selection.
                        if (it.map { bean -> bean.type }.contains(curItem.type)) {
                            val temp = it.indexOfFirst { option ->
                                option.type == curItem.type
                            }
                            it.removeAt(temp)
                        } else {
                            it.add(curItem)
                        }
                    }
                    resultFilterAdapter?.notifyDataSetChanged()
                    getFilterCount()
                }
                is FilterDeptBean -> {
                    resultFilterAdapter?.deptSelectList?.let {
                        if (it.map { bean -> bean.departmentId }.contains(curItem.departmentId)) {
                            val temp = it.indexOfFirst { option ->
                                option.departmentId == curItem.departmentId
                            }
                            it.removeAt(temp)
                        } else {
                            it.add(curItem)
                        }
                    }
                    resultFilterAdapter?.notifyDataSetChanged()
                    getFilterCount()
                }
                is FilterAttrValueBean -> {
                    // 确认按钮的tag记录当前属性在外部栏中的位置
                    val leftPosition: Int? =
                        findViewById<LinearLayout>(R.id.search_result_filter_outside_confirm)?.tag as? Int
                    // The confirm button's tag holds the attribute's position in the outside bar.
                    // If the tag is missing or not an Int, the position falls back to 0, so the
                    // first attribute list is edited.
                    val leftRealPosition =
                        resultFilterOutsideAdapter?.getOutsideAttrRealPosition(leftPosition) ?: 0
                    resultFilterAdapter?.attrSelectList?.let {
                        // If no selection list exists at this attribute position, the click only
                        // changes focus and recounts.
                        it[leftRealPosition]?.let { curList ->
                            if (curList.map { bean -> bean.attrValueId }.contains(curItem.attrValueId)) {
                                val temp = curList.indexOfFirst { option ->
                                    option.attrValueId == curItem.attrValueId
                                }
                                curList.removeAt(temp)
                            } else {
                                curList.add(curItem)
                            }
                        }
                    }
                    resultFilterAdapter?.notifyDataSetChanged()
                    getFilterCount()
                }
                else -> {}
            }
        }

        // 重置
        findViewById<TextView>(R.id.search_result_filter_outside_reset)?.setOnClickListener {
            onResetClick(it)
        }

        // 确认
        findViewById<LinearLayout>(R.id.search_result_filter_outside_confirm)?.setOnClickListener {
            onConfirmClick(it)
        }


        findViewById<RecyclerView>(R.id.list_search_result)?.layoutManager =
            LinearLayoutManager(this)
        mSearchHeaderView = SearchHeaderView(this)
        resultAdapter =
            SearchResultAdapter(searchType, searchKeyword, searchId, mSearchHeaderView ?: SearchHeaderView(this), mPurchaseGuideData)

        findViewById<RecyclerView>(R.id.list_search_result)?.adapter = resultAdapter

        findViewById<RecyclerView>(R.id.filter_list)?.layoutManager = LinearLayoutManager(this)

        // searchId2 fills the second slot only for searchType 2 and the third slot only for
        // searchType 1. This matches the category and brand filters set on the presenter below.
        resultFilterAdapter =
            SearchResultFilterAdapter(
                spuTypeId,
                if (searchType == 2) searchId2 else null,
                if (searchType == 1) searchId2 else null
            )
        findViewById<RecyclerView>(R.id.filter_list)?.adapter = resultFilterAdapter

        resultPresenter?.let { presenter ->
            if (searchType == 0 && !isCouponSearch) {
                presenter.addHistoryToDatabase(searchKeyword)
            }
            // resetParams() must run before the preset filters are assigned, or it would clear
            // them.
            resetParams()
            // A searchId2 of 0 means no preset brand or category. Example: search_key_id_two "12"
            // with searchType 1 sends filterBrands [12].
            if (searchId2 == null || searchId2 != 0) {
                if (searchType == 1) {
                    presenter.searchParams.filterBrands = arrayOf(searchId2)
                } else if (searchType == 2) {
                    presenter.searchParams.filterCategory = searchId2
                }
            }
            if (spuTypeId != null) {
                presenter.searchParams.spuType = spuTypeId
            }

            // Entries from a category load the purchase guide list instead of requesting results
            // directly.
            if (intent?.getBooleanExtra("is_from_category", false) == true)
                getPurchaseGuideList()
            else
                presenter.requestSearchResultList(true)

            // The loading view is shown after the request starts, in both branches.
            showLoading()
        }

        setTitleStyle()
        setFilterStyle(filterType)
    }


}
