/*
 * Shows a paged list of goods search results with a filter bar, a filter drawer and a cart badge,
 * driven by extras from the host activity's intent. doLogic reads those extras into the single
 * shared request object mSearchParamNew, sets up the refresh layout and adapter, loads the filter
 * list and the matching-goods count, and then loads the first page of goods. For category searches
 * it first waits for one purchase-guide item. Filter, sort, tab, retry and error-correction
 * actions all change mSearchParamNew in place and reload through refresh or getGoodsData. Each
 * network callback checks that the view still exists before touching it, and EventBus registration
 * in doLogic is paired with unregistration in onDestroy.
 */
package com.cynolia.android.ui.brand_center.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.cynolia.android.R
import com.cynolia.android.base.AddressManager
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.db.dbbean.SearchHistoryEntity
import com.cynolia.android.db.greendao.gen.SearchHistoryEntityDao
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.ErrorCorrectEvent
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.android.net.request.CartCountRequest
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
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.SearchFilterTrackData
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.searchnew.NewSearchResultAdapter
import com.cynolia.android.ui.searchnew.SearchFilterPopManager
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

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Locale

/**
 * Delegates CoroutineScope to MainScope, so the launch in doLogic runs its body on the Android
 * main dispatcher and can touch views after the suspend call returns.
 */
