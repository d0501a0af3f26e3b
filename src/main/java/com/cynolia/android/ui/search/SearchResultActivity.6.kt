package com.cynolia.android.ui.search

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.solledex.util.SP
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.response.SearchFilterBean
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    /**
     * desc is only a constructor parameter, so it cannot be read back from a constant.
     */
    enum class FilterType(desc: String) {
        SYNTHESIZE("综合"),
        DELIVERY_DATE("货期"),
        SALES("销量")
    }

    private var resultPresenter: SearchResultPresenter? = null

    private var resultFilterAdapter: SearchResultFilterAdapter? = null
    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null

    private var searchFromInput = false
    private var searchKeyword = ""
    private var lastFocusableOutsideFilterPosition = -1
    private var filterType = FilterType.SYNTHESIZE
    private var isClickDrawFilter = false
    private var filterCondition: SearchFilterBean?= null

    /**
     * 搜索结果页点击事件
     *
     * @param view 被点击的控件
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.tv_search, R.id.et_input_search -> {
                statResultResearch()
                val intent = Intent(this, SearchInputActivity::class.java)
                // The current keyword is passed back only when this search started from the input
                // page; otherwise the input page opens empty.
                intent.putExtra("search_keywords", if (searchFromInput) searchKeyword else "")
                startActivity(intent)
            }
            R.id.iv_menu -> SatelliteMenuDialog(directMsgCount).show(
                    supportFragmentManager,
                    "SearchResultActivity"
            )
            // Opening the drawer collapses the outside filter and drops its focus, so -1 means no
            // outside filter item is focused.
            R.id.btn_filter -> {
                findViewById<DrawerLayout>(R.id.drawer_search_result)?.openDrawer(Gravity.END)
                lastFocusableOutsideFilterPosition = -1
                findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility = View.GONE
                resultFilterOutsideAdapter?.isExpand(false)
                resultFilterOutsideAdapter?.clearAllFocusable()
                getFilterCount()
            }
            R.id.tv_synthesize ->{
                // While the outside filter panel is showing, a tab tap only hides the panel and
                // leaves the sort unchanged.
                if (findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility == View.VISIBLE) {
                    hideOutsideFilter()
                }else {
                    filterType = FilterType.SYNTHESIZE
                    setFilterStyle(SearchResultActivity.FilterType.SYNTHESIZE)
                    // Without a presenter the tab style still changes, but nothing is cleared or
                    // requested.
                    resultPresenter?.let {
                        // Choosing a sort clears the drawer selections. The mechanism and project
                        // indexes are cleared only by the reset button.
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
            R.id.tv_delivery_date -> {
                if (findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility == View.VISIBLE) {
                    hideOutsideFilter()
                }else {
                    filterType = FilterType.DELIVERY_DATE
                    setFilterStyle(SearchResultActivity.FilterType.DELIVERY_DATE)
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
            R.id.tv_sales -> {
                if (findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility == View.VISIBLE) {
                    hideOutsideFilter()
                }else {
                    filterType = FilterType.SALES
                    setFilterStyle(SearchResultActivity.FilterType.SALES)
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
            R.id.iv_cart ->{
                // When "cartSwitch" is unset it defaults to false and the native cart opens.
                // Otherwise the Flutter "cartPage" opens with no arguments.
                if (SP.getBoolean("cartSwitch", false)) {
                    val flutterParams = HashMap<String, Any>()
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("cartPage")
                        .arguments(flutterParams)
                        .build()
                    FlutterBoost.instance().open(options)
                }else{
                    startActivity(Intent(this, CartActivity::class.java))
                }
                // Logged after either cart route is opened.
                statResultGotoCart()
            }
            R.id.ll_error_correct -> errorCorrect()
            R.id.btn_reset ->{
                // Reset clears every drawer selection and reloads the filter conditions. The
                // drawer stays open.
                resultPresenter?.let {
                    resetParams()
                    resultFilterAdapter?.clearSelectState()
                    resultFilterAdapter?.spuTypeSelectId = null
                    resultFilterAdapter?.categorySelectId = null
                    resultFilterAdapter?.spuTypeSelectIndex = null
                    resultFilterAdapter?.categorySelectIndex = null
                    resultFilterAdapter?.serviceTagSelectMaxIndex = null
                    resultFilterAdapter?.mechanismSelectMaxIndex = null
                    resultFilterAdapter?.projectSelectMaxIndex = null
                    it.requestFilterCondition(true,true)
                }
            }
            R.id.btn_filter_determine -> {
                findViewById<DrawerLayout>(R.id.drawer_search_result)?.closeDrawers()
                // Set before startFilter so the search it starts is marked as coming from the
                // drawer.
                isClickDrawFilter = true
                startFilter(false)
            }
        }
    }

    /**
     * Writes the adapter's current drawer selections into the presenter's searchParams and returns
     * that object; with no presenter it returns a new, empty SearchParam.
     */
    private fun cloneSearchParams(): SearchParam {
        resultPresenter?.run {
            searchParams.spuType = resultFilterAdapter?.spuTypeSelectId
            searchParams.filterCategory = resultFilterAdapter?.categorySelectId
            // With no adapter, each of these filters is set to null rather than to an empty array.
            searchParams.filterBrands = resultFilterAdapter?.brandSelectList?.map { it.brandId }?.toTypedArray()
            searchParams.serviceTags = resultFilterAdapter?.serviceTagSelectList?.map { it.type }?.toTypedArray()
            searchParams.filterDepts = resultFilterAdapter?.deptSelectList?.map { it.departmentId }?.toTypedArray()
            searchParams.filterMechanisms = resultFilterAdapter?.mechanismSelectList?.map { it.mechanismId }?.toTypedArray()
            searchParams.filterProjects = resultFilterAdapter?.projectSelectList?.map { it.projectId }?.toTypedArray()

            val attrIdList = ArrayList<Int?>()
            val filterAttrIds = ArrayList<Int?>()
            resultFilterAdapter?.attrSelectList?.forEach {
                attrIdList.addAll(it.map { attr -> attr.attrValueId })
            }
            // one attribute name id for each selected value of that attribute
            filterCondition?.attrList?.let {
                for(i in it.indices){
                    val id = it[i].attrId
                    var size = 0
                    it[i].valueList?.forEach { attr ->
                        if(attrIdList.contains(attr.attrValueId)){size += 1}
                    }
                    for(i in 0 until size){
                        filterAttrIds.add(id)
                    }
                }
            }
            // filterAttrIds holds the selected value ids and attrNameIds the matching attribute
            // ids. For example, two selected values of attribute 5 and one of attribute 9 give
            // attrNameIds 5, 5, 9.
            searchParams.filterAttrIds = attrIdList.toTypedArray()
            searchParams.attrNameIds = filterAttrIds.toTypedArray()

            return searchParams
        }

        return SearchParam()
    }

}
