/*
 * Shows search results for search types 0 to 3 read from the launching Intent, with a sticky
 * filter header, a filter drawer, paging and a cart count badge. getIntentData fills the shared
 * mSearchParamNew, and every request here sends that same object after set(mSearchType,
 * mFilterItemList) copies in the current filter choices. Those requests are the filter list, the
 * goods count, the results and the lower-level goods. When a category id is present, doLogic first
 * awaits the top purchase guide item in a coroutine so it can be merged into the first result
 * page. Filter callbacks through mOnPopWindowDismiss and EventBus events rerun refresh or
 * getGoodsData, and the registration made in initId is undone in onDestroy.
 */
package com.cynolia.android.ui.searchnew

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.SP
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.AddressManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.db.dbbean.SearchHistoryEntity
import com.cynolia.android.db.greendao.gen.SearchHistoryEntityDao
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.ErrorCorrectEvent
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.android.eventbus.MoreGoodsEvent
import com.cynolia.android.eventbus.MoreGoodsExitEvent
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.request.LowLevelGoodsRequest
import com.cynolia.android.net.request.NewSearchGoodsNumRequest
import com.cynolia.android.net.request.NewSearchResultRequest
import com.cynolia.android.net.request.PurchaseGuideRequest
import com.cynolia.android.net.request.SearchFilterResultRequest
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.GetNewFilterSearchCountResponse
import com.cynolia.android.net.response.GoodsWrapperInfo
import com.cynolia.android.net.response.NewSearchResultResponse
import com.cynolia.android.net.response.PurchaseGuideResponse
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.net.response.SearchFilterResultResponse
import com.cynolia.android.net.response.SpotSaleData
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.BaseCallback.Exception
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.SearchFilterTrackData
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.view.SearchTitleHeader
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.search.ErrorNetworkView
import com.cynolia.android.view.search.ErrorServerView
import com.cynolia.android.view.search.SearchDrawerFilterView
import com.cynolia.android.view.search.SearchEmptyView
import com.cynolia.android.view.search.SearchStickyView
import com.cynolia.android.view.search.SearchViewInHome
import com.cynolia.library.view.BubbleView
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

const val SEARCH = 1
const val SPECIAL_SALE_SEARCH = 2
const val HELP_FIND_GOODS_FOR_YOU_POSITION = 10

class NewSearchResultActivity : BaseActivity(), CoroutineScope by MainScope() {

    /**
     * Adapter for the rows in mSearchGoodsList. It is created in iniSmartRefresh, so it is null
     * until doLogic has run that step.
     */
    var mNewGoodsAdapter: NewSearchResultAdapter? = null
    /**
     * Read from the search_type extra. getIntentData treats 1 as a category entry, 2 as a brand
     * entry and anything else as a keyword entry; 3 also changes result building, empty views,
     * tracking and the find-goods keyword.
     */
    private var mSearchType = 0
    /**
     * First purchase guide entry for the category, loaded before the first results request. It
     * stays null when there is no category id or the lookup returns nothing.
     */
    private var mPurchaseGuideData: PurchaseItemData? = null
    /**
     * Single request state shared by every request on this screen. Paging, sort, filters, spot
     * sale flag and correction flag are changed on it in place.
     */
    private val mSearchParamNew = SearchFilterResultRequest.SearchParamNew()
    /**
     * Rows collected across pages. They are cleared when a first page arrives and handed to the
     * adapter after each response.
     */
    val mSearchGoodsList = ArrayList<GoodsWrapperInfo>()
    /**
     * Stays true until a response gets past the first-page check in getGoodsData. While it is
     * true, a first page whose isKeyWordsHaveData() is true shows the empty view instead of
     * results.
     */
    private var mIsFirstRequest = true
    /**
     * Filter groups from the last filter-list response, passed into set() before each later
     * request.
     */
    private var mFilterItemList: List<SearchFilterDataNew.FilterItem>? = null
    private val mOnPopWindowDismiss = object : SearchFilterPopManager.OnPopWindowDismiss {
        override fun onSure(sureTypeId: String) {
            // Confirming a filter records the last clicked filter item id, then reloads both the
            // filter groups and the results.
            mSearchParamNew.lastClickFilterItemId = sureTypeId
            refresh()
        }

        override fun onSure(type: Int) {
            // -1 and -2 are control codes: -1 opens the drawer by clicking its trigger view, and
            // -2 closes the drawers. Any other value is a sort type that reloads from page 1 and
            // logs an outside-filter stat.
            if (type == -1) {
                findViewById<LinearLayout>(R.id.drawerOpenView)?.performClick()
                return
            }
            if (type == -2) {
                findViewById<DrawerLayout>(R.id.drawerLayout)?.closeDrawers()
                return
            }
            mSearchParamNew.sortType = type
            getGoodsData(true)
            statSearchFilter(true)
        }

        override fun onSlotSale(type: Int?) {
            // The flag is compared with 1 when the spot sale row and sticky header are built, so
            // only 1 counts as selected.
            mSearchParamNew.directBuyFlag = type
            refresh()
        }

        override fun onRefreshGoodNum(sureGoodNumTv: TextView?, sureTypeId: String) {
            // The id is written into the shared params, so later requests carry it too. doLogic
            // calls this with a null TextView and "0" to fill the drawer's count at start; the
            // count text is then set on both targets.
            mSearchParamNew.lastClickFilterItemId = sureTypeId
            mSearchParamNew.set(mSearchType, mFilterItemList)
            NewSearchGoodsNumRequest().requestAsync(mSearchParamNew, object : BaseCallback<GetNewFilterSearchCountResponse>(false) {
                override fun onSuccess(response: GetNewFilterSearchCountResponse?, user: UserCore?) {
                    response?.data?.let {
                        sureGoodNumTv?.apply {
                            text = "(${it.showTotal}件商品)"
                        }
                        findViewById<SearchDrawerFilterView>(R.id.filterDrawerView)?.setGoodNum("(${it.showTotal}件商品)")
                    }
                }
            })
        }
    }

