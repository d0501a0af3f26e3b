package com.cynolia.android.ui.search

import android.content.Intent
import android.text.Html
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.android.net.request.InquiryRequest
import com.cynolia.android.net.request.PurchaseGuideRequest
import com.cynolia.android.net.response.PurchaseGuideResponse
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.GoodsTrackData
import com.cynolia.android.stat.bean.SearchFilterTrackData
import com.cynolia.android.ui.adapter.SearchResultAdapter
import com.cynolia.android.ui.inquiry.InquiryActivity
import com.cynolia.library.view.BubbleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    //0:为搜索结果，1：类目搜索结果，2：品牌搜索结果，3：优惠券搜索结果
    private var searchType : Int = 0
    private var searchKeyword = ""
    private var searchId : Int? = null

    private var cartCountBubble: BubbleView? = null

    private var resultAdapter: SearchResultAdapter? = null

    private var resultPresenter: SearchResultPresenter? = null

    private var mPurchaseGuideData: PurchaseItemData? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            val drawerSearchResult = findViewById<DrawerLayout>(R.id.drawer_search_result)
            if(drawerSearchResult != null) {
                // Back first closes the end drawer when it is open and consumes the key; otherwise
                // it falls through to the default handling.
                if(drawerSearchResult.isDrawerOpen(Gravity.END)) {
                    drawerSearchResult.closeDrawers()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Delivered on the main thread because the handler reads views and starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun inquiryEvent(event: InquiryEvent) {
        if(getActivityStateOk()){
            var keyword = searchKeyword
            // Category and brand searches report the title shown on screen rather than
            // searchKeyword; coupon searches send an empty name, both to the stat and to the
            // inquiry form.
            if(searchType == 1 || searchType == 2){
                keyword = findViewById<TextView>(R.id.tv_search_title)?.text.toString()
            }
            if (searchType == 3) {
                keyword = ""
            }
            statResultGoods(10, null, keyword)
            val param = InquiryRequest.Param(
                goodsquantity = 3,
                isreport = 4,
                goodsName = keyword
            )
            val intent = Intent(
                this,
                InquiryActivity::class.java)
            // The parameter is keyed by its class name, so InquiryActivity has to read it back
            // with the same key.
            intent.putExtra(InquiryRequest.Param::class.java.name, param)
            intent.putExtra("inquiry_page_from", "SearchResultActivity")
            startActivity(intent)
        }
    }

    override fun getCartCountSuccess(cartCount: Int, isAuthPass: Boolean) {
        if(isAuthPass){
            findViewById<FrameLayout>(R.id.layout_float_cart_count)?.visibility = View.VISIBLE
            // Negative counts are shown as 0.
            cartCountBubble?.setNum(if (cartCount > 0) cartCount else 0)
        }else{
            // Without auth the floating cart is hidden and its bubble reset to 0.
            findViewById<FrameLayout>(R.id.layout_float_cart_count)?.visibility = View.GONE
            cartCountBubble?.setNum(0)
        }
    }

    /**
     * 统计搜索结果页再次搜索事件
     */
    private fun statResultResearch() {
        var spm: String = StatSpm.searchResultKeywordResearch
        // Keyword search (type 0) and any unlisted type keep the keyword spm.
        when(searchType){
            1 -> {
                spm = StatSpm.searchResultCategoryResearch
            }
            2 -> {
                spm = StatSpm.searchResultBrandResearch
            }
            3 -> {
                spm = StatSpm.searchResultCouponResearch
            }
        }
        var categoryKeyword = searchKeyword
        if(searchType != 0){
            // If the title view is missing, the nullable text turns into the string "null" here.
            categoryKeyword = findViewById<TextView>(R.id.tv_search_title)?.text.toString()
        }
        StatMap.stat(JSONObject().put("title", categoryKeyword).toString(), spmId = spm)
    }

    /**
     * 统计搜索过滤事件
     * @param isOutsideFilter 外部过滤
     */
    private fun statSearchFilter(isOutsideFilter :Boolean){
        val params = resultPresenter?.getSearchParams()
        // Nothing is tracked when there is no presenter or it has no search params.
        if(params != null){
            val searchFilterTrackData = SearchFilterTrackData()
            when(searchType){
                0 -> {
                    searchFilterTrackData.searchType = "0"
                    if(params.keyword != null){
                        searchFilterTrackData.searchWords = params.keyword!!
                    }
                }
                1 -> {
                    searchFilterTrackData.searchType = "1"
                    if(params.categoryId != null){
                        searchFilterTrackData.categoryId = params.categoryId!!.toInt()
                    }
                    // The name is only set when the title is non-empty, so an empty title leaves
                    // the field unset.
                    if((findViewById<TextView>(R.id.tv_search_title)?.text?.toString()?.length ?: 0) > 0){
                        searchFilterTrackData.categoryName = findViewById<TextView>(R.id.tv_search_title)?.text?.toString()
                    }
                }
                2 -> {
                    searchFilterTrackData.searchType = "2"
                    if(params.brandId != null){
                        searchFilterTrackData.brandId = params.brandId!!.toInt()
                    }
                    if((findViewById<TextView>(R.id.tv_search_title)?.text?.toString()?.length ?: 0) > 0){
                        searchFilterTrackData.brandName = findViewById<TextView>(R.id.tv_search_title)?.text?.toString()
                    }
                }
                3 -> {
                    searchFilterTrackData.searchType = "3"
                    if(params.couponId != null){
                        searchFilterTrackData.couponId = params.couponId!!.toInt()
                    }
                }
            }
            if(params.spuType != null){
                searchFilterTrackData.spuType = params.spuType!!.toInt()
            }
            if(params.sortType != null){
                searchFilterTrackData.sortType = params.sortType!!.toInt()
            }
            // Starts from the keyword spm, which type 0 and unlisted types keep; types 1 to 3
            // replace it, each with its outside or inner variant.
            var spm = getKeywordFilterSpm(isOutsideFilter)
            when(searchType){
                1 -> {
                    spm = if(isOutsideFilter) StatSpm.searchOutsideFilterCategory else StatSpm.searchFilterCategory
                }
                2 -> {
                    spm = if(isOutsideFilter) StatSpm.searchOutsideFilterBrand else StatSpm.searchFilterBrand
                }
                3 -> {
                    spm = if(isOutsideFilter) StatSpm.searchOutsideFilterCoupon else StatSpm.searchFilterCoupon
                }
            }
            StatMap.stat(GsonUtils.toJson(searchFilterTrackData), spmId = spm)
        }
    }

    private fun getKeywordFilterSpm(isOutsideFilter: Boolean): String {
        return if(isOutsideFilter) StatSpm.searchOutsideFilterKeyword else StatSpm.searchFilterKeyword
    }

    /**
     * 统计页面停留时长
     * @param time 页面驻留时长
     */
    override fun statPageStayTime(time: Long?) {
        // Type 0 and unlisted types use this id; types 1 to 3 override it.
        var spmId ="10041006"
        when(searchType){
            1 -> {
                spmId = "10041002"
            }
            2 -> {
                spmId = "10041005"
            }
            3 -> {
                spmId = "10041025"
            }
        }
        StatMap.statPage(spmId, duration = time)
    }

    /**
     * 搜索结果页去购物车事件
     */
    private fun statResultGotoCart() {
        // Same type-to-spm mapping as the other stat methods; type 0 keeps the default.
        var spm = StatSpm.searchFilterGotoCart
        when(searchType){
            1 -> {
                spm = StatSpm.searchFilterCateGoodsListGotoCart
            }
            2 -> {
                spm = StatSpm.searchFilterBrandGoodsListGotoCart
            }
            3 -> {
                spm = StatSpm.searchFilterCouponGoodsListGotoCart
            }
        }
        StatMap.stat(null, spmId = spm)
    }

    private fun statResultGoods(pos :Int, skuNo :String?, skuName :String?) {
        var spm = StatSpm.searchFilterKeywordGoods
        // Position 10 is the value inquiryEvent passes and picks the inquiry spm for the search
        // type; every other position picks the goods-list spm.
        when(pos){
            10 ->{
                spm = StatSpm.searchFilterKeywordGoodsFinds
                when(searchType){
                    1 -> {
                        spm = StatSpm.searchFilterCateGoodsFinds
                    }
                    2 -> {
                        spm = StatSpm.searchFilterBrandGoodsFinds
                    }
                    3 -> {
                        spm = StatSpm.searchFilterCouponGoodsFinds
                    }
                }
            }
            else ->{
                when(searchType){
                    1 -> {
                        spm = StatSpm.searchFilterCateGoods
                    }
                    2 -> {
                        spm = StatSpm.searchFilterBrandGoods
                    }
                    3 -> {
                        spm = StatSpm.searchFilterCoupon
                    }
                }
            }
        }
        val goodsTrackData = GoodsTrackData()
        goodsTrackData.skuNo = skuNo
        goodsTrackData.skuName = skuName
        StatMap.stat(GsonUtils.toJson(goodsTrackData), spmId = spm)
    }

    private fun searchErrorRecovery(key:String) {
        // The tag holds searchKeyword next to the shown text; the text fills the resource's format
        // arguments with key and then searchKeyword and is parsed as HTML.
        findViewById<TextView>(R.id.searchErrorRecoveryTv).tag = searchKeyword
        findViewById<TextView>(R.id.searchErrorRecoveryTv).text = Html.fromHtml(getString(R.string.search_error_recovery_text, key, searchKeyword))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the scroll listener and the EventBus registration so neither keeps a reference to
        // or calls into this destroyed activity.
        findViewById<RecyclerView>(R.id.list_search_result)?.removeOnScrollListener(scrollListener)
        EventBus.getDefault().unregister(this)
    }

    private fun getPurchaseGuideList() {
        val request = PurchaseGuideRequest()
        val type = 1
        val keywords = searchKeyword
        val queryType = 1
        // With no searchId the request gets an empty string rather than null.
        val keywordStr = searchId?.toString() ?: ""
        request.requestAsync(
            param = PurchaseGuideRequest.Param(type, queryType, keywords, 1, null, keywordStr),
            callback = object : BaseCallback<PurchaseGuideResponse>(false) {
                override fun onSuccess(response: PurchaseGuideResponse?, userCore: UserCore?) {
                    response?.data?.let {
                        // Only the first guide item is kept; an empty or absent list leaves
                        // mPurchaseGuideData as it was.
                        it.purchaseList?.let { list ->
                            if (list.size > 0) {
                                mPurchaseGuideData = list[0]
                                this@SearchResultActivity.resultAdapter?.setPurchaseItemData(mPurchaseGuideData)
                            }
                        }
                    }
                    // The list request runs on success and on failure alike, so results always
                    // load once the guide call ends; the guide item is handed to the adapter
                    // before that, so it is in place when the list arrives.
                    resultPresenter?.requestSearchResultList(true)
                }

                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    super.onException(exception, content)
                    resultPresenter?.requestSearchResultList(true)
                }
            }
        )
    }

    override fun searchFilterFailed() {}

    fun startFilterLayoutTransAnim(isExit :Boolean) {

    }

    enum class FilterType(desc :String){
        SYNTHESIZE("综合"),
        DELIVERY_DATE("货期"),
        SALES("销量")
    }

    private fun setFilterStyle(filterType: FilterType) {
    }

    companion object
}
