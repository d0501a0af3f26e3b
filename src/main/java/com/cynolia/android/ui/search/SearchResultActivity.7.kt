package com.cynolia.android.ui.search

import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.GetNewFilterSearchCountRequest
import com.cynolia.android.net.response.GetNewFilterSearchCountResponse
import com.cynolia.android.net.response.SearchFilterBean
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.view.SearchHeaderView

class SearchResultActivity : BaseActivity(),SearchResultContact.View{
    private var mSearchHeaderView: SearchHeaderView? = null
    private var resultPresenter: SearchResultPresenter? = null
    private var resultFilterAdapter: SearchResultFilterAdapter? = null

    private var filterType: FilterType = FilterType.SYNTHESIZE

    private var filterCondition: SearchFilterBean? = null
    private var mIsCorrect = "1"
    private var isCouponSearch = false
    private var couponSearchId = 0
    private var searchType = 0//0keyword 1categoryId 2brandId 3keyword
    private var searchId: Int? = null
    private var searchKeyword: String = ""
    /**
     * Fetches the result count for the pending filter choice and shows it in the header and in
     * both count labels.
     */
    private fun getFilterCount(
            type: Int = -1,
            checkedType: Int = -1
    ) {
        // Overrides go on the cloned params rather than on presenter.searchParams. Type 1 sets
        // spuType, type 2 sets filterCategory, and any other type sends the clone unchanged.
        val cloneParams = cloneSearchParams()
        when (type) {
            1 -> cloneParams?.spuType = checkedType
            2 -> cloneParams?.filterCategory = checkedType
        }
        val getNewFilterSearchCountRequest = GetNewFilterSearchCountRequest()
        getNewFilterSearchCountRequest.requestAsync(cloneParams, object : BaseCallback<GetNewFilterSearchCountResponse>() {
            override fun onSuccess(response: GetNewFilterSearchCountResponse?, userCore: UserCore?) {
                // A null response or null data leaves the shown counts as they were.
                response?.data?.let { data ->
                    mSearchHeaderView?.updateCount(data.showTotal)
                    findViewById<TextView>(R.id.goodsCountTv)?.text =
                            "(${data.showTotal} 件商品)"
                    findViewById<TextView>(R.id.sureCountTv)?.text =
                            "(${data.showTotal} 件商品)"
                }
            }
        })
    }
    /**
     * 开始过滤
     */
    private fun startFilter(isOutsideFilter: Boolean) {
        resultPresenter?.let {
            // With no adapter, each filter list becomes null rather than an empty array.
            it.searchParams.filterBrands = resultFilterAdapter?.brandSelectList?.map { b -> b.brandId }?.toTypedArray()
            it.searchParams.serviceTags = resultFilterAdapter?.serviceTagSelectList?.map { b -> b.type }?.toTypedArray()
            it.searchParams.filterDepts = resultFilterAdapter?.deptSelectList?.map { b -> b.departmentId }?.toTypedArray()
            it.searchParams.spuType = resultFilterAdapter?.spuTypeSelectId
            it.searchParams.filterCategory = resultFilterAdapter?.categorySelectId
            it.searchParams.filterMechanisms = resultFilterAdapter?.mechanismSelectList?.map { b -> b.mechanismId }?.toTypedArray()
            it.searchParams.filterProjects = resultFilterAdapter?.projectSelectList?.map { b -> b.projectId }?.toTypedArray()

            // Holds the selected value ids from every attribute group in one flat list.
            val allSelectIds = mutableListOf<Int?>()
            val allSelectAttrNameIds = mutableListOf<Int?>()
            resultFilterAdapter?.attrSelectList?.forEach { list ->
                allSelectIds.addAll(list.map { bean -> bean.attrValueId })
            }
            filterCondition?.attrList?.let { attrList ->
                for (index in attrList.indices) {
                    val attrId = attrList[index].attrId
                    var attrNameNum = 0
                    attrList[index].valueList?.forEach { bean ->
                        if (allSelectIds.contains(bean.attrValueId)) {
                            attrNameNum++
                        }
                    }
                    // Adds attrId once per selected value of this attribute, so an attribute 5
                    // with two picked values gives attrNameIds 5, 5.
                    for (i in 0 until attrNameNum) {
                        allSelectAttrNameIds.add(attrId)
                    }
                }
            }
            it.searchParams.filterAttrIds = allSelectIds.toTypedArray()
            it.searchParams.attrNameIds = allSelectAttrNameIds.toTypedArray()

            it.requestSearchResultList(true)

            showLoading()
            statSearchFilter(isOutsideFilter)
        }
    }

    override fun onResume() {
        super.onResume()
        resultPresenter?.let {
            it.getNoRead()
            it.getCartCount()
        }
    }

    private fun resetParams() {
        resultPresenter?.let { presenter ->
            presenter.searchParams = SearchParam()
            presenter.searchParams.platformId = 1
            presenter.searchParams.correct = mIsCorrect

            // Types 0 and 3 both search by keyword. An empty keyword, or a searchId that is
            // missing or not positive, is sent as null.
            when (searchType) {
                0 -> {
                    presenter.searchParams.keyword = if (searchKeyword.isNotEmpty())
                        searchKeyword
                    else
                        null
                }
                1 -> {
                    presenter.searchParams.categoryId =
                            if (searchId?:0 > 0) searchId else null
                }
                2 -> {
                    presenter.searchParams.brandId =
                            if (searchId?:0 > 0) searchId else null
                }
                3 -> {
                    presenter.searchParams.keyword = if (searchKeyword.isNotEmpty())
                        searchKeyword
                    else
                        null
                }
            }

            // Sends the enum position, so reordering FilterType changes the sort code the request
            // carries.
            presenter.searchParams.sortType = filterType.ordinal
            // couponId is set only for coupon searches; other searches keep the SearchParam
            // default.
            if (isCouponSearch) {
                presenter.searchParams.couponId = couponSearchId
            }
        }
    }

}