class AllGoodsFragment : BaseFragment(), CoroutineScope by MainScope() {
    private var mNewGoodsAdapter: NewSearchResultAdapter? = null
    /**
     * Filter groups from the last successful filter response. It is null until then, is passed
     * into every request through mSearchParamNew.set, and is cleared by tabRefresh.
     */
    private var mFilterItemList: ArrayList<SearchFilterDataNew.FilterItem>? = null
    /**
     * Search mode read from the intent extra "search_type", defaulting to 0. It decides which
     * intent extras are read, which keyword the find-goods event uses, and which stat spm is sent.
     */
    private var mSearchType = 0
    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.activity_new_search_result, container, false)

    /**
     * First purchase-guide item for the category. It is fetched only when categoryId is non-empty,
     * stays null otherwise, and is handed to handleSearchResultData for every page.
     */
    private var mPurchaseGuideData: PurchaseItemData? = null
    /**
     * One request object shared by the filter, count and goods requests. Paging, sorting, filters
     * and tab switches all mutate it, so a later request always carries the latest state.
     */
    private val mSearchParamNew = SearchFilterResultRequest.SearchParamNew()
    /**
     * Rows accumulated across pages and given to the adapter. It is cleared only when the server
     * marks a page as the first page, so load-more pages are appended to it.
     */
    private val mSearchGoodsList = ArrayList<GoodsWrapperInfo>()

    private var mIsFirstRequest = true
    /**
     * Callback shared by the drawer, the sticky header and the adapter's filter rows, so a choice
     * made in any of them updates the same request and reloads the list.
     */
    private val mOnPopWindowDismiss = object : SearchFilterPopManager.OnPopWindowDismiss {
        // Negative values are handled as drawer commands: -1 opens the drawer by clicking its
        // opener, and -2 closes it. Any other value becomes the sort type. Only page 1 of goods is
        // reloaded, without refetching filters, and the stat is sent as an outside-filter action.
        override fun onSure(type: Int) {
            if (type == -1) {
                requireView().findViewById<LinearLayout>(R.id.drawerOpenView).performClick()
                return
            }
            if (type == -2) {
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout)?.closeDrawers()
                return
            }
            mSearchParamNew.sortType = type
            getGoodsData(true)
            statSearchFilter(true)
        }

        // Stores the direct-buy flag, which may be null, and does a full refresh. The sticky
        // header and the first-page header row read directBuyFlag == 1 to mark direct buy as
        // selected.
        override fun onSlotSale(type: Int?) {
            mSearchParamNew.directBuyFlag = type
            refresh()
        }

        override fun onSure(sureTypeId: String) {
            mSearchParamNew.lastClickFilterItemId = sureTypeId
            refresh()
        }

        // Requests only the count of matching goods and writes it into the given TextView and the
        // drawer's label. doLogic calls this with a null TextView and id "0" just to fill the
        // drawer count at start.
        override fun onRefreshGoodNum(sureGoodNumTv: TextView?, sureTypeId: String) {
            mSearchParamNew.lastClickFilterItemId = sureTypeId
            mSearchParamNew.set(mSearchType, mFilterItemList)
            NewSearchGoodsNumRequest().requestAsync(
                mSearchParamNew,
                object : BaseCallback<GetNewFilterSearchCountResponse>() {
                    override fun onSuccess(response: GetNewFilterSearchCountResponse?, userCore: UserCore?) {
                        // The response can arrive after the view is destroyed, and requireView
                        // would then throw IllegalStateException, so the callback stops here.
                        if (this@AllGoodsFragment.view == null) return
                        response?.data?.apply {
                            sureGoodNumTv?.text = "(${showTotal}件商品)"
                            requireView().findViewById<SearchDrawerFilterView>(R.id.filterDrawerView)
                                ?.setGoodNum("(${showTotal}件商品)")
                        }
                    }
                }
            )
        }
    }

    /**
     * Attaches the shared filter callback to both filter views and wires the drawer opener and the
     * cart icon. The drawer opens from the END edge.
     */
    override fun initListener() {
        requireView().findViewById<SearchDrawerFilterView>(R.id.filterDrawerView)
            ?.onPopWindowDismiss = mOnPopWindowDismiss
        requireView().findViewById<SearchStickyView>(R.id.stickyHeaderTop)
            ?.onPopWindowDismiss = mOnPopWindowDismiss
        requireView().findViewById<LinearLayout>(R.id.drawerOpenView)?.setOnClickListener {
            requireView().findViewById<DrawerLayout>(R.id.drawerLayout)?.openDrawer(GravityCompat.END)
        }
        requireView().findViewById<TextView>(R.id.goCartIcon)?.setOnClickListener {
            // The preference "cartSwitch", default false, chooses the cart screen. When it is
            // true, the FlutterBoost page "cartPage" opens with an empty argument map. Otherwise
            // the native CartActivity opens.
            if (SP.getBoolean("cartSwitch", false)) {
                val map: HashMap<String, Any> = HashMap()
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("cartPage")
                    .arguments(map)
                    .build()
                FlutterBoost.instance().open(options)
            } else {
                startActivity(Intent(context, CartActivity::class.java))
            }
        }
    }

    /**
     * Order matters here. getIntentData must fill mSearchParamNew and mSearchType before
     * iniSmartRefresh, because iniSmartRefresh gives both to the adapter, and before any request
     * is sent.
     */
    override fun doLogic() {
        EventBus.getDefault().register(this)
        //设置透明状态栏
        setStatusBarHeight()
        //1.拿参数
        getIntentData()

        //开启下拉刷新和加载更多
        iniSmartRefresh()

        //筛选条件列表
        getFilterList()

        //弹窗显示的数据
        mOnPopWindowDismiss.onRefreshGoodNum(null, "0")
        //2.拿数据
        if (!TextUtils.isEmpty(mSearchParamNew.categoryId)) {//只有按分类才转菜宠优选
            // The category path suspends until the purchase-guide callback resumes the coroutine,
            // whether with an item or with null. Only then does it load goods, so the first page
            // is built with the guide item present. The view check covers a fragment closed during
            // the wait.
            launch {
                mPurchaseGuideData = getPurchaseGuideList()
                if (this@AllGoodsFragment.view == null) return@launch
                getGoodsData(true)
            }
        } else {
            getGoodsData(true)
        }

        // Search history is saved only for keyword searches (mode 0) that have no coupon id.
        if (mSearchType == 0) {
            if (mSearchParamNew.couponId == null) {
                val keywords: String? = mSearchParamNew.keyword
                addHistoryToDatabase(keywords)
            }
        }

        //刷新购物车数量
        getCartCount()
    }

    /**
     * Switches the category or brand shown by this fragment. Clearing the filter list drops the
     * old tab's filter groups from the next request. With isFresh false, only the ids change and
     * no request is made.
     */
    fun tabRefresh(categoryId: String?, brandId: String?, isFresh: Boolean) {
        mFilterItemList?.clear()
        mSearchParamNew.categoryId = categoryId
        mSearchParamNew.brandId = brandId
        if (isFresh) {
            refresh()
        }
    }

    /**
     * Tracking parameters, with null ids and keyword mapped to empty strings. They are also
     * attached to searchInfo and passed to the find-goods route.
     */
    override fun onTrackData(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("categoryId", mSearchParamNew.categoryId ?: "")
            put("brandId", mSearchParamNew.brandId ?: "")
            put("keyword", mSearchParamNew.keyword ?: "")
        }
    }

    /**
     *获取页面传递的数据
     */
    private fun getIntentData() {
        // needBrandInfo is always set, so every goods response may carry brandInfo for setBrand.
        mSearchParamNew.needBrandInfo = true
        mSearchType = activity?.intent?.getIntExtra("search_type", 0) ?: 0
        val couponId: Int? = activity?.intent?.getIntExtra("search_coupon_id", 0)
        // getIntExtra returns 0 when the extra is missing, so 0 is treated as "no coupon" and
        // stored as null. For example, a missing extra gives null, and 42 stays 42.
        mSearchParamNew.couponId = if (couponId == 0) null else couponId
        // The city comes from the current address, if there is one, and is sent with every
        // request.
        mSearchParamNew.cityId = AddressManager.getInstance().addressInfo?.cityId
        when (mSearchType) {
            1 -> {
                mSearchParamNew.categoryId = activity?.intent?.getStringExtra("search_key_id")
                mSearchParamNew.brandId = activity?.intent?.getStringExtra("search_brand_id")
                mSearchParamNew.deptId = activity?.intent?.getStringExtra("search_dept_id")
                mSearchParamNew.attrId = activity?.intent?.getStringExtra("search_attr_id")
                mSearchParamNew.attrNameId =
                    activity?.intent?.getStringExtra("search_attr_name_id")
            }
            2 -> {
                mSearchParamNew.brandId = activity?.intent?.getStringExtra("search_key_id")
                // Brand mode keeps a categoryId already set on mSearchParamNew and reads
                // "search_category_id" only when none is set.
                if (TextUtils.isEmpty(mSearchParamNew.categoryId)) {
                    mSearchParamNew.categoryId =
                        activity?.intent?.getStringExtra("search_category_id")
                }
                mSearchParamNew.deptId = activity?.intent?.getStringExtra("search_dept_id")
                mSearchParamNew.attrId = activity?.intent?.getStringExtra("search_attr_id")
                mSearchParamNew.attrNameId =
                    activity?.intent?.getStringExtra("search_attr_name_id")
            }
            else -> {
                val keywords: String? = activity?.intent?.getStringExtra("search_keywords")
                mSearchParamNew.keyword = keywords
            }
        }

        mSearchParamNew.spuTypeId = activity?.intent?.getStringExtra("search_spu_id")
        val relativeWord: String? = activity?.intent?.getStringExtra("search_relative_word")
        mSearchParamNew.relatedWord = relativeWord
        // related is true exactly when a non-empty related word was passed. Both null and "" give
        // false.
        if (!TextUtils.isEmpty(mSearchParamNew.relatedWord)) {
            mSearchParamNew.related = true
        } else {
            mSearchParamNew.related = false
        }
        mSearchParamNew.pageType = activity?.intent?.getStringExtra("page_type")

        requireView().findViewById<SearchViewInHome>(R.id.topSearchView)?.setSearchType(mSearchType)
        requireView().findViewById<SearchViewInHome>(R.id.topSearchView)?.hide()
        requireView().findViewById<SearchViewInHome>(R.id.topSearchView)?.update(
            when (mSearchParamNew.keyword == null) {
                true -> {
                    mSearchParamNew.relatedWord
                    "展厅"
                }
                else -> {
                    "展厅"
                }
            }
        )
        // Whether the search came from typed input defaults to false when the extra or the
        // activity is missing.
        requireView().findViewById<SearchViewInHome>(R.id.topSearchView)?.setSearchFromInput(
            activity?.intent?.getBooleanExtra("search_from_input", false) ?: false
        )
    }


    /**
     * Sets up the refresh layout, the adapter and the list. The adapter must exist before
     * getFilterList and getGoodsData deliver data to it.
     */
    private fun iniSmartRefresh() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.searchResultSmart)
        //去掉头部下拉刷新
        refreshLayout?.setRefreshHeader(SearchTitleHeader(requireContext()))
        val smartFooter = SmartFooter(context)
        smartFooter.setFinishMessage("没有更多商品了")
        val refreshFooter: RefreshFooter = smartFooter
        refreshLayout?.setRefreshFooter(refreshFooter)
        // A pull-down only shows the custom header and finishes at once. It does not reload data.
        refreshLayout?.setOnRefreshListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.finishRefresh(0)
        }
        refreshLayout?.setOnLoadMoreListener {
            // Load-more advances the page by one, for example from 2 to 3. A null page stays null.
            // getGoodsData(false) then keeps that page instead of resetting it to 1.
            mSearchParamNew.apply {
                currentPage = currentPage?.let { it + 1 }
            }
            getGoodsData(false)
        }

        //初始化adapter
        mNewGoodsAdapter = NewSearchResultAdapter()
        // The search id is converted with String.toInt, so the adapter receives an Int or null.
        mNewGoodsAdapter?.searchId = mSearchParamNew.getSearchId()?.toInt()
        mNewGoodsAdapter?.searchType = mSearchType

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.searchResultList)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            //分割线配置
            addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .sizeResId(R.dimen.px_20)
                    .visibilityProvider { position, _ ->
                        return@visibilityProvider position == 1
                    }
                    .colorResId(R.color.bg_window)
                    .showLastDivider()
                    .build()
            )

            adapter = mNewGoodsAdapter

            //recyclerView滑动监听
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // The sticky filter header shows once both inserted header rows have scrolled
                // away. For example, a first fully visible position of 2 shows it, while 0, 1 or
                // NO_POSITION (-1) hides it.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = this@apply.layoutManager as LinearLayoutManager
                    val firstCompletelyVisibleItemPosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (firstCompletelyVisibleItemPosition > 1) {
                        if (requireView().findViewById<SearchStickyView>(R.id.stickyHeaderTop).visibility == View.GONE) {
                            requireView().findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.visibility = View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * 获取筛选条件
     */
    private fun getFilterList() {
        // Reloads the filter groups for the current request. A success replaces mFilterItemList
        // and pushes the same list to the adapter, the sticky header and the drawer. A response
        // without data leaves everything unchanged.
        mSearchParamNew.set(mSearchType, mFilterItemList)
        SearchFilterResultRequest().requestAsync(
            mSearchParamNew,
            object : BaseCallback<SearchFilterResultResponse>() {
                override fun onSuccess(
                    response: SearchFilterResultResponse?,
                    userCore: UserCore?
                ) {
                    if (this@AllGoodsFragment.view == null) return
                    val data = response?.data ?: return
                    mFilterItemList = data.filterItemList
                    mNewGoodsAdapter?.updateFilter(data.filterItemList, mOnPopWindowDismiss)

                    //更新筛选
                    requireView().findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.updateFilterList(
                        data.filterItemList, true, SpotSaleData(
                            userCore?.directBuyCompanyStatus,
                            if (mSearchParamNew.directBuyFlag == 1) true else false
                        )
                    )
                    requireView().findViewById<SearchDrawerFilterView>(R.id.filterDrawerView)
                        ?.update(data.filterItemList)
                }
            }
        )
    }

    /**
     * 获取商品数据
     */
    private fun getGoodsData(isFresh: Boolean) {
        // A fresh load always restarts at page 1. Load-more calls pass false to keep the page
        // already advanced by the listener.
        if (isFresh) {
            mSearchParamNew.currentPage = 1
        }
        mSearchParamNew.set(mSearchType, mFilterItemList)
        // The "page_from" extra is passed to the request, and CallBackWithWD is given a
        // WaitingDialog bound to the host activity.
        NewSearchResultRequest(requireActivity().intent?.getStringExtra("page_from")).requestAsync(
            mSearchParamNew,
            object : CallBackWithWD<NewSearchResultResponse>(
                WaitingDialog(
                    requireActivity()
                )
            ) {
                override fun onSuccess(response: NewSearchResultResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    if (this@AllGoodsFragment.view == null) return
                    // The load-more spinner is stopped before the null-data return, so it also
                    // ends when the response has no data.
                    requireView().findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.finishLoadMore()
                    val data = response?.data ?: return
                    data.searchInfo?.msgTrackData = onTrackData()
                    mNewGoodsAdapter?.mSearchInfo = data.searchInfo
                    requireView().findViewById<SearchViewInHome>(R.id.topSearchView)?.setSearchTitle(
                        "${data?.searchInfo?.titleName}展厅"
                    )
                    requireView().findViewById<SearchStickyView>(R.id.stickyHeaderTop)?.update(
                        data?.searchInfo?.titleName,
                        data.searchInfo?.correctedKeyword
                    )
                    // The page number from the server overwrites the local counter, which keeps
                    // later load-more steps in line with what was actually returned.
                    data.pageInfo?.let {
                        mSearchParamNew.currentPage = it.pageNum
                        mIsFirstRequest = false
                        val newsSearchModuleBeans = data.handleSearchResultData(
                            mSearchType == 3,
                            mPurchaseGuideData,
                            data.tipsInfo
                        )
                        // The server's first-page flag, not the isFresh argument, decides whether
                        // old rows are discarded.
                        if (it.isFirstPage == true) {
                            mSearchGoodsList.clear()
                        }
                        mSearchGoodsList.addAll(newsSearchModuleBeans)
                        // A null hasNextPage counts as no more data, so the footer shows its
                        // finish message.
                        if (it.hasNextPage != true) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.searchResultSmart)
                                ?.setNoMoreData(true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.searchResultSmart)
                                ?.setNoMoreData(false)
                        }
                    }
                    // When no rows exist at all, a single wrapper with type 16 is added, so the
                    // list never reaches the adapter empty.
                    if (mSearchGoodsList.isEmpty()) {
                        mSearchGoodsList.add(
                            GoodsWrapperInfo(
                                16
                            )
                        )
                    }
                    //添加头尾部
                    if (data.pageInfo?.isFirstPage == true) {
                        mSearchGoodsList.add(0, GoodsWrapperInfo(19))
                        mSearchGoodsList.add(1, GoodsWrapperInfo(
                            20, SpotSaleData(userCore?.directBuyCompanyStatus, if (mSearchParamNew.directBuyFlag == 1) true else false)
                        ))
                    }
                    // The shared list is handed over whole and the adapter is fully redrawn, for
                    // appended pages as well as for first pages.
                    mNewGoodsAdapter?.setList(mSearchGoodsList)
                    mNewGoodsAdapter?.setBrand(data.brandInfo)
                    mNewGoodsAdapter?.notifyDataSetChanged()
                }

                // Each failure kind shows its own error view in place of the list. The view check
                // avoids touching a destroyed layout.
                override fun onNetworkException(
                    exception: BaseCallback.Exception,
                    t: Throwable
                ) {
                    if (this@AllGoodsFragment.view == null) return
                    showSearchEmptyView(BaseCallback.Exception.Network)
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: NewSearchResultResponse?
                ) {
                    if (this@AllGoodsFragment.view == null) return
                    showSearchEmptyView(BaseCallback.Exception.Business)
                }

                override fun onResponseCodeException(
                    exception: BaseCallback.Exception,
                    errorBody: ResponseBody?
                ) {
                    if (this@AllGoodsFragment.view == null) return
                    showSearchEmptyView(BaseCallback.Exception.ResponseCode)
                }
            }
        )
    }

    /**
     * @param keywords 关键词
     */
    private fun addHistoryToDatabase(keywords: String?) {
        // Null or empty keywords are not stored. The keyword is lowercased with Locale.ROOT for
        // both the query and the stored row, so "Dog" and "dog" match the same history entry.
        if (null != keywords && keywords.length > 0) {
            val dao = GreenDaoManager.getDaoSession(requireContext()).searchHistoryEntityDao
            val searchHistoryEntity = SearchHistoryEntity()
            searchHistoryEntity.setKeywords(keywords.lowercase(Locale.ROOT))
            val searchHistoryEntityList = dao.queryBuilder()
                .where(
                    SearchHistoryEntityDao.Properties.Keywords.eq(
                        keywords.lowercase(
                            Locale.ROOT
                        )
                    )
                )
                .list()
            // Only the first matching row is deleted before the insert, so a repeated keyword is
            // written again as a new row instead of being added alongside the old one.
            if (searchHistoryEntityList != null && searchHistoryEntityList.size > 0) {
                dao.delete(searchHistoryEntityList[0])
            }
            dao.insert(searchHistoryEntity)
        }
    }

    /**
     * Hides the type bar and the result list and shows a single error view in the container.
     * removeAllViews keeps repeated failures from stacking views.
     */
    private fun showSearchEmptyView(code: BaseCallback.Exception) {
        requireView().findViewById<LinearLayout>(R.id.searchTypLL)?.visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.visibility = View.GONE

        requireView().findViewById<FrameLayout>(R.id.searchEmptyView)?.visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.searchEmptyView)?.removeAllViews()
        // Retry restores the list and type bar, hides the error container and does a full refresh.
        // It is used by the network and server error views.
        val listener = object : ErrorNetworkView.IRefreshListener {
            override fun onRefresh() {
                requireView().findViewById<LinearLayout>(R.id.searchTypLL)?.visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.visibility = View.VISIBLE

                requireView().findViewById<FrameLayout>(R.id.searchEmptyView)?.visibility = View.GONE
                refresh()
            }
        }
        when (code) {
            // A business failure shows the empty-result view, with no retry. Its content depends
            // only on whether this is coupon mode (3).
            BaseCallback.Exception.Business -> {
                requireView().findViewById<FrameLayout>(R.id.searchEmptyView)?.addView(
                    SearchEmptyView(requireContext()).apply {
                        update(mSearchType == 3)
                    }
                )
            }
            BaseCallback.Exception.Network -> {
                requireView().findViewById<FrameLayout>(R.id.searchEmptyView)?.addView(
                    ErrorNetworkView(requireContext()).apply {
                        mListener = listener
                    }
                )
            }
            else -> {
                requireView().findViewById<FrameLayout>(R.id.searchEmptyView)?.addView(
                    ErrorServerView(requireContext()).apply {
                        mListener = listener
                    }
                )
            }
        }
    }

    /**
     * 设置透明状态栏
     */
    private fun setStatusBarHeight() {
        // Sizes the status-bar spacer view to the system status bar height given by BarUtils.
        requireView().findViewById<View>(R.id.statusBar)?.apply {
            layoutParams?.height = BarUtils.getStatusBarHeight()
        }
    }

    /**
     * Delivered on the main thread. Keyword and coupon modes send the search keyword, while
     * category and brand modes send the visible title text. Coupon mode (3) always sends an empty
     * string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun findGoodsForYou(event: InquiryEvent) {
        val keyword = if (mSearchType != 1 && mSearchType != 2) {//0 首页搜索，3优惠券 用关键字找货
            mSearchParamNew.keyword
        } else {//1 分类列表，2 品牌列表 用标题找货
            requireView().findViewById<TextView>(R.id.searchTitleTv)?.text.toString()
        }
        FlutterToNativeRoute.jumpToFindGoods(
            if (mSearchType == 3) "" else keyword, //优惠券不展示关键词
            "3",
            "AllGoodsFragment",
            onTrackData()
        )
    }

    /**
     * With no threadMode given, EventBus uses its default POSTING mode, so this runs on the thread
     * that posted the event.
     */
    @Subscribe
    fun correctErrorWordsEvent(event: ErrorCorrectEvent) {
        // isCorrect is set to "0" before reloading, so the next request carries it.
        mSearchParamNew.isCorrect = "0"
        refresh()
    }

    @Subscribe
    fun cartNumRefreshEvent(event: CartRefreshEvent) {
        getCartCount()
    }

    /**
     * A full reload: filter groups, then goods from page 1, then a stat sent as an inner-filter
     * action. The two requests run in parallel, so their callbacks may arrive in either order.
     */
    private fun refresh() {
        getFilterList()
        getGoodsData(true)
        statSearchFilter(false)
    }

    /**
     * 获取菜宠优选
     */
    private suspend fun getPurchaseGuideList() = suspendCoroutine<PurchaseItemData?> { coroutine ->
        val request = PurchaseGuideRequest()
        val param = PurchaseGuideRequest.Param(
            1, 1, "",
            1, null, mSearchParamNew.categoryId ?: ""
        )
        request.requestAsync(
            param,
            object : BaseCallback<PurchaseGuideResponse>() {
                override fun onSuccess(response: PurchaseGuideResponse?, userCore: UserCore?) {
                    coroutine.resume(response?.data?.purchaseList?.firstOrNull())
                }

                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    super.onException(exception, content)
                    coroutine.resume(null)
                }
            })
    }

    /**
     * Updates the floating cart badge. The badge is hidden unless the user is logged in,
     * traderStatus is 2 and belongPlatform is 1. When shown, a negative count is displayed as 0.
     */
    private fun getCartCount() {
        CartCountRequest().requestAsync(Any(), object : BaseCallback<CartCountResponse>(false) {
            override fun onSuccess(response: CartCountResponse?, userCore: UserCore?) {
                if (this@AllGoodsFragment.view == null) return
                // A missing response or count becomes 0.
                val count = response?.data?.totalCount ?: 0
                val bv = BubbleView(requireContext(), requireView().findViewById<FrameLayout>(R.id.floatCartCount), 1, null)
                bv.setSpSize(10f)
                bv.setMargin(10f, 0f)

                if (userCore?.loginStatus != true) {
                    requireView().findViewById<FrameLayout>(R.id.floatCartCount)?.visibility = View.GONE
                    return
                }
                if (userCore?.traderStatus != 2) {
                    requireView().findViewById<FrameLayout>(R.id.floatCartCount)?.visibility = View.GONE
                    return
                }
                if (userCore?.belongPlatform != 1) {
                    requireView().findViewById<FrameLayout>(R.id.floatCartCount)?.visibility = View.GONE
                    return
                }
                requireView().findViewById<FrameLayout>(R.id.floatCartCount)?.visibility = View.VISIBLE
                bv.setNum(if (count > 0) count else 0)
            }
        })
    }

    /**
     * Builds the filter stat from the current request and sends it as JSON. Each search mode adds
     * its own id fields, and the ids are converted with String.toInt.
     */
    private fun statSearchFilter(isOutsideFilter: Boolean) {
        val searchLabel = SearchFilterTrackData().apply {
            when (mSearchType) {
                0 -> {
                    searchWords = mSearchParamNew.keyword
                }
                1 -> {
                    categoryId = mSearchParamNew.categoryId?.toInt()
                    categoryName = mSearchParamNew.keyword
                }
                2 -> {
                    brandId = mSearchParamNew.brandId?.toInt()
                    brandName = mSearchParamNew.keyword
                }
                3 -> {
                    couponId = mSearchParamNew.couponId
                }
            }
            searchType = "$mSearchType"
            spuType = mSearchParamNew.spuTypeId?.toInt()
            sortType = mSearchParamNew.sortType //筛选条件
            // Only the first id of filter group "2" is recorded as filterCategory. Groups "3", "4"
            // and "5" are recorded as whole lists.
            if (!mSearchParamNew.getIds("2").isNullOrEmpty()) {
                filterCategory = mSearchParamNew.getIds("2")?.get(0)
            }
            filterBrands = mSearchParamNew.getIds("3")
            filterServices = mSearchParamNew.getIds("4")
            filterDepts = mSearchParamNew.getIds("5")
            filterAttrIds = mSearchParamNew.getAttrPopIds()
            attrNameIds = mSearchParamNew.getAttrIds()
        }
        // The spm depends on the mode and on whether the action came from the outside filter. For
        // example, mode 2 with isOutsideFilter true gives searchOutsideFilterBrand, and modes
        // other than 0 to 3 fall back to the keyword spm.
        StatMap.stat(
            GsonUtils.toJson(searchLabel),
            spm = when (mSearchType) {
                0 -> {
                    getKeywordFilterSpm(isOutsideFilter)
                }
                1 -> {
                    if (isOutsideFilter) StatSpm.searchOutsideFilterCategory else StatSpm.searchFilterCategory
                }
                2 -> {
                    if (isOutsideFilter) StatSpm.searchOutsideFilterBrand else StatSpm.searchFilterBrand
                }
                3 -> {
                    if (isOutsideFilter) StatSpm.searchOutsideFilterCoupon else StatSpm.searchFilterCoupon
                }
                else -> { //同首页
                    getKeywordFilterSpm(isOutsideFilter)
                }
            }
        )
    }

    /**
     * Picks the outside-filter keyword spm when the flag is true and the inner-filter keyword spm
     * otherwise. Used for mode 0 and for unknown modes.
     */
    private fun getKeywordFilterSpm(it: Boolean) = if (it) {
        StatSpm.searchOutsideFilterKeyword
    } else {
        StatSpm.searchFilterKeyword
    }

    override fun onClick(v: View) {

    }

    /**
     * Unregisters the subscriber registered in doLogic, so EventBus stops delivering events to
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
