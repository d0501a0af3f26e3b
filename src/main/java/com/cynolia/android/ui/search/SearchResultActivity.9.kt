package com.cynolia.android.ui.search

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.response.PageInfoBean
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.net.response.SearchFilterBean
import com.cynolia.android.net.response.SearchResultData
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.adapter.AdapterClickListener
import com.cynolia.android.ui.adapter.SearchResultAdapter
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.common.bean.SKU

class SearchResultActivity : BaseActivity(), SearchResultContact.View{

    private var pageInfo: PageInfoBean? = null
    private var resultList: ArrayList<SKU>? = null
    private var filterCondition: SearchFilterBean? = null
    private var priceAuth: Boolean? = null
    private var resultAdapter : SearchResultAdapter? = null
    private var resultFilterAdapter : SearchResultFilterAdapter? = null
    private var isCouponSearch: Boolean = false
    private var mPurchaseGuideData: PurchaseItemData? = null
    private var mIsSearchCorrect: Boolean = false
    private var showEnquiryFlag = false
    private var mFirstEnterTotalSize = -1
    private var searchConditionOrder: String = ""
    private var isConfirmFilter = false
    private var filterLayoutVisible = true

    override fun searchResultSuccess(data: SearchResultData?) {
        isConfirmFilter = false
        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.finishLoadMore()
        hideLoading()

        if (data != null){
            pageInfo = data.pageInfo
            filterCondition = data.filterCondition
            priceAuth = data.searchInfo?.checkPriceAuth
            data.searchInfo?.titleName?.let {
                if(it.isNotEmpty()){
                    findViewById<TextView>(R.id.tv_search_title)?.text = it
                }
            }
            mIsSearchCorrect = data.searchInfo?.isCorrect == "1"

            data.searchInfo?.correctedKeyword?.let{ searchErrorRecovery(it) }

            if (data.searchInfo?.isCorrect == "1" && resultList?.map { it.skuFlag }?.contains(3) == false){ //spellCorrect为1了 但是没有cell
                resultAdapter?.setCorrectedKeyword(data.searchInfo?.correctedKeyword ?:"" )

                resultList?.apply {
                    SKU().apply { skuFlag = 3}.let { this.add(0,it) }
                }
            }

            searchConditionOrder = data.searchConditionOrder ?:""
        }

        pageInfo?.let {
            it.list?.let { l ->
                if(it.isFirstPage == true) {
                    resultList = l
                    if (l.isNotEmpty() && mPurchaseGuideData != null) {
                        // The purchase-guide cell (flag 6) goes at index 3 when there are more
                        // than three items, otherwise at the end. For example, 5 items puts it
                        // fourth, while 2 items puts it third and last.
                        if (resultList?.size ?: 0 > 3) {
                            resultList?.apply {
                                SKU().apply {
                                    skuFlag = 6
                                }.let { add(3, it) }
                            }
                        } else {
                            resultList?.apply {
                                add(SKU().apply {
                                    skuFlag = 6
                                })
                            }
                        }
                    }

                    // A new first page allows the enquiry cell to be inserted again further down.
                    showEnquiryFlag = false
                    findViewById<RecyclerView>(R.id.list_search_result)?.scrollToPosition(0)
                }else{
                    // Later pages are appended after any cells already inserted, so those cells
                    // keep their positions.
                    resultList?.addAll(l)
                }
            }

            // A null hasNextPage is treated the same as false.
            if(it.hasNextPage != true){
                findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setNoMoreData(true)
            }else{
                findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setNoMoreData(false)
            }

            // Only the first response's total is kept. It lets an empty first search show the full
            // empty page, while an empty result after filtering shows an empty cell inside the
            // list.
            if(mFirstEnterTotalSize == -1){
                mFirstEnterTotalSize = it.total?.toInt() ?: 0
            }

        }


        // The flag 5 header is added once, and only when there are results. The correction cell
        // added below ends up above it, giving the order 3, 5, then goods.
        if(resultList?.map { it.skuFlag }?.contains(5)==false){
            if(resultList?.isNotEmpty() == true){
                resultList?.apply {
                    add(0, SKU().apply { skuFlag = 5 })
                }
            }
        }

        if(data?.searchInfo?.isCorrect == "1" && resultList?.map { it.skuFlag }?.contains(3) == false){
            resultAdapter?.setCorrectedKeyword(data.searchInfo?.correctedKeyword ?:"")
            resultList?.apply { this.add(0, SKU().apply { skuFlag = 3 }) }
        }

        if (resultList?.isNotEmpty()==true){
            findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.visibility = View.VISIBLE
            // A size of 1 here means the list holds only the correction cell, so an empty cell
            // (flag 4) is added after it.
            if(data?.searchInfo?.isCorrect == "1" && resultList?.size == 1){ //只集气了SPELL_CORRECT cell
                resultList?.add(SKU().apply { skuFlag = 4 })
                resultAdapter?.setMEmptyView(initEmptyView())
            }else{
                findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.GONE
            }

            resultAdapter?.apply {
                setPriceAuth(priceAuth)
                setCouponDesc(data?.searchInfo?.titleName)
                if(isCouponSearch) {
                    // The coupon cell (flag 2) must stay at index 0 and is not duplicated on later
                    // pages.
                    if(resultList?.get(0)?.skuFlag != 2){
                        resultList?.apply {
                            add(0, SKU().apply { skuFlag = 2 })
                        }
                    }
                } else if(!showEnquiryFlag && !(data?.searchInfo?.isCorrect == "1" && resultList?.size == 1)){
                    resultList?.apply {
                        // The enquiry cell (flag 1) is placed at index 10 when possible, otherwise
                        // at the end. It is skipped when an empty cell is present. showEnquiryFlag
                        // keeps it to one per search.
                        if(size >= 10){
                            add(10, SKU().apply { skuFlag = 1 })
                        }else{
                            if(resultList?.map { it.skuFlag }?.contains(4) == false) {
                                add(SKU().apply { skuFlag = 1 })
                            }
                        }
                        showEnquiryFlag = true
                    }
                }
                setList(resultList, object  : AdapterClickListener {
                    override fun itemClick(position: Int) {
                        // This guard stops a fast double tap from opening the detail page twice.
                        if (!ClickUtil.isFastDoubleClick()) {
                            // position indexes resultList including the inserted cells, so every
                            // lookup uses the same list.
                            statResultGoods(position, resultList?.get(position)?.skuNo, resultList?.get(position)?.skuName)

                            startActivity(Intent(this@SearchResultActivity,GoodsDetailActivity::class.java).apply {
                                this.putExtra("goods_id", resultList?.get(position)?.skuNo)
                            })
                        }
                    }
                })
                notifyDataSetChanged()
            }
        } else {
            findViewById<ConstraintLayout>(R.id.search_result_filter_base_layout)?.visibility = View.GONE
            if(mFirstEnterTotalSize == 0){ // 首次进入结果为0
                findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.visibility = View.GONE
                setEmptyView(BaseCallback.Exception.Business)
            } else {
                if(isCouponSearch){
                    resultList?.add(0, SKU().apply { skuFlag = 2 })
                }
                resultList?.add(SKU().apply { skuFlag = 4 })
                resultAdapter?.setMEmptyView(initEmptyView())
                resultAdapter?.setList(resultList)
                resultAdapter?.notifyDataSetChanged()
            }
        }
        if(!filterLayoutVisible){
            startFilterLayoutTransAnim(false)
        }
        setFilterDrawer()

    }

    override fun searchResultFailed(code: BaseCallback.Exception) {
        isConfirmFilter = false
        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.finishLoadMore()
        hideLoading()
        if(!filterLayoutVisible){
            startFilterLayoutTransAnim(false)
        }
        setFilterDrawer()
        setEmptyView(code)
    }

    override fun searchFilterSuccess(data: SearchResultData?, isInnerDrawer: Boolean, isGetCount: Boolean) {
        data?.apply {
            // A null or 0 id means "all". Any other selection keeps the current category list
            // instead of taking the narrowed one from the response.
            if(resultFilterAdapter?.categorySelectId != null && resultFilterAdapter?.categorySelectId != 0){ //非全部时要用原先的categoryList
                this.filterCondition?.apply {
                    this.categoryList = this@SearchResultActivity.filterCondition?.categoryList
                }
            }
            this@SearchResultActivity.filterCondition = this.filterCondition
            setFilterDrawer()
            if(isInnerDrawer){
                startFilter(false)
            }
            if(isGetCount){
                getFilterCount()
            }
        }
    }

}