    override fun initId() {
        // Pairs with unregister in onDestroy; the @Subscribe handlers receive events only between
        // the two calls.
        EventBus.getDefault().register(this)
    }
    override fun loadView() {
        setContentView(R.layout.activity_new_search_result)
        // The drawer and the sticky header report to the same listener, so actions in either one
        // drive the same reloads.
        findViewById<SearchDrawerFilterView>(R.id.filterDrawerView)?.apply {
            onPopWindowDismiss = mOnPopWindowDismiss
        }
        findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.onPopWindowDismiss = (
            mOnPopWindowDismiss
        )
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.drawerOpenView)?.setOnClickListener(this)
        findViewById<TextView>(R.id.goCartIcon)?.apply {
            setOnClickListener {
                // Opens the Flutter cart page when the cartSwitch preference is true, otherwise
                // the native CartActivity.
                if (SP.getBoolean("cartSwitch",false)) {
                    val map  = HashMap<String,Any>()
                    val options = FlutterBoostRouteOptions.Builder().
                        pageName("cartPage").
                        arguments(map).
                        build()
                    FlutterBoost.instance().open(options)
                }else{
                    startActivity(Intent(this@NewSearchResultActivity, CartActivity::class.java))
                }
            }
        }
    }

    override fun doLogic() {
        // Order matters: getIntentData must fill mSearchParamNew before any request, and
        // iniSmartRefresh must create the adapter that the filter and result callbacks write to.
        setStatusBarHeight()
        getIntentData()
        iniSmartRefresh()
        getFilterList()
        mOnPopWindowDismiss.onRefreshGoodNum(null, "0")
        // With a category id, results wait for the suspended purchase guide lookup on the main
        // scope, so mPurchaseGuideData is set before handleSearchResultData reads it. Without one,
        // results load at once with it null.
        if (!TextUtils.isEmpty(mSearchParamNew.categoryId)) {
            launch {
                mPurchaseGuideData = getPurchaseGuideList()
                getGoodsData(true)
            }
        } else {
            getGoodsData(true)
        }
        //资源位跳入的搜索结果或者是礼品抵扣券跳入的不添加到历史搜索
        if (mSearchType == 0 && mSearchParamNew.couponId == null) {
            addHistoryToDatabase(mSearchParamNew.keyword)
        }
        getCartCount()
    }

    /**
     * Tracking context attached to the search info and passed to the find-goods route. Missing ids
     * become empty strings.
     */
    override fun onTrackData(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("categoryId", mSearchParamNew.categoryId?:"")
            put("brandId", mSearchParamNew.brandId?:"")
            put("keyword", mSearchParamNew.keyword?:"")
        }
    }

    //数据初始化获取
    private fun getIntentData() {
        mSearchType = intent.getIntExtra("search_type", 0)
        val intExtra = intent.getIntExtra("search_coupon_id", 0)
        //couponId为0时统一处理成null
        mSearchParamNew.couponId = if (intExtra == 0) null else intExtra
        // cityId is null when no address is stored.
        val addressInfo = AddressManager.getInstance().addressInfo
        mSearchParamNew.cityId = addressInfo?.cityId
        // Type 1 reads search_key_id as the category and type 2 reads it as the brand, with the
        // other id read from its own extra. Every other type reads only the typed keywords and
        // service id, so categoryId and brandId stay unset.
        when (mSearchType) {
            1 -> {
                mSearchParamNew.categoryId = intent.getStringExtra("search_key_id")
                mSearchParamNew.brandId = intent.getStringExtra("search_brand_id")
                mSearchParamNew.deptId = intent.getStringExtra("search_dept_id")
                mSearchParamNew.attrId = intent.getStringExtra("search_attr_id")
                mSearchParamNew.attrNameId = intent.getStringExtra("search_attr_name_id")
                mSearchParamNew.serviceId = intent.getStringExtra("search_service_id")
            }
            2 -> {
                mSearchParamNew.brandId = intent.getStringExtra("search_key_id")
                mSearchParamNew.categoryId = intent.getStringExtra("search_category_id")
                mSearchParamNew.deptId = intent.getStringExtra("search_dept_id")
                mSearchParamNew.attrId = intent.getStringExtra("search_attr_id")
                mSearchParamNew.attrNameId = intent.getStringExtra("search_attr_name_id")
                mSearchParamNew.serviceId = intent.getStringExtra("search_service_id")
            }
            else -> {
                mSearchParamNew.keyword = intent.getStringExtra("search_keywords")
                mSearchParamNew.serviceId = intent.getStringExtra("search_service_id")
            }
        }
        mSearchParamNew.spuTypeId = intent.getStringExtra("search_spu_id")
        mSearchParamNew.relatedWord = intent.getStringExtra("search_relative_word")
        // related is true exactly when a non-empty related word was passed.
        mSearchParamNew.related = !TextUtils.isEmpty(mSearchParamNew.relatedWord)
        mSearchParamNew.pageType = intent.getStringExtra("page_type")
        findViewById<SearchViewInHome>(R.id.topSearchView)?.setSearchType(mSearchType)

        // Types 1 and 2 set no keyword here, so the search box shows the related word for them, or
        // null when none was passed.
        val keyword = mSearchParamNew.keyword ?: mSearchParamNew.relatedWord
        findViewById<SearchViewInHome>(R.id.topSearchView)?.update(keyword)
        findViewById<SearchViewInHome>(R.id.topSearchView)?.setSearchFromInput(intent.getBooleanExtra("search_from_input",false))
    }

    //刷新加载控件初始化
    private fun iniSmartRefresh() {
        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setRefreshHeader(
            SearchTitleHeader(this)
        )
        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setRefreshFooter(
            SmartFooter(this).apply {
                setFinishMessage("已经到底了")
            })
        // Pull to refresh only ends the header animation at once; it does not reload anything.
        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setOnRefreshListener {
            it.finishRefresh(0)
        }
        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setOnLoadMoreListener {
            // Load more increments currentPage in the shared params and requests without a reset;
            // a null currentPage stays null.
            mSearchParamNew.currentPage = mSearchParamNew.currentPage?.plus(1)
            getGoodsData(false)
        }
        mNewGoodsAdapter = NewSearchResultAdapter().apply {
            // The adapter gets the search id and type as values at this point.
            searchId = mSearchParamNew.getSearchId()?.toInt()
            searchType = mSearchType
        }
        findViewById<RecyclerView>(R.id.searchResultList)?.let {
            it.layoutManager = LinearLayoutManager(this)
            // The divider rule treats positions 0 and 1 apart from the rest; those are the two
            // rows inserted on every first page.
            it.addItemDecoration(HorizontalRecyclerViewDividerItem.Builder(
                    it.context
                ).sizeResId(R.dimen.px_20)
                    .visibilityProvider { position, _ ->
                        position == 0 || position == 1
                    }.colorResId(R.color.bg_window).showLastDivider().build()
            )
            it.adapter = mNewGoodsAdapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The sticky header appears once the first fully visible item is past position
                    // 1, after the two inserted top rows scroll away. Otherwise it is INVISIBLE,
                    // including when the position is -1.
                    if ((it.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() > 1) {
                        if(findViewById<SearchStickyView>(R.id.stickyHeaderTop).visibility == View.INVISIBLE){
                            findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.visibility =
                                View.VISIBLE
                        }
                    } else {
                        findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.visibility =
                            View.INVISIBLE
                    }
                }
            })
        }

    }

    override fun clickEvent(v: View) {
        when (v.id) {
            R.id.drawerOpenView -> {
                findViewById<DrawerLayout>(R.id.drawerLayout)?.openDrawer(GravityCompat.END)
            }
        }
    }

    //侧滑栏数据
    private fun getFilterList() {
        // Sends the current filter choices. The response updates the adapter, sticky header and
        // drawer together and becomes mFilterItemList for later requests.
        mSearchParamNew.set(mSearchType, mFilterItemList)
        SearchFilterResultRequest().requestAsync(
            mSearchParamNew,
            object : BaseCallback<SearchFilterResultResponse>(false) {
                override fun onSuccess(response: SearchFilterResultResponse?, user: UserCore?) {
                    response?.data?.let {
                        mFilterItemList = it.filterItemList
                        mNewGoodsAdapter?.updateFilter(it.filterItemList, mOnPopWindowDismiss)
                        findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.updateFilterList(
                            it.filterItemList,
                            true,
                            SpotSaleData(user?.directBuyCompanyStatus, mSearchParamNew.directBuyFlag == 1)
                        )
                        findViewById<SearchDrawerFilterView>(R.id.filterDrawerView)?.update(it.filterItemList)

                    }
                }
            })
    }


    //搜索结果
    private fun getGoodsData(slideCategory: Boolean) {
        // true marks a new query: page 1 is requested, so the response's isFirstPage clears the
        // collected rows.
        if (slideCategory) {
            mSearchParamNew.currentPage = 1
        }
        mSearchParamNew.set(mSearchType, mFilterItemList)
        val newSearchResultRequest =
            NewSearchResultRequest(intent.getStringExtra("page_from"))
        val waitingDialog = WaitingDialog(this)
        newSearchResultRequest.requestAsync(
            mSearchParamNew,
            object : CallBackWithWD<NewSearchResultResponse>(waitingDialog) {
                override fun onSuccess(response: NewSearchResultResponse?, user: UserCore?) {
                    super.onSuccess(response, user)
                    findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.finishLoadMore()
                    response?.data?.let { result ->
                        result.searchInfo?.setMsgTrackData(onTrackData())
                        mNewGoodsAdapter?.mSearchInfo = result.searchInfo
                        findViewById<SearchViewInHome>(R.id.topSearchView)?.setSearchTitle(result.searchInfo?.titleName)
                        findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.update(result.searchInfo?.titleName,result.searchInfo?.correctedKeyword)
                        result.pageInfo?.let { pageInfo ->
                            mSearchParamNew.currentPage = pageInfo.pageNum

                            // On a first page while mIsFirstRequest is true and
                            // isKeyWordsHaveData() is true, the business empty view is shown and
                            // lower-level goods are requested. The list is left untouched, and the
                            // flag stays true because this return skips the next line.
                            if (pageInfo.isFirstPage == true && mIsFirstRequest && result.isKeyWordsHaveData()) {
                                showSearchEmptyView(Exception.Business)
                                lowLevelGoodsRequest(true)
                                return
                            }
                            mIsFirstRequest = false

                            // Type 3 changes how rows are built, and the purchase guide item and
                            // tips info are merged in here.
                            val list = result.handleSearchResultData(mSearchType == 3,
                                mPurchaseGuideData,result.tipsInfo
                            )
                            if (pageInfo.isFirstPage == true) {
                                mSearchGoodsList.clear()
                            }
                            mSearchGoodsList.addAll(list)

                            //还有更多数据
                            if (pageInfo.hasNextPage == true) {
                                findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setNoMoreData(
                                    false
                                )
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setNoMoreData(
                                    true
                                )
                                //无更多数据,本页有数据
                                if (result.pageInfo?.list?.isNotEmpty() == true) {
                                    // On a last page that has data, lower-level goods are looked
                                    // up; a type 21 row is appended only if any exist.
                                    lowLevelGoodsRequest(false)
                                }
                            }

                        }
                        //没有任何数据
                        if (mSearchGoodsList.isEmpty()) {
                            //去请求低级品
                            lowLevelGoodsRequest(true)
                            //添加无数据页
                            mSearchGoodsList.add(GoodsWrapperInfo(16))
                        }
                        // Every first page gets row type 19 at index 0 and spot sale row 20 at
                        // index 1, ahead of the results or the type 16 empty row. Example: 3
                        // results become 5 rows; no results become 19, 20, 16.
                        if(result.pageInfo?.isFirstPage==true){
                            mSearchGoodsList.add(0,GoodsWrapperInfo(19))
                            //增加现货专属
                            mSearchGoodsList.add(1,GoodsWrapperInfo(20, SpotSaleData(user?.directBuyCompanyStatus, mSearchParamNew.directBuyFlag == 1)))
                        }
                        // The adapter gets the same list instance and a full redraw after every
                        // response.
                        mNewGoodsAdapter?.setList(mSearchGoodsList)
                        mNewGoodsAdapter?.notifyDataSetChanged()
                    }
                }

                // Each failure type gets its own empty view: network failures get a retry view,
                // business failures the search empty view, and response-code failures the server
                // error view.
                override fun onNetworkException(code: Exception, t: Throwable) {
                    showSearchEmptyView(Exception.Network)
                }

                override fun onBusinessException(
                    code: Exception,
                    response: NewSearchResultResponse?
                ) {
                    showSearchEmptyView(Exception.Business)
                }

                override fun onResponseCodeException(code: Exception, t: ResponseBody?) {
                    showSearchEmptyView(Exception.ResponseCode)
                }

            })

    }

    //低级品接口
    private fun lowLevelGoodsRequest(isFreshEmpty: Boolean) {
        // Built from the same keyword, category, brand and filter list as the main search;
        // gotoMoreGoods builds an identical Param for the more-goods page.
        val param = LowLevelGoodsRequest.Param().apply {
            keyword = mSearchParamNew.keyword
            categoryId = mSearchParamNew.categoryId
            brandId = mSearchParamNew.brandId
            buildParams(mSearchParamNew.filterItemList)
        }
        LowLevelGoodsRequest().requestAsync(
            param,
            object : BaseCallback<NewSearchResultResponse>(false) {
                override fun onSuccess(response: NewSearchResultResponse?, user: UserCore?) {
                    // For an empty search, the result is broadcast as a MoreGoodsExitEvent saying
                    // whether total is above 0. After a last page, the row is appended only when
                    // total is above 0. A null response counts as 0.
                    if (isFreshEmpty) {
                        EventBus.getDefault().post(MoreGoodsExitEvent((response?.data?.pageInfo?.total ?: 0) > 0))
                    } else {
                        val temp = response?.data?.pageInfo?.total ?: 0
                        if (temp > 0) {
                            mSearchGoodsList.add(GoodsWrapperInfo(21,param))
                            mNewGoodsAdapter?.notifyDataSetChanged()
                        }
                    }
                }

            }
        )
    }

    //上报历史搜索到数据库
    private fun addHistoryToDatabase(keywords: String?) {
        // Null or empty keywords are not stored. The keyword is lowercased with Locale.ROOT, the
        // first existing entry with the same text is deleted, and a new entry is inserted.
        keywords?.let {
            if (it.isNotEmpty()) {
                val student =
                    GreenDaoManager.getDaoSession(this)
                        .searchHistoryEntityDao
                val storageSearch = SearchHistoryEntity()
                storageSearch.keywords = it.lowercase(Locale.ROOT)
                val searchHistoryEntityList = student.queryBuilder().where(
                    SearchHistoryEntityDao.Properties.Keywords.eq(
                        it.lowercase(Locale.ROOT)
                    )
                ).list()
                if (searchHistoryEntityList != null && searchHistoryEntityList.isNotEmpty()) {
                    student.delete(searchHistoryEntityList[0])
                }
                student.insert(storageSearch)
            }
        }
    }

    private fun showSearchEmptyView(code: Exception?) {
        // Hides the type bar and the list, then fills searchEmptyView with one view chosen by
        // code. removeAllViews keeps repeated calls from stacking views, and null or ResponseCode
        // falls through to the server error view.
        findViewById<LinearLayout>(R.id.searchTypLL)?.visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.searchEmptyView)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.searchEmptyView)?.removeAllViews()
        // Retry from the network or server view restores the list area and runs the full refresh
        // with the current params.
        val l = object : ErrorNetworkView.IRefreshListener {
            override fun onRefresh() {
                findViewById<LinearLayout>(R.id.searchTypLL)?.visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.searchEmptyView)?.visibility = View.GONE
                refresh()
            }
        }

        when (code) {
            Exception.Business -> {
                findViewById<FrameLayout>(R.id.searchEmptyView)?.addView(
                    SearchEmptyView(this).apply {
                        this.update(mSearchType == 3)
                    }
                )
            }
            Exception.Network -> {
                findViewById<FrameLayout>(R.id.searchEmptyView)?.addView(
                    ErrorNetworkView(this).apply {
                        mListener = l
                    }
                )
            }
            else -> {
                findViewById<FrameLayout>(R.id.searchEmptyView)?.addView(
                    ErrorServerView(this).apply {
                        mListener = l
                    }
                )
            }
        }
    }

    //设置状态栏高度
    private fun setStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the spacer view takes the status bar height; below that it is
            // set to 1 px.
            findViewById<View>(R.id.statusBar)?.layoutParams?.height = BarUtils.getStatusBarHeight()
        } else {
            findViewById<View>(R.id.statusBar)?.layoutParams?.height = 1
        }
    }

    //找货
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun findGoodsForYou(empty: InquiryEvent) {
        if (activityStateOk) {
            // Types 1 and 2 take the keyword from the searchTitleTv text, since getIntentData
            // reads no keyword for them. Type 3 sends an empty keyword.
            val keyword = if (mSearchType == 1 || mSearchType == 2) {
                findViewById<TextView>(R.id.searchTitleTv)?.text.toString()
            } else {
                mSearchParamNew.keyword
            }
            FlutterToNativeRoute.jumpToFindGoods(
                if (mSearchType == 3) "" else keyword,
                "3","SearchResultActivity", onTrackData()
            )
        }
    }

    //更多商品
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotoMoreGoods(empty: MoreGoodsEvent) {
        if (activityStateOk) {
            val param = LowLevelGoodsRequest.Param().apply {
                keyword = mSearchParamNew.keyword
                categoryId = mSearchParamNew.categoryId
                brandId = mSearchParamNew.brandId
                buildParams(mSearchParamNew.filterItemList)
            }
            FlutterToNativeRoute.jumpToMoreGoodsPage(param)
        }
    }

    @Subscribe
    fun correctErrorWordsEvent(empty: ErrorCorrectEvent) {
        // Setting isCorrect to "0" before the reload changes how the keyword is sent to the server.
        mSearchParamNew.isCorrect = "0"
        refresh()
    }


    @Subscribe
    fun cartNumRefreshEvent(empty: CartRefreshEvent) {
        if (activityStateOk) {
            getCartCount()
        }
    }

    /**
     * Full reload: the filter groups, the results from page 1, and an in-drawer filter stat
     * because the argument is false.
     */
    private fun refresh() {
        getFilterList()
        getGoodsData(true)
        statSearchFilter(false)
    }

    private suspend fun getPurchaseGuideList(): PurchaseItemData? {
        // Wraps the callback request as a suspending call with page 1, page size 1 and the
        // category id in the last slot. It resumes with the first entry, or with null when the
        // list is empty or an exception arrives, so doLogic can go on to load results.
        return suspendCoroutine { continuation ->
            val params = PurchaseGuideRequest.Param(
                1,
                1,
                "",
                1,
                null,
                mSearchParamNew.categoryId?:""
            )
            PurchaseGuideRequest().requestAsync(
                params,
                object : BaseCallback<PurchaseGuideResponse>(false) {

                    override fun onSuccess(response: PurchaseGuideResponse?, user: UserCore?) {
                        continuation.resume(response?.data?.purchaseList?.getOrNull(0))
                    }

                    override fun onException(code: Exception, content: Any?) {
                        super.onException(code, content)
                        continuation.resume(null)
                    }

                })
        }
    }

    private fun getCartCount() {
        // Logged-out users get no badge. Logged-in users see it only when the callback reports
        // loginStatus true, traderStatus 2 and belongPlatform 1; a negative total is shown as 0.
        if(hasLogin()){
            findViewById<FrameLayout>(R.id.floatCartCount).visibility = View.VISIBLE
            CartCountRequest().requestAsync(Any(), object : BaseCallback<CartCountResponse>(false) {
                override fun onSuccess(response: CartCountResponse?, user: UserCore?) {
                    val totalCount = response?.data?.totalCount ?: 0
                    // A new BubbleView is attached to floatCartCount on each success.
                    val it = BubbleView(this@NewSearchResultActivity,findViewById<FrameLayout>(R.id.floatCartCount), 1)
                    it.setSpSize(10f)
                    it.setMargin(10f, 0f)
                    if(user != null && user.loginStatus == true){
                        if (user.traderStatus == 2 && user.belongPlatform ==1) {
                            findViewById<FrameLayout>(R.id.floatCartCount)?.visibility = View.VISIBLE
                            it.setNum(if (totalCount > 0) totalCount else 0)
                        } else {
                            findViewById<FrameLayout>(R.id.floatCartCount)?.visibility = View.GONE
                        }
                    }else{
                        findViewById<FrameLayout>(R.id.floatCartCount)?.visibility = View.GONE
                    }
                }
            })
        }else{
            findViewById<FrameLayout>(R.id.floatCartCount).visibility = View.GONE
        }

    }

    private fun statSearchFilter(isOutsideFilter:Boolean) {
        // Fills the tracking payload by search type: 0 sends the keyword, 1 the category id and
        // name, 2 the brand id and name, 3 the coupon. Filter ids come from getIds with group keys
        // "2" to "5", and only the first category id is kept.
        val track = SearchFilterTrackData().apply {
            when(mSearchType){
                0-> searchWords = mSearchParamNew.keyword
                1-> {
                    categoryId = mSearchParamNew.categoryId?.toInt()
                    categoryName = mSearchParamNew.keyword
                }
                2->{
                    brandId = mSearchParamNew.brandId?.toInt()
                    brandName = mSearchParamNew.keyword
                }
                3->{
                    couponId = mSearchParamNew.couponId
                }
            }
            searchType = mSearchType.toString()
            spuType = mSearchParamNew.spuTypeId?.toInt()
            sortType = mSearchParamNew.sortType
            mSearchParamNew.getIds("2")?.let {
                if(it.isNotEmpty()){
                    filterCategory = mSearchParamNew.getIds("2")?.get(0)
                }
            }
            filterBrands = mSearchParamNew.getIds("3")
            filterServices = mSearchParamNew.getIds("4")
            filterDepts = mSearchParamNew.getIds("5")
            filterAttrIds = mSearchParamNew.getAttrPopIds()
            attrNameIds = mSearchParamNew.getAttrIds()


        }

        // The stat key pairs the search type with outside or in-drawer filtering; unknown types
        // use the keyword keys, as type 0 does.
        val statSpm = when(mSearchType){
            0-> getKeywordFilterSpm(isOutsideFilter)
            1-> if (isOutsideFilter) StatSpm.searchOutsideFilterCategory else StatSpm.searchFilterCategory
            2-> if (isOutsideFilter) StatSpm.searchOutsideFilterBrand else StatSpm.searchFilterBrand
            3-> if (isOutsideFilter) StatSpm.searchOutsideFilterCoupon else StatSpm.searchFilterCoupon
            else-> {
                getKeywordFilterSpm(isOutsideFilter)
            }
        }
        StatMap.stat(GsonUtils.toJson(track), 0,statSpm)
    }

    private fun getKeywordFilterSpm(isOutsideFilter:Boolean):String{
        return if (isOutsideFilter) StatSpm.searchOutsideFilterKeyword else StatSpm.searchFilterKeyword
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
