/*
 * Runs the search result screen. It reads the search identity from the launching intent: keyword,
 * category or brand id, goods type and coupon. It seeds SearchResultPresenter's searchParams with
 * them and shows each returned page in a list inside a SmartRefreshLayout. Filter choices live in
 * SearchResultFilterAdapter's selection fields, which are edited from the end drawer, the
 * horizontal outside filter bar with its single- and multiple-choice panel, and EventBus events;
 * each edit calls getFilterCount for a live goods count against a Gson copy of the params.
 * Confirming copies the selections into the presenter's live searchParams in startFilter and
 * reloads page one, and result and filter-condition replies rebuild the filter groups in
 * setFilterDrawer. Sort changes and resets rebuild the params from scratch in resetParams, which
 * must run before any filter field is written, and the activity is registered with EventBus from
 * initId until onDestroy.
 */
package com.cynolia.android.ui.search

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.ErrorCorrectEvent
import com.cynolia.android.eventbus.FilterCategorySelectEvent
import com.cynolia.android.eventbus.FilterItemTypeEvent
import com.cynolia.android.eventbus.FilterSpuTypeSelectEvent
import com.cynolia.android.eventbus.GetGoodsCountEvent
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.android.eventbus.SearchResultRefreshEvent
import com.cynolia.android.eventbus.SyncFilterConditionEvent
import com.cynolia.android.eventbus.TypeSwitchEvent
import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.model.searchfilter.SearchFilterAttrBean
import com.cynolia.android.model.searchfilter.SearchFilterBrandBean
import com.cynolia.android.model.searchfilter.SearchFilterCategoryBean
import com.cynolia.android.model.searchfilter.SearchFilterDeptBean
import com.cynolia.android.model.searchfilter.SearchFilterGoodsTypeBean
import com.cynolia.android.model.searchfilter.SearchFilterMechanismBean
import com.cynolia.android.model.searchfilter.SearchFilterProjectBean
import com.cynolia.android.model.searchfilter.SearchFilterServiceBean
import com.cynolia.android.model.searchfilter.SearchFilterType
import com.cynolia.android.net.request.GetNewFilterSearchCountRequest
import com.cynolia.android.net.request.InquiryRequest
import com.cynolia.android.net.request.PurchaseGuideRequest
import com.cynolia.android.net.response.FilterAttrBean
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterBrandBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterDeptBean
import com.cynolia.android.net.response.FilterMechanismBean
import com.cynolia.android.net.response.FilterProjectBean
import com.cynolia.android.net.response.FilterServiceTagBean
import com.cynolia.android.net.response.FilterSpuTypeBean
import com.cynolia.android.net.response.GetNewFilterSearchCountResponse
import com.cynolia.android.net.response.PageInfoBean
import com.cynolia.android.net.response.PurchaseGuideResponse
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.net.response.SearchFilterBean
import com.cynolia.android.net.response.SearchResultData
import com.cynolia.android.net.response.SingleClickEvent
import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.GoodsTrackData
import com.cynolia.android.stat.bean.SearchFilterTrackData
import com.cynolia.android.ui.adapter.AdapterClickListener
import com.cynolia.android.ui.adapter.SearchResultAdapter
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterMultipleAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterSingleAdapter
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.android.ui.inquiry.InquiryActivity
import com.cynolia.android.view.SearchHeaderView
import com.cynolia.android.view.SearchTitleHeader
import com.cynolia.android.view.SmartFooter
import com.cynolia.common.bean.SKU
import com.cynolia.library.view.BubbleView
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.solledex.util.ClickUtil
import com.solledex.util.SP
import kotlinx.android.synthetic.main.activity_search_result.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Keys used in the comma-separated searchConditionOrder string from the response. setFilterDrawer
 * matches the same text as string literals in its when branches, so changing a value here does not
 * change that matching.
 */
const val CATEGORYLIST = "categoryList"
const val BRANDLIST = "brandList"
const val DEPTLIST = "deptList"
const val ATTRLIST = "attrList"
const val PROJECTLIST = "projectList"
const val MECHANISMLIST = "mechanismList"
const val SERVICETAGS = "serviceTags"
const val GOODSTYPELIST = "goodsTypeList"//货源类型

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    /**
     * Parsed from the "search_key_id" extra; 0 when the extra is absent or empty. resetParams
     * sends it as categoryId (searchType 1) or brandId (searchType 2) only when it is above 0, and
     * getPurchaseGuideList sends it as a string.
     */
    private var searchId: Int? = 0  // 搜索类型id,如品牌id或者类型id
    /**
     * Starts with searchId's initial value of 0 and is overwritten in doLogic from
     * "search_key_id_two". A non-zero value preselects a drawer filter and is written into the
     * params of the first request.
     */
    private var searchId2: Int? = searchId // 搜索类型id,如品牌id或者类型id
    /**
     * Filled by getPurchaseGuideList with the first purchase item, if there is one. While it is
     * non-null, each first page of results gets an extra row with skuFlag 6.
     */
    private var mPurchaseGuideData: PurchaseItemData? = null

    companion object {
        //标识帮我查到位置
        const val HELP_FIND_POSITION = 10
    }
    /**
     * Comes from "search_keywords". resetParams sends it as the keyword only for searchType 0 and
     * 3, and only when it is non-empty. setTitleStyle shows it in the search box or in the title.
     */
    private var searchKeyword = "" //搜索关键字
    /**
     * Null when "search_spu_id" is missing or empty. Otherwise it is preselected in the drawer
     * adapter and sent as searchParams.spuType on the first request.
     */
    private var spuTypeId: Int? = null
    /**
     * When true, tapping the search box reopens SearchInputActivity with searchKeyword prefilled;
     * otherwise the input page opens with an empty keyword.
     */
    private var searchFromInput = false
    /**
     * Derived in doLogic as couponSearchId != 0. It adds couponId in resetParams, puts a skuFlag 2
     * row first in the list and hides the recommendation block of the empty view.
     */
    private var isCouponSearch = false
    private var couponSearchId = 0
    //0:为搜索结果，1：类目搜索结果，2：品牌搜索结果，3：优惠券搜索结果
    private var searchType = 0//0keyword 1categoryId 2brandId 3keyword
    /**
     * Page info of the latest successful response. onLoadMore asks for pageNum + 1, so this must
     * be set before loading more, and its hasNextPage drives the footer's no-more-data state.
     */
    private var pageInfo: PageInfoBean? = null

    /**
     * Price permission flag taken from searchInfo.checkPriceAuth on each result and passed to the
     * result adapter through setPriceAuth.
     */
    private var priceAuth:Boolean? = null

    /**
     * setFilterDrawer counts seven lists here, and serviceTags is not one of them; the flag is
     * also true while filterCondition is null. While it is true, the scroll listener never reveals
     * the filter bar.
     */
    private var mIsAllConditionFilterIsNull = false //true:所有筛选字段list都为空

    /**
     * Comma-separated group names from the last response. For example, "goodsTypeList, brandList"
     * puts the goods-type group first and the brand group second. Names without a when branch in
     * setFilterDrawer produce no group.
     */
    private var searchConditionOrder: String = ""
    //点击筛选栏类型

    enum class FilterType(desc: String) {
        SYNTHESIZE("综合"),//综合
        DELIVERY_DATE("货期"),//货期
        SALES("销量")//销量
    }


    /**
     * Its ordinal becomes searchParams.sortType in resetParams: SYNTHESIZE 0, DELIVERY_DATE 1,
     * SALES 2. It must therefore be assigned before resetParams runs, as the sort handlers do.
     */
    private var filterType: FilterType = FilterType.SYNTHESIZE

    /* 外层筛选项、最后获取焦点的position，判断焦点使用，-1表示无焦点 */
    private var lastFocusableOutsideFilterPosition = -1//保存上一个聚焦的外面筛选器位置

    /**
     * Set from searchInfo.isCorrect == "1" on each successful response. The scroll listener
     * toggles searchErrorRecoveryTv and its top divider only while this is true.
     */
    private var mIsSearchCorrect = false // 当前搜索结果是否为纠错模式
    /**
     * Sent as searchParams.isCorrect. errorCorrect changes it to "0", and resetParams copies it
     * into every new SearchParam, so the choice survives later sort changes and resets.
     */
    private var mIsCorrect = "1"
    /* 搜索条件筛选列表适配器 */
    private var resultFilterAdapter: SearchResultFilterAdapter? = null//筛选页品牌、材料、属性adapter
    /* 搜索条件筛选列表适配器-外层 */
    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null
    /* 搜索条件筛选列表适配器-内层单选 */
    private var resultFilterOutsideSingleAdapter: SearchResultOutsideFilterSingleAdapter? = null
    /* 搜索条件筛选列表适配器-内层多选 */
    private var resultFilterOutsideMultipleAdapter: SearchResultOutsideFilterMultipleAdapter? = null
    /**
     * Built in doLogic once searchType, searchKeyword and searchId are known. It receives
     * resultList through setList after each response.
     */
    private var resultAdapter: SearchResultAdapter? = null
    // Recommended keywords shown on the empty result page
    private var recommendAdapter = SearchResultRecommendAdapter()

    /**
     * Points at the title inside the most recently inflated empty view. initEmptyView replaces it
     * on each call, and onRecommendSuccess makes it visible.
     */
    private var listTitle: TextView? = null
    /* 页面展示视图逻辑实现 */
    private var resultPresenter: SearchResultPresenter? = null
    /**
     * On a first page this becomes the response's own list object, so the flagged rows inserted in
     * searchResultSuccess change that list. Later pages are appended to it with addAll.
     */
    private var resultList: ArrayList<SKU>? = null
    /**
     * Stays -1 until the first response with page info, then is fixed to that response's total. A
     * value of 0 means the search was empty on entry, which selects the full-screen empty view
     * instead of the in-list one.
     */
    private var mFirstEnterTotalSize = -1

    /**
     * Set when a filter is confirmed and cleared at the start of searchResultSuccess and
     * searchResultFailed. onDrawerClosed reloads only while it is still true.
     */
    private var isConfirmFilter = false
    /**
     * Height of row 0, recorded whenever row 0 is the first visible row.
     */
    private var firstItemHeight = 0

    /**
     * Vertical slide animations created in initListener. onDrawerClosed reads their hasEnded()
     * state before reloading.
     */
    private var mHiddenAction: TranslateAnimation? = null
    private var mShowAction: TranslateAnimation? = null
    private var isAnim = false

    /* 搜索结果头部视图 */
    private var mSearchHeaderView:SearchHeaderView? = null

    /**
     * Set when the drawer opens, on drawer confirm, and on inner-drawer select events.
     * setFilterDrawer uses it to mark every group that has selections as confirmed, then resets it
     * to false.
     */
    private var isClickDrawFilter = false

    private var multipleClickEvent = ArrayList<SingleClickEvent>()
    private var singleClickEvent = ArrayList<SingleClickEvent>()

    //购物车图标气泡
    private var cartCountBubble: BubbleView? = null
    /**
     * Badge on the navigator icon. getNoReadSuccess shows a dot for any unread count above 0 and
     * clears it otherwise.
     */
    private var resultBubble: BubbleView? = null

    //筛选的关联的数据
    /* 搜索筛选对象 */
    private var filterCondition: SearchFilterBean? = null

    /**
     * Makes sure the skuFlag 1 row is inserted at most once per first page. It is cleared when a
     * first page arrives and set right after the insert.
     */
    private var showEnquiryFlag = false

    private var mIsHideCategoryList = false
    /**
     * Holds at most one pending goods-type or category choice made in a single-choice list. When
     * the panel is confirmed with TypeSwitchEvent clickId 0, the pending entry becomes a select
     * event that re-requests the filter condition instead of filtering. resetTv clears it.
     */
    private var mFilterItemEventList:ArrayList<FilterItemTypeEvent> = ArrayList()

    override fun loadView() {
        setContentView(R.layout.activity_search_result)
    }

    override fun initId() {
        // Registering here makes the @Subscribe methods live for the whole activity, and onDestroy
        // unregisters them. Some subscribers check getActivityStateOk before touching the
        // presenter.
        EventBus.getDefault().register(this)
    }



    /**
     * Passes the activity itself as click listener for these views; their ids are dispatched in
     * clickEvent. The list's scroll listener is removed again in onDestroy.
     */
    override fun initListener() {
        searchErrorRecoveryTv?.setOnClickListener(this)
        icon_search_result_back?.setOnClickListener(this)
        icon_search_result_navigator?.setOnClickListener(this)
        layout_search_content?.setOnClickListener(this)
        icon_title_search?.setOnClickListener(this)
        activity_search_result_filter_customize?.setOnClickListener(this)
        icon_go_cart?.setOnClickListener(this)
        btn_filter_reset?.setOnClickListener(this)
        innerFilterConfirmLL?.setOnClickListener(this)
        list_search_result?.addOnScrollListener(scrollListener)
        // Both badges use 10 sp text. The cart badge sits on layout_float_cart_count with an extra
        // setMargin call, and getCartCountSuccess sets its value.
        resultBubble = BubbleView(this,icon_search_result_navigator).apply {
            setSpSize(10f)
        }
        cartCountBubble = BubbleView(this, layout_float_cart_count,).apply {
            setSpSize(10f)
        }
        cartCountBubble?.setMargin(10f, 0f)
        drawer_search_result?.addDrawerListener(SearchResultDrawerListener())
        // mShowAction moves the view from one own height above its place down to its place, and
        // mHiddenAction does the reverse. Each lasts 500 ms.
        mShowAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        mShowAction?.duration = 500
        mHiddenAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        )
        mHiddenAction?.duration = 500
    }


    /**
     * 监听筛选页面展开收起
     */
    private inner class SearchResultDrawerListener: DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {

        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

        }

        /**
         * Hides the soft keyboard, then reloads page one only if all of these hold: the drawer was
         * opened or confirmed (isClickDrawFilter), a filter was confirmed (isConfirmFilter), and
         * neither slide animation reports hasEnded() as false.
         */
        override fun onDrawerClosed(drawerView: View) {
            KeyboardUtils.hideSoftInput(window)
            if (isClickDrawFilter && !(mShowAction?.hasEnded() == false || mHiddenAction?.hasEnded() == false)) {
               if(isConfirmFilter) {
                   getData()
               }
            }
        }

        override fun onDrawerOpened(drawerView: View) {
            // Records that the user went through the drawer, so the next setFilterDrawer treats
            // groups with selections as confirmed.
            isClickDrawFilter = true
        }
    }




    /**
     * Keeps the filter bar hidden while row 0 is at the top and shows it once the list scrolls
     * past row 0, unless every filter list is empty. It also hides the spelling-correction text
     * near the top.
     */
    private var scrollListener = object :RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // doLogic installs a LinearLayoutManager on list_search_result; any other layout
            // manager would make this cast throw.
            val manager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            val firstView = manager.findViewByPosition(firstVisibleItemPosition)
            if(firstVisibleItemPosition == 0){
                firstItemHeight = firstView?.height?:0
            }
            val firstTogetherVisibleY = firstView?.let {
                (firstItemHeight - it.height - it.top) > 0
            }?:false

            // Past the first row, the bar is revealed only if it is not already visible, together
            // with the correction text in correction mode.
            if (firstVisibleItemPosition > 0) {
                //更新滑到第一条数据滚动效果
                if (search_result_filter_base_layout?.visibility != View.VISIBLE) {
                    if(!mIsAllConditionFilterIsNull) {
                        search_result_filter_base_layout?.visibility = View.VISIBLE
                        bottomLineV?.visibility = View.VISIBLE
                        if (mIsSearchCorrect){
                            searchErrorRecoveryTv.visibility = View.VISIBLE
                            searchErrorRecoveryTopV.visibility = View.VISIBLE
                        }
                    }
                }
                // Scrolling upward (dy < 0) with row 1 as the first visible row hides the
                // correction text again before row 0 comes into view.
                if (firstVisibleItemPosition <= 1 && dy < 0 ) {
                    if (mIsSearchCorrect)  {
                        searchErrorRecoveryTv.visibility = View.GONE
                        searchErrorRecoveryTopV.visibility = View.GONE
                    }
                }
            } else {
                // When row 0 is first visible, the bar, its bottom line and the correction text
                // are hidden.
                if (search_result_filter_base_layout?.visibility != View.GONE) {
                    //更新滑到第一条数据滚动效果
                    search_result_filter_base_layout?.visibility = View.GONE
                    bottomLineV?.visibility = View.GONE
                }
                if (mIsSearchCorrect) {
                    searchErrorRecoveryTv.visibility = View.GONE
                    searchErrorRecoveryTopV.visibility = View.GONE
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // When scrolling stops with row 0 first, the correction text is hidden in correction
            // mode.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                val firstView = manager.findViewByPosition(firstVisibleItemPosition)
                if (firstVisibleItemPosition == 0) {
                    if (mIsSearchCorrect) {
                        searchErrorRecoveryTv!!.visibility = View.GONE
                        searchErrorRecoveryTopV!!.visibility = View.GONE
                    }
                }
                firstView?.let {
                    val firstTogetherVisible =
                        ((it.height * firstVisibleItemPosition) - (it.top)) > (layout_float_frame?.height?:0)
                    if (!filterLayoutVisible && !firstTogetherVisible) {
                        startFilterLayoutTransAnim(false)
                    }
                }

            }
        }
    }

    /**
     * Reloads the result list from the first page with the current search params.
     */
    private fun getData() {
        resultPresenter?.requestSearchResultList(true)
    }

    private var filterLayoutVisible = true
    fun getMShowAction(): TranslateAnimation? {
        return mShowAction
    }

    fun setMShowAction(mShowAction: TranslateAnimation?) {
        this.mShowAction = mShowAction
    }

    fun getMHiddenAction(): TranslateAnimation? {
        return mHiddenAction
    }

    fun setMHiddenAction(mHiddenAction: TranslateAnimation?) {
        this.mHiddenAction = mHiddenAction
    }

    /**
     * Sets up the screen in order: read the intent, size the status bars, wire the refresh layout
     * and the filter lists, build the adapters, seed the presenter's params and fire the first
     * request. The result and drawer adapters are created before that request, because its reply
     * calls setList and setFilterDrawer on them.
     */
    override fun doLogic() {
        resultPresenter = SearchResultPresenter(this, this)

        //接收上页传递过来的数据
        intent?.let {
            // Ids arrive as strings and are converted with toInt(), so they must be decimal
            // integers. An empty or missing id becomes 0, except the goods type, which becomes
            // null.
            searchKeyword = it.getStringExtra("search_keywords") ?: ""
            val keyId = it.getStringExtra("search_key_id")
            val keyId2 = it.getStringExtra("search_key_id_two")
            val spuID = it.getStringExtra("search_spu_id")
            searchType = it.getIntExtra("search_type", 0)
            couponSearchId = it.getIntExtra("search_coupon_id", 0)
            searchFromInput = it.getBooleanExtra("search_from_input", false)
            searchId = if (keyId.isNullOrEmpty()) 0 else keyId.toInt()
            searchId2 = if (keyId2.isNullOrEmpty()) 0 else keyId2.toInt()
            spuTypeId = if (spuID.isNullOrEmpty()) null else spuID.toInt()
            isCouponSearch = couponSearchId != 0
        }


        //初始化statusbar高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<View>(R.id.status_bar)?.layoutParams?.height = BarUtils.getStatusBarHeight()
            findViewById<View>(R.id.filter_status_bar)?.layoutParams?.height =
                BarUtils.getStatusBarHeight()
        } else {
            findViewById<View>(R.id.status_bar)?.layoutParams?.height = 1
            findViewById<View>(R.id.filter_status_bar)?.layoutParams?.height = 1
        }

        // The footer shows its finish message once searchResultSuccess calls setNoMoreData(true).
        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setRefreshHeader(
            SearchTitleHeader(
                this
            )
        )
        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setRefreshFooter(
            SmartFooter(this).apply { setFinishMessage("没有更多商品了") }
        )

        // Pull to refresh only closes the header in onRefreshFinished; it sends no request.
        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setOnRefreshListener {
            onRefreshFinished(this, it)
        }

        // Loading more asks the presenter for the page after pageInfo.pageNum.
        findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setOnLoadMoreListener {
            onLoadMore(this, it)
        }

        // 筛选 横向列表
        findViewById<RecyclerView>(R.id.activity_search_result_filter_outside)?.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // 筛选 一行两个
        findViewById<RecyclerView>(R.id.search_result_filter_outside_list)?.layoutManager =
            GridLayoutManager(this, 2)
        // Tapping the dim area around the panel closes it through hideOutsideFilter. Taps on the
        // panel content go to a separate listener.
        findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.setOnClickListener {
            onOutsideMaskClick(this, it)
        }
        findViewById<LinearLayout>(R.id.search_result_filter_outside_content)?.setOnClickListener {
            onFilterOutsideContentClick(it)
        }

        // 单选: 切换商品类型或分类后清空其他选择并重新统计
        resultFilterOutsideSingleAdapter = SearchResultOutsideFilterSingleAdapter(arrayListOf())
        // A tap on the goods type or category that is already selected is ignored. Otherwise the
        // new id is stored in the drawer adapter (a new goods type also drops the category) and
        // the other selections are cleared. The goods are then counted with the new id forced into
        // the copied params, and the choice is kept as the single pending event for the confirm
        // path.
        resultFilterOutsideSingleAdapter?.itemClick = { position, item ->
            resultFilterOutsideSingleAdapter?.setItemFocusable(position)
            if (item is FilterSpuTypeBean) {
                if (item.typeId != resultFilterAdapter?.spuTypeSelectId) {
                    resultFilterAdapter?.spuTypeSelectId = item.typeId
                    resultFilterAdapter?.categorySelectId = null
                    resultFilterAdapter?.clearSelectState()
                    resultFilterAdapter?.notifyDataSetChanged()
                    // A null typeId is passed as -1, which getFilterCount then sends as spuType
                    // -1. This differs from its default type of -1, which overrides nothing.
                    getFilterCount(1, item.typeId ?: -1)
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
        // Toggles one option. The tapped row's focus flips; its bean is removed from the matching
        // drawer selection list when an entry with the same id is there, and appended otherwise.
        // Each toggle recounts the goods.
        resultFilterOutsideMultipleAdapter?.itemClick = itemClick@{ position, item ->
            item ?: return@itemClick
            resultFilterOutsideMultipleAdapter?.setItemFocusable(position, !(item.isFocusable))

            var curItem: FilterItemType? = item
            when (curItem) {
                is FilterBrandBean -> {
                    // Matching is by id, not by object. For example, with brands 3 and 5 selected,
                    // a tap on brand 5 removes index 1 and leaves [3]; a second tap adds it back
                    // at the end.
                    resultFilterAdapter?.brandSelectList?.let {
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
                    // The confirm button's tag holds the bar position of the open attribute group.
                    // getOutsideAttrRealPosition turns it into the index of that attribute's list
                    // in attrSelectList, falling back to 0.
                    val leftRealPosition =
                        resultFilterOutsideAdapter?.getOutsideAttrRealPosition(leftPosition) ?: 0
                    resultFilterAdapter?.attrSelectList?.let {
                        // If the entry at that index is null, the tap only changes the row's focus
                        // and recounts.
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
            onResetFilterClick(this, it)
        }

        // 确认
        findViewById<LinearLayout>(R.id.search_result_filter_outside_confirm)?.setOnClickListener {
            onConfirmFilterClick(this, it)
        }


        findViewById<RecyclerView>(R.id.list_search_result)?.layoutManager =
            LinearLayoutManager(this)
        mSearchHeaderView = SearchHeaderView(this)
        // mPurchaseGuideData is still null at this point. getPurchaseGuideList later hands the
        // loaded item to the adapter through purchaseItemData.
        resultAdapter =
            SearchResultAdapter(searchType, searchKeyword, searchId, mSearchHeaderView ?: SearchHeaderView(this), mPurchaseGuideData)

        findViewById<RecyclerView>(R.id.list_search_result)?.adapter = resultAdapter

        findViewById<RecyclerView>(R.id.filter_list)?.layoutManager = LinearLayoutManager(this)

        // The drawer adapter starts from the launch choices: the goods type, plus searchId2 in the
        // second argument only for searchType 2 and in the third only for searchType 1.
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
            // resetParams replaces searchParams, so it must run before the launch filters below
            // are written into it.
            resetParams()
            // Skipped when searchId2 is 0, the value a missing extra produces.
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

            // Launches from a category first load the purchase guide, whose callback then requests
            // page one on both success and failure. Other launches request page one at once.
            if (intent?.getBooleanExtra("is_from_category", false) == true)
                getPurchaseGuideList()
            else
                presenter.requestSearchResultList(true)

            showLoading()
        }

        setTitleStyle()
        setFilterStyle(filterType)
    }

    // Search result screen: refresh end, load more, and the listeners of the outside
    // filter panel (closing it, resetting a filter, confirming a filter).
    private fun onRefreshFinished(
        activity: SearchResultActivity,
        it: RefreshLayout
    ) {
        // Finishes the refresh animation with no delay; the data is not reloaded here.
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

        // For example, with pageNum 2 the request asks for page 3; with no pageInfo yet,
        // currentPage becomes null. Passing false tells the presenter this is not a first-page
        // load.
        activity.resultPresenter?.let {
            it.searchParams.currentPage = activity.pageInfo?.pageNum?.plus(1)
            it.requestSearchResultList(false)
        }
    }

    private fun onOutsideMaskClick(
        activity: SearchResultActivity,
        view: View
    ) {
        // Closes the panel without applying it. Panel taps were already written into the drawer
        // adapter as they happened.
        activity.hideOutsideFilter()
    }

    // Taps on the panel's own content are consumed here, so they don't reach the mask behind it
    // and close the panel.
    private fun onFilterOutsideContentClick(view: View) {
    }


    /**
     * Resets the bar group whose position is in the reset button's tag. The only visible path to
     * the panel is the bar tap that sets this tag. Both inner lists lose their focus, the group
     * loses its value and confirmed state, the drawer selections for that group kind are cleared,
     * and the goods are recounted.
     */
    private fun onResetFilterClick(
        activity: SearchResultActivity,
        view: View
    ) {
        val position = view.tag as Int
        val popularFilterOutputBean = activity.resultFilterOutsideAdapter?.data?.get(position)
        val popularBeanName = popularFilterOutputBean?.getShowName()
        activity.resultFilterOutsideSingleAdapter?.clearAllFocusable()
        activity.resultFilterOutsideMultipleAdapter?.clearAllFocusable()
        activity.resultFilterOutsideAdapter?.clearFocusableValue(position)
        activity.resultFilterOutsideAdapter?.setConfirmStatus(position, false)
        val item = activity.resultFilterOutsideAdapter?.getItem(position)
        // Resetting the goods type clears every group. Each group with a show name keeps that name
        // in resetPreName, is marked isReset, and loses its selected and focused options; the
        // goods-type group takes the clicked group's name instead. Then the params are rebuilt,
        // both goods-type and category ids are dropped, and header item 1 is updated.
        if (item is SearchFilterGoodsTypeBean) {
            activity.resultFilterOutsideAdapter?.run {
                data?.forEach {
                    if (!TextUtils.isEmpty(it.getShowName()) && !TextUtils.isEmpty(it.getShowName() ?: "")) {
                        it.resetPreName = it.getShowName()
                        it.isReset = true
                        it?.selectedFilter?.clear()
                        it?.getFilterDataList()?.forEach {
                            it?.isFocusable = false
                        }
                    }
                    if (it is SearchFilterGoodsTypeBean) {
                        if (!TextUtils.isEmpty(popularBeanName)) {
                            it.resetPreName = popularBeanName ?: ""
                            it.isReset = true
                            it.selectedFilter?.clear()
                            it.getFilterDataList()?.forEach {
                                it?.isFocusable = false
                            }
                        }
                    }
                }
            }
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
                        if (!TextUtils.isEmpty(bean.getShowName()) && !TextUtils.isEmpty(bean.getShowName() ?: "")) {
                            bean.resetPreName = bean.getShowName()
                            bean.isReset = true
                            bean?.selectedFilter?.clear()
                            bean?.getFilterDataList()?.forEach {
                                it?.isFocusable = false
                            }
                        }
                        if (bean is SearchFilterCategoryBean) {
                            if (!TextUtils.isEmpty(popularBeanName)) {
                                bean.resetPreName = popularBeanName ?: ""
                                bean.isReset = true
                                bean.selectedFilter?.clear()
                                bean.getFilterDataList()?.forEach {
                                    it?.isFocusable = false
                                }
                            }
                        }
                    }
                }
            }
            activity.resultFilterAdapter?.categorySelectId = null
            activity.resultFilterAdapter?.clearSelectState()

            activity.mSearchHeaderView?.updateSpecialItem(2)
        } else if (item is SearchFilterBrandBean) {
            // The other group kinds only empty their own drawer selection list.
            activity.resultFilterAdapter?.brandSelectList?.clear()
        } else if (item is SearchFilterServiceBean) {
            activity.resultFilterAdapter?.serviceTagSelectList?.clear()
        } else if (item is SearchFilterDeptBean) {
            activity.resultFilterAdapter?.deptSelectList?.clear()
        } else if (item is SearchFilterAttrBean) {
            // An attribute group's bar position is mapped to its index in attrSelectList, so only
            // that attribute's values are cleared.
            val attrRealPosition =
                activity.resultFilterOutsideAdapter?.getOutsideAttrRealPosition(position) ?: 0
            activity.resultFilterAdapter?.attrSelectList?.get(attrRealPosition)?.clear()
        }
        // Both adapters redraw before the recount, so the drawer and the bar already show the
        // reset state while the count is loading.
        activity.resultFilterAdapter?.notifyDataSetChanged()
        activity.resultFilterOutsideAdapter?.notifyDataSetChanged()

        activity.getFilterCount()
    }

    /**
     * Applies the open group. The focused options of whichever inner list serves the group become
     * the group's shown value, the group is marked confirmed and the panel closes.
     * startFilter(true) then writes all drawer selections into searchParams and requests page one.
     */
    private fun onConfirmFilterClick(
        activity: SearchResultActivity,
        view: View
    ) {
        val position = view.tag as Int
        // isFocusableSingle tells whether the group at this position uses the single-choice list.
        // When no inner item is focused, the group keeps its previous value.
        if (activity.resultFilterOutsideAdapter != null && activity.resultFilterOutsideAdapter?.isFocusableSingle(
                position
            ) == true) {
            activity.resultFilterOutsideSingleAdapter?.getFocusableItem()?.let {
                activity.resultFilterOutsideAdapter?.setFocusableValue(
                    position,
                    it
                )

            }
        } else {
            activity.resultFilterOutsideMultipleAdapter?.getFocusableItem()?.let {
                activity.resultFilterOutsideAdapter?.setFocusableValue(
                    position,
                    it
                )

            }
        }
        activity.resultFilterOutsideAdapter?.clearAllFocusable()
        activity.resultFilterOutsideAdapter?.setConfirmStatus(position, true)
        activity.lastFocusableOutsideFilterPosition = -1
        val searchResultOutsideRootLayout =
            activity.findViewById<LinearLayout>(R.id.search_result_filter_outside_root)
        searchResultOutsideRootLayout?.visibility = View.GONE
        activity.findViewById<View>(R.id.bottomLineV)?.visibility = View.VISIBLE
        activity.resultFilterOutsideAdapter?.isExpand(false)
        // Cleared again by the next searchResultSuccess or searchResultFailed.
        activity.isConfirmFilter = true
        activity.startFilter(true)
    }

    private fun multipleItemClick(){
        val singleClickEvents = multipleClickEvent.toTypedArray()
        singleClickEvents.mapIndexed{index,
                                      event ->
            val position = event.position
            val itemData = event.itemData
            resultFilterOutsideMultipleAdapter?.setItemFocusable(position,!itemData.isFocusable) //设置item 选择状态
            when (itemData) {
                is FilterBrandBean -> {
                    resultFilterAdapter?.brandSelectList?.let {
                        if (it.map {
                                brandList-> brandList.brandId
                            }.contains(itemData.brandId)){
                            it.remove(it.find { filterBrandBean->
                                filterBrandBean.brandId == itemData.brandId
                            })
                        }else{
                            it.add(itemData)
                        }
                    }
                }

                is FilterServiceTagBean -> {
                    resultFilterAdapter?.serviceTagSelectList?.let {
                        if (it.map{serviceTagBean->
                                serviceTagBean.type
                            }.contains(itemData.type)){
                            it.remove(it.find {
                                    serviceTagBean-> serviceTagBean.type == itemData.type
                            })
                        }else{
                            it.add(itemData)
                        }
                    }
                }

                is FilterDeptBean -> {
                    resultFilterAdapter?.deptSelectList?.let {
                        if (it.map {
                                deptBean->deptBean.departmentId
                            }.contains(itemData.departmentId)){
                            it.remove(it.find {
                                    deptBean-> deptBean.departmentId == itemData.departmentId
                            })
                        }else{
                            it.add(itemData)
                        }
                    }
                }


                is FilterAttrValueBean -> {
                    val lastNameViewAttr = findViewById<LinearLayout>(R.id.search_result_filter_outside_confirm)
                    val lastNameViewAttrTag = lastNameViewAttr?.tag
                    val realPos = resultFilterOutsideAdapter?.getOutsideAttrRealPosition(lastNameViewAttrTag as? Int) ?: 0

                    resultFilterAdapter?.attrSelectList?.let {
                        if (it[realPos]?.map {
                                itemBan-> itemBan.attrValueId
                            }?.contains(itemData.attrValueId) == true){
                            it[realPos]?.remove(it[realPos]?.find {
                                    itemBan-> itemBan.attrValueId == itemData.attrValueId
                            })
                        }else{
                            it[realPos]?.add(itemData)
                        }
                    }
                }
            }
            if ((index + 1) == singleClickEvents.size) {
                resultFilterAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun singleClick() {
        singleClickEvent.forEach { event ->
            resultFilterOutsideSingleAdapter?.setItemFocusable(event.position)
            event.itemData?.let { itemType ->
                when (itemType) {
                    is FilterSpuTypeBean -> {
                        if (itemType.typeId != resultFilterAdapter?.spuTypeSelectId) {
                            resultFilterAdapter?.spuTypeSelectId = itemType.typeId
                            resultFilterAdapter?.categorySelectId = null
                            resultFilterAdapter?.clearSelectState()
                            resultFilterAdapter?.notifyDataSetChanged()
                            EventBus.getDefault().post(FilterSpuTypeSelectEvent(itemType.typeId))
                        }
                    }
                    is FilterCategoryBean -> {
                        if (itemType.categoryId != resultFilterAdapter?.categorySelectId) {
                            resultFilterAdapter?.categorySelectId = itemType.categoryId
                            resultFilterAdapter?.clearSelectState()
                            resultFilterAdapter?.notifyDataSetChanged()
                            EventBus.getDefault().post(FilterCategorySelectEvent(itemType.categoryId))
                        }
                    }

                }
            }
        }
        singleClickEvent.clear()
    }

    /**
     * searchType 0 shows the editable search box and the other types show a plain title.
     * searchResultSuccess may later replace the title with searchInfo.titleName.
     */
    private fun setTitleStyle(){
        if (searchType == 0){
            findViewById<LinearLayout>(R.id.layout_search_content)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_search_title)?.visibility   = View.GONE
            findViewById<TextView>(R.id.tv_search_content)?.text = searchKeyword
        }else{
            findViewById<LinearLayout>(R.id.layout_search_content)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_search_title)?.visibility   = View.VISIBLE
            findViewById<TextView>(R.id.tv_search_title)?.text = searchKeyword
        }
    }
    /**
     * 隐藏外侧 筛选框
     */
    private fun hideOutsideFilter() {
        // Also forgets the focused bar position and collapses the bar. Choices made in the panel
        // since it opened stay in the drawer adapter, because each tap wrote them there.
        lastFocusableOutsideFilterPosition = -1
        findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility = View.GONE
        findViewById<View>(R.id.bottomLineV)?.visibility =View.VISIBLE
        resultFilterOutsideAdapter?.isExpand(false)
        resultFilterOutsideAdapter?.clearAllFocusable()
    }


     /**
     * 纠错恢复
     */
    private fun errorCorrect() {
        // Runs the search again with the keyword the user typed, which searchErrorRecovery stored
        // in the tag, and with isCorrect "0". It edits the current params, so filters and sort
        // stay, and mIsCorrect keeps "0" for later resets.
        resultPresenter?.let {
            it.searchParams.keyword = findViewById<TextView>(R.id.searchErrorRecoveryTv).tag as String?
            mIsCorrect = "0"
            it.searchParams.isCorrect = mIsCorrect
            it.requestSearchResultList(true)
            findViewById<TextView>(R.id.searchErrorRecoveryTv).visibility = View.GONE
            findViewById<View>(R.id.searchErrorRecoveryTopV).visibility = View.GONE
        }

    }

    /**
     * 搜索结果页点击事件
     *
     * @param view 被点击的控件
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.icon_search_result_back -> finish()
            // Opens the input page again, prefilled only when this search started from typed
            // input.
            R.id.layout_search_content, R.id.icon_title_search -> {
                statResultResearch()
                val intent = Intent(this, SearchInputActivity::class.java)
                intent.putExtra("search_keywords", if (searchFromInput) searchKeyword else "")
                startActivity(intent)
            }
            // The menu dialog gets the unread direct message count kept by BaseActivity, which
            // getNoReadSuccess updates.
            R.id.icon_search_result_navigator -> SatelliteMenuDialog(directMsgCount).show(
                    supportFragmentManager,
                    "SearchResultActivity"
            )
            // Opens the drawer from the end edge and closes the outside panel first, then
            // refreshes the goods count for the current drawer selections.
            R.id.activity_search_result_filter_customize -> {
                findViewById<DrawerLayout>(R.id.drawer_search_result)?.openDrawer(Gravity.END)
                lastFocusableOutsideFilterPosition = -1
                findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility = View.GONE
                resultFilterOutsideAdapter?.isExpand(false)
                resultFilterOutsideAdapter?.clearAllFocusable()
                getFilterCount()
            }
            // If the panel is open, a sort tab only closes it. Otherwise the sort is stored before
            // resetParams reads its ordinal, every filter selection and index is cleared, and page
            // one is requested with only the search identity and the new sort.
            R.id.tv_synthesize ->{
                if (findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility == View.VISIBLE) {
                    hideOutsideFilter()
                }else {
                    filterType = FilterType.SYNTHESIZE
                    setFilterStyle(SearchResultActivity.FilterType.SYNTHESIZE)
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
            // Same flow as the first tab, with DELIVERY_DATE (sortType 1).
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
            // Same flow as the first tab, with SALES (sortType 2).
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
            // The "cartSwitch" preference chooses between the Flutter cart page, opened through
            // FlutterBoost by its route name, and the native CartActivity. The statistic is sent
            // in both cases.
            R.id.icon_go_cart ->{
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
                statResultGotoCart()
            }
            R.id.searchErrorRecoveryTv -> errorCorrect()
            // Drawer reset clears all selections, including the mechanism and project indexes that
            // the sort tabs leave untouched, and rebuilds the params. It then asks the presenter
            // for fresh filter data, whose reply arrives in searchFilterSuccess.
            R.id.btn_filter_reset ->{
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
            // Drawer confirm closes the drawer and applies the drawer selections with
            // startFilter(false). The argument only changes the statistic id compared with the
            // outside confirm.
            R.id.innerFilterConfirmLL -> {
                findViewById<DrawerLayout>(R.id.drawer_search_result)?.closeDrawers()
                isClickDrawFilter = true
                startFilter(false)
            }
        }
    }

    /**
     * Writes the adapter's current drawer selections into a copy of the presenter's searchParams
     * and returns the copy; with no presenter it returns a new, empty SearchParam.
     */
    private fun cloneSearchParams(): SearchParam {
        resultPresenter?.run {
            // The Gson round trip gives an independent copy, so the count request never changes
            // the presenter's own searchParams.
            val searchParams = GsonUtils.fromJson(GsonUtils.toJson(this.searchParams), SearchParam::class.java)
            searchParams.spuType = resultFilterAdapter?.spuTypeSelectId
            searchParams.filterCategory = resultFilterAdapter?.categorySelectId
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
                // Example: attribute 7 with values 71 and 72, and attribute 8 with value 81;
                // selecting 71, 72 and 81 gives attrNameIds [7, 7, 8]. filterAttrIds follows
                // attrSelectList order, so the two arrays line up only when that order matches
                // attrList. A selected value not listed in attrList adds a value id but no name
                // id.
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
            searchParams.filterAttrIds = attrIdList.toTypedArray()
            searchParams.attrNameIds = filterAttrIds.toTypedArray()

            return searchParams
        }

        return SearchParam()
    }

    /**
     * Fetches the goods count for the drawer selections without touching the list. type 1 forces
     * spuType and type 2 forces filterCategory to checkedType in the copy; any other type sends
     * the copy unchanged. Only onSuccess is handled: it writes the total into the header and both
     * count labels, e.g. "(25 件商品)".
     */
    private fun getFilterCount(
            type: Int = -1,
            checkedType: Int = -1
    ) {
        val cloneParams = cloneSearchParams()
        when (type) {
            1 -> cloneParams?.spuType = checkedType
            2 -> cloneParams?.filterCategory = checkedType
        }
        val getNewFilterSearchCountRequest = GetNewFilterSearchCountRequest()
        getNewFilterSearchCountRequest.requestAsync(cloneParams, object : BaseCallback<GetNewFilterSearchCountResponse>() {
            override fun onSuccess(response: GetNewFilterSearchCountResponse?, userCore: UserCore?) {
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
        // Unlike cloneSearchParams, this writes the selections into the presenter's live
        // searchParams, so they stay in force for load-more pages until resetParams replaces them.
        // Page one is then requested, and the filter statistic is sent from the same params.
        resultPresenter?.let {
            it.searchParams.filterBrands = resultFilterAdapter?.brandSelectList?.map { b -> b.brandId }?.toTypedArray()
            it.searchParams.serviceTags = resultFilterAdapter?.serviceTagSelectList?.map { b -> b.type }?.toTypedArray()
            it.searchParams.filterDepts = resultFilterAdapter?.deptSelectList?.map { b -> b.departmentId }?.toTypedArray()
            it.searchParams.spuType = resultFilterAdapter?.spuTypeSelectId
            it.searchParams.filterCategory = resultFilterAdapter?.categorySelectId
            it.searchParams.filterMechanisms = resultFilterAdapter?.mechanismSelectList?.map { b -> b.mechanismId }?.toTypedArray()
            it.searchParams.filterProjects = resultFilterAdapter?.projectSelectList?.map { b -> b.projectId }?.toTypedArray()

            val allSelectIds = mutableListOf<Int?>()
            val allSelectAttrNameIds = mutableListOf<Int?>()
            resultFilterAdapter?.attrSelectList?.forEach { list ->
                allSelectIds.addAll(list.map { bean -> bean.attrValueId })
            }
            // Same pairing as in cloneSearchParams: one attribute id per selected value, in
            // attrList order.
            filterCondition?.attrList?.let { attrList ->
                for (index in attrList.indices) {
                    val attrId = attrList[index].attrId
                    var attrNameNum = 0
                    attrList[index].valueList?.forEach { bean ->
                        if (allSelectIds.contains(bean.attrValueId)) {
                            attrNameNum++
                        }
                    }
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
        // Refreshes the unread badge and the cart count every time the screen returns to the
        // foreground, for example after visiting the cart.
        resultPresenter?.let {
            it.getNoRead()
            it.getCartCount()
        }
    }

    private fun resetParams() {
        // Replaces searchParams with a new SearchParam, dropping every filter, and keeps only
        // platformId 1, the correction flag, the search identity, the sort and the coupon. Keyword
        // searches (types 0 and 3) send null for an empty keyword; category and brand searches
        // send null for an id of 0 or less.
        resultPresenter?.let { presenter ->
            presenter.searchParams = SearchParam()
            presenter.searchParams.platformId = 1
            presenter.searchParams.isCorrect = mIsCorrect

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

            presenter.searchParams.sortType = filterType.ordinal
            if (isCouponSearch) {
                presenter.searchParams.couponId = couponSearchId
            }
        }
    }

    /**
     * Turns filterCondition into bar groups in the order of searchConditionOrder and hands them to
     * the outside bar, the header and the drawer adapter. A group is skipped when its list is
     * empty, and brand, category and goods type also need at least two options. attrList yields
     * one group per attribute. Called after each result, each failure and each filter reply that
     * carries data.
     */
    @SuppressLint("ResourceType")
    private fun setFilterDrawer() {
        val searchFilterList = ArrayList<SearchFilterType>()

        val showFilterTypeList = ArrayList<String>()
        // Example: "brandList, attrList" splits on commas and trims to ["brandList", "attrList"].
        // An empty order string gives no groups at all, even when filterCondition has data.
        if (!TextUtils.isEmpty(searchConditionOrder)) {
            val order = searchConditionOrder.split(",")
            for (i in order.indices) {
                showFilterTypeList.add(order[i].trim())
            }
        }

        // A list counts as empty when it is null or has no entries. Only seven lists are counted,
        // so a non-empty serviceTags alone cannot clear the flag.
        if (filterCondition != null) {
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
            mIsAllConditionFilterIsNull = isAllNullFilter == 7

        } else {
            mIsAllConditionFilterIsNull = true
        }

        if (filterCondition != null) {
            val mfc = filterCondition!!
            // Names whose list cannot make a group are removed through the iterator.
            // showFilterTypeList then holds only names that produced a group, plus unknown names,
            // and is passed to the header in that state.
            val iterator = showFilterTypeList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                when (next) {
                    "brandList" -> {
                        // With exactly one brand the name is dropped, just as for an empty list;
                        // two or more brands make a group.
                        if (mfc.brandList.isNullOrEmpty() || (mfc.brandList?.size ?: 0) <= 1) {
                            iterator.remove()
                            continue
                        }
                        val brandFilterBean = SearchFilterBrandBean()
                        brandFilterBean.brandList = mfc.brandList
                        brandFilterBean.addSelectedFilter(
                            resultFilterAdapter?.brandSelectList ?: arrayListOf()
                        )
                        // A group counts as confirmed when the user came through the drawer and it
                        // has selections. Otherwise it keeps the confirmed state of the matching
                        // group in the current bar adapter, or false before the bar exists.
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
                        // The current category id selects at most one option, the first with the
                        // same id. No match leaves the group without a selection.
                        mCategoryFilterBean.categoryList = mfc.categoryList

                        //先做一遍数据匹配 categoryid匹配
                        val selectCategoryFilter: FilterCategoryBean? =
                            mCategoryFilterBean.categoryList?.firstOrNull { categoryItem ->
                                categoryItem.categoryId == resultFilterAdapter?.categorySelectId
                            }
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

                        // One group per attribute. Index i links the attribute to
                        // attrSelectList[i], which is used only when i is within that list's size.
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
                                    selectAttr.getFilterId() == attr.getFilterId()
                                }?.isFocusable = true
                            }
                            if (!resultFilterAdapter?.attrSelectList.isNullOrEmpty()) {
                                val attrSelectList = resultFilterAdapter?.attrSelectList
                                if (attrSelectList != null && i < attrSelectList.size) {
                                    attrFilterBean.addSelectedFilter(attrSelectList[i] ?: arrayListOf())
                                }
                            }
                            attrFilterBean.isConfirmFilter = if (isClickDrawFilter && attrFilterBean.selectedFilter.size > 0) {
                                true
                            } else {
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

        // Keeps the bar's expanded look in step with the panel, which may still be open while the
        // groups are rebuilt.
        if (findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility ==
            View.VISIBLE) {
            resultFilterOutsideAdapter?.isExpand(true)
        } else {
            resultFilterOutsideAdapter?.isExpand(false)
        }

        // The bar adapter and its tap handler are created once. Later calls only swap the group
        // list and restore the focus of the group whose panel is open.
        if (resultFilterOutsideAdapter == null) {
            resultFilterOutsideAdapter = SearchResultOutsideFilterAdapter(searchFilterList)
            resultFilterOutsideAdapter?.itemClick = { position, item ->
                item?.let {
                    // Opening a group stores its bar position in the reset and confirm tags, which
                    // onResetFilterClick, onConfirmFilterClick and the attribute lookups read
                    // later. The panel shows, the bar expands, and GetGoodsCountEvent makes
                    // getFilterCountEvent fetch a fresh count. Tapping the open group again closes
                    // the panel.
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
                    // Flips the tapped group's focus after the branch above has read its old
                    // value.
                    resultFilterOutsideAdapter?.setItemFocusable(position, !item.isFocusable)

                    // Single-choice groups fill the single list and pre-focus the option whose id
                    // equals the drawer's current goods-type or category id.
                    if (item.isSingleChoice()) {
                        resultFilterOutsideSingleAdapter?.setNewData(item.getFilterDataList())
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
                        // Multiple-choice groups merge the drawer's current selections into the
                        // group's selectedFilter and pre-focus those options, so choices made in
                        // the drawer show in the panel.
                        resultFilterOutsideMultipleAdapter?.setNewData(item.getFilterDataList())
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
                                // The confirm tag was set to this group's position a few lines
                                // above, so the lookup finds this attribute's selections. A tag
                                // that is not an Int falls back to index 0.
                                val view = findViewById<LinearLayout>(R.id.search_result_filter_outside_confirm)?.tag
                                val pos = if (view is Int) {
                                    view
                                }else {
                                    null
                                }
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
                    // FilterPostRunnable runs later on the main thread through the list's post
                    // queue, not inside this tap handler.
                    findViewById<RecyclerView>(R.id.search_result_filter_outside_list)?.post(
                        FilterPostRunnable(this)
                    )
                }
            }
            findViewById<RecyclerView>(R.id.activity_search_result_filter_outside)?.adapter =
                resultFilterOutsideAdapter
        } else {
            resultFilterOutsideAdapter?.setNewData(searchFilterList)
            if (lastFocusableOutsideFilterPosition > -1) {
                resultFilterOutsideAdapter?.setItemFocusable(lastFocusableOutsideFilterPosition, true)
            }
        }

        // The header gets the same groups, the attribute count, the surviving group names and the
        // current params.
        mSearchHeaderView?.buildCategory(
                searchFilterList,
                filterCondition?.attrList?.size ?: 0,
                showFilterTypeList,
                resultPresenter?.searchParams ?: SearchParam()
            )
        mSearchHeaderView?.buildWord(filterCondition?.categoryList ?: ArrayList())
        resultFilterAdapter?.setFilterData(filterCondition)
        findViewById<RecyclerView>(R.id.filter_list)?.adapter = resultFilterAdapter
        // Reset so that later rebuilds fall back to each group's confirmed state in the bar.
        isClickDrawFilter = false
    }

    /**
     * Builds the list for one page. It stores the page and filter data, merges the page into
     * resultList, inserts the flagged rows, then binds the adapter or shows an empty state, and
     * finally rebuilds the filter groups. Example: a first page of 12 goods with isCorrect "1" and
     * no coupon or guide becomes [flag 3, flag 5, 12 goods], then gets the flag 1 row at index 10,
     * for 15 rows in all.
     */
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

            // Only a non-null corrected keyword fills the correction text; its visibility is then
            // left to the scroll listener.
            data.searchInfo?.correctedKeyword?.let{ searchErrorRecovery(it) }

            if (data.searchInfo?.isCorrect == "1" && resultList?.map { it.skuFlag }?.contains(3) == false){ //spellCorrect为1了 但是没有cell
                resultAdapter?.correctedKeyword = data.searchInfo?.correctedKeyword ?:"" 

                resultList?.apply {
                    SKU().apply { skuFlag = 3}.let { this.add(0,it) }
                }
            }

            searchConditionOrder = data.searchConditionOrder ?:""
        }

        pageInfo?.let {
            // A first page replaces resultList with the response list and scrolls to the top;
            // later pages are appended. A response without a list leaves resultList unchanged.
            it.list?.let { l ->
                if(it.isFirstPage == true) {
                    resultList = l
                    // With guide data, the skuFlag 6 row goes to index 3 when there are more than
                    // 3 goods, otherwise to the end. For example, 5 goods put the row at index 3
                    // of 6, and 2 goods put it at index 2.
                    if (l.isNotEmpty() && mPurchaseGuideData != null) {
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

                    showEnquiryFlag = false
                    findViewById<RecyclerView>(R.id.list_search_result)?.scrollToPosition(0)
                }else{
                    resultList?.addAll(l)
                }
            }

            // A missing hasNextPage counts as the last page and stops load-more.
            if(it.hasNextPage != true){
                findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setNoMoreData(true)
            }else{
                findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.setNoMoreData(false)
            }

            // Recorded only once, so later filtered results do not change the empty-on-entry
            // decision.
            if(mFirstEnterTotalSize == -1){
                mFirstEnterTotalSize = it.total?.toInt() ?: 0
            }

        }


        // The skuFlag 5 row goes first, once per list. Later pages append to the same list, so the
        // row is not added again.
        if(resultList?.map { it.skuFlag }?.contains(5)==false){
            if(resultList?.isNotEmpty() == true){
                resultList?.apply {
                    add(0, SKU().apply { skuFlag = 5 })
                }
            }
        }

        // In correction mode a skuFlag 3 row goes in front of everything, ahead of the skuFlag 5
        // row, and the adapter receives the corrected keyword.
        if(data?.searchInfo?.isCorrect == "1" && resultList?.map { it.skuFlag }?.contains(3) == false){
            resultAdapter?.correctedKeyword = data.searchInfo?.correctedKeyword ?:""
            resultList?.apply { this.add(0, SKU().apply { skuFlag = 3 }) }
        }

        if (resultList?.isNotEmpty()==true){
            findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.visibility = View.VISIBLE
            // Example: correction mode with no goods leaves resultList as [flag 3]. Because its
            // size is 1, the skuFlag 4 row is appended and the adapter gets a fresh empty view.
            if(data?.searchInfo?.isCorrect == "1" && resultList?.size == 1){ //只集气了SPELL_CORRECT cell
                resultList?.add(SKU().apply { skuFlag = 4 })
                resultAdapter?.mEmptyView = initEmptyView()
            }else{
                findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.GONE
            }

            resultAdapter?.apply {
                setPriceAuth(priceAuth)
                setCouponDesc(data?.searchInfo?.titleName)
                // Coupon searches put a skuFlag 2 row first unless one is already there, so later
                // pages do not add it again.
                if(isCouponSearch) {
                    if(resultList?.get(0)?.skuFlag != 2){
                        resultList?.apply {
                            add(0, SKU().apply { skuFlag = 2 })
                        }
                    }
                } else if(!showEnquiryFlag && !(data?.searchInfo?.isCorrect == "1" && resultList?.size == 1)){
                    // Otherwise one skuFlag 1 row is added per first page: at index 10 when the
                    // list has ten or more rows, else at the end unless a skuFlag 4 row is
                    // present.
                    resultList?.apply {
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
                // The click handler reports position 10 as -1 unless that row is the skuFlag 1
                // row, so statResultGoods uses its goods-finding spm only for that row. It then
                // opens GoodsDetailActivity with the row's skuNo. ClickUtil drops fast double
                // taps.
                setList(resultList, object  : AdapterClickListener {
                    override fun itemClick(position: Int) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            statResultGoods(if (position == HELP_FIND_POSITION && resultList?.get(position)?.skuFlag != 1) -1 else position, resultList?.get(position)?.skuNo, resultList?.get(position)?.skuName)

                            startActivity(Intent(this@SearchResultActivity,GoodsDetailActivity::class.java).apply {
                                this.putExtra("goods_id", resultList?.get(position)?.skuNo)
                            })
                        }
                    }
                })
                notifyDataSetChanged()
            }
        } else {
            // With no rows, the filter bar is hidden. If the very first response was already
            // empty, the list is hidden and the full-screen empty view is shown. If results
            // existed before, for example before filtering, the list stays with the coupon row if
            // any and a skuFlag 4 row backed by the empty view.
            findViewById<ConstraintLayout>(R.id.search_result_filter_base_layout)?.visibility = View.GONE
            if(mFirstEnterTotalSize == 0){ // 首次进入结果为0
                findViewById<SmartRefreshLayout>(R.id.smart_search_result)?.visibility = View.GONE
                setEmptyView(BaseCallback.Exception.Business)
            } else {
                if(isCouponSearch){
                    resultList?.add(0, SKU().apply { skuFlag = 2 })
                }
                resultList?.add(SKU().apply { skuFlag = 4 })
                resultAdapter?.mEmptyView = initEmptyView()
                resultAdapter?.setList(resultList)
                resultAdapter?.notifyDataSetChanged()
            }
        }
        if(!filterLayoutVisible){
            startFilterLayoutTransAnim(false)
        }
        // Rebuilt after every page, including load-more pages, so the groups follow the latest
        // filterCondition.
        setFilterDrawer()

    }

    /**
     * Clears the loading state as a success would, rebuilds the groups from the previous
     * filterCondition, and shows the error state for the exception kind.
     */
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
            // When a specific category (not null and not 0) is selected, the previous categoryList
            // replaces the new one, so the category options stay the same while filtering inside
            // that category.
            if(resultFilterAdapter?.categorySelectId != null && resultFilterAdapter?.categorySelectId != 0){ //非全部时要用原先的categoryList
                this.filterCondition?.apply {
                    this.categoryList = this@SearchResultActivity.filterCondition?.categoryList
                }
            }
            this@SearchResultActivity.filterCondition = this.filterCondition
            setFilterDrawer()
            // isInnerDrawer applies the drawer selections right away and isGetCount refreshes the
            // count; a null reply does neither.
            if(isInnerDrawer){
                startFilter(false)
            }
            if(isGetCount){
                getFilterCount()
            }
        }
    }

    /**
     * Inflates a new empty view on each call. Outside coupon searches it shows the recommendation
     * block, wires the find-seller button to inquiryEvent, and asks the presenter for recommended
     * keywords, whose reply lands in onRecommendSuccess.
     */
    private fun initEmptyView(): View {

        val view = LayoutInflater.from(this).inflate(R.layout.search_result_error, null)

        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        val recommendLayout = view.findViewById<LinearLayout>(R.id.recommendLayout)
        if (!isCouponSearch) {
            recommendLayout.visibility = View.VISIBLE
            listTitle = view.findViewById(R.id.listTitle)

            val recommendRv = view.findViewById<RecyclerView>(R.id.recommendRv)
            val findSellerLayout = view.findViewById<LinearLayout>(R.id.findSellerLayout)
            findSellerLayout.setOnClickListener {
                if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
                inquiryEvent(InquiryEvent())
            }
            recommendRv.adapter = recommendAdapter
            resultPresenter?.getRecommendKeywords()
        } else {
            recommendLayout.visibility = View.GONE
        }

        return view
    }



    /**
     * 设置状态布局
     */
    private fun setEmptyView(exception: BaseCallback.Exception) {
        // Clears layout_empty and fills it for the failure kind. Business empties the adapter and
        // adds the recommendation view; Network and any other kind add a layout whose retry button
        // requests page one again.
        findViewById<LinearLayout?>(R.id.layout_empty)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.layout_empty)?.removeAllViews()
        when (exception) {
            BaseCallback.Exception.Business -> {
                resultAdapter?.run {
                    setList(ArrayList())
                    notifyDataSetChanged()
                }
                findViewById<LinearLayout?>(R.id.layout_empty)?.addView(initEmptyView())
            }
            BaseCallback.Exception.Network -> {
                val empty = LayoutInflater.from(this)
                    .inflate(R.layout.lc_error_network, null)

                empty.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

                val retry = empty.findViewById<TextView>(R.id.retry_tv)

                retry.setOnClickListener {
                    if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
                    resultPresenter?.requestSearchResultList(true)
                }

                findViewById<LinearLayout?>(R.id.layout_empty)?.addView(empty)
            }
            else -> {
                val empty =
                    LayoutInflater.from(this)
                        .inflate(R.layout.lc_error, null)



                empty.layoutParams= LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                val retry = empty.findViewById<TextView>(R.id.lc_error_refresh)


                retry.setOnClickListener {
                    if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
                    resultPresenter?.requestSearchResultList(true)
                }

                findViewById<LinearLayout>(R.id.layout_empty).addView(empty)
            }
        }
    }

    /**
     * Keeps at most the first eight keywords; a null response or data list leaves the previous
     * ones. Tapping a keyword opens a new result screen for it as a plain keyword search, on top
     * of this one.
     */
    override fun onRecommendSuccess(response: StringListResponse?) {
        val keywordList = response?.data?.take(8) ?: return
        recommendAdapter.replaceData(keywordList)
        if (!isCouponSearch) {
            listTitle?.visibility = View.VISIBLE
        }
        recommendAdapter.setOnItemClickListener { _, _, position ->
            if (ClickUtil.isFastDoubleClick()) return@setOnItemClickListener
            if (resultPresenter == null) {
                return@setOnItemClickListener
            }
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putExtra("search_keywords", keywordList[position])
            intent.putExtra("search_type", 0)
            startActivity(intent)
        }
    }




    /**
     * When im is false, the count is stored for the direct message badge in BaseActivity. The
     * navigator bubble shows a dot, not the number, for any count above 0.
     */
    override fun getNoReadSuccess(count: Int, im: Boolean) {
        if (!im) {
            BaseActivity.setDirectMsgCount(count)
        }

        if (count > 0) {
            resultBubble?.setTxtPoint()
        } else {
            resultBubble?.setNum(0)
        }
    }

    /**
     * Delivered on the main thread. Sets the goods type in the live params, drops the category and
     * asks for new filter data. An inner-drawer event also sets isClickDrawFilter, so the next
     * rebuild marks groups with selections as confirmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun filterSpuTypeSelectEvent(event: FilterSpuTypeSelectEvent) {
        if (getActivityStateOk()) {
            resultPresenter?.run {
                searchParams.spuType = event.spuTypeId
                searchParams.filterCategory = null
                requestFilterCondition(event.isInnerDrawer)
                if (event.isInnerDrawer) {
                    isClickDrawFilter = true
                }
            }
        }
    }

    /**
     * Posted when a bar group opens; fetches a fresh count for the current drawer selections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getFilterCountEvent(event: GetGoodsCountEvent) {
        getFilterCount()

        if (event.isHideCategoryList == true) {
            mIsHideCategoryList = true
        }
    }

    /**
     * Returns the header's group at pos when it is a brand, department, service, attribute,
     * mechanism or project group. Goods-type and category groups, or a missing adapter or data,
     * give null. pos must be a valid index into the header's data.
     */
    private fun getFilterSearchFilterType(pos: Int): SearchFilterType? {

        val categoryAdapter = mSearchHeaderView?.mCategoryAdapter
        val actualPosition = pos

        categoryAdapter?.data?.get(actualPosition)?.let { filterType ->
            return when (filterType) {
                is SearchFilterBrandBean -> {
                    filterType

                }
                is SearchFilterDeptBean -> {
                    filterType

                }
                is SearchFilterServiceBean -> {
                    filterType

                }
                is SearchFilterAttrBean -> {
                    filterType

                }
                is SearchFilterMechanismBean -> {
                    filterType

                }
                is SearchFilterProjectBean -> {
                    filterType

                }
                else -> null
            }
        }

        return null
    }
    /**
     * Copies the drawer's current selections into the header group at event.postion so the header
     * shows them. Attribute groups first map the position to their attrSelectList index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncFilterCondition(event: SyncFilterConditionEvent) {

        getFilterSearchFilterType(event.postion)?.apply {
            when (this) {
                is SearchFilterBrandBean -> {
                    addSelectedFilter(resultFilterAdapter?.brandSelectList ?: ArrayList())


                }
                is SearchFilterServiceBean -> {
                    addSelectedFilter(resultFilterAdapter?.serviceTagSelectList ?: ArrayList())
                }
                is SearchFilterDeptBean -> {
                    addSelectedFilter(resultFilterAdapter?.deptSelectList ?: ArrayList())
                }
                is SearchFilterMechanismBean -> {
                    addSelectedFilter(resultFilterAdapter?.mechanismSelectList ?: ArrayList())
                }
                is SearchFilterProjectBean -> {
                    addSelectedFilter(resultFilterAdapter?.projectSelectList ?: ArrayList())
                }
                is SearchFilterAttrBean -> {
                    val  attrSelectList: ArrayList<FilterAttrValueBean>  = ArrayList()
                    val pos=event.postion
                    val positionInOutsideAdapter = resultFilterOutsideAdapter?.getOutsideAttrRealPosition(pos) ?: 0
                    resultFilterAdapter?.attrSelectList?.get(positionInOutsideAdapter)?.forEach { attrValueBean ->
                       attrSelectList.add(attrValueBean)
                    }
                    addSelectedFilter(attrSelectList)
                }
            }
        }
    }

        /**
         * Sets the category in the live params and asks for new filter data; the goods type stays.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun filterCategorySelectEvent(event: FilterCategorySelectEvent) {
            if (getActivityStateOk()) {

                resultPresenter?.run {
                    searchParams.filterCategory = event.categoryId
                    requestFilterCondition(event.isInnerDrawer)
                    if (event.isInnerDrawer) {
                        isClickDrawFilter = true
                    }
                }
            }
        }



    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. It reloads page
     * one with the current params.
     */
    @Subscribe
    fun refreshSearchResult(refreshEvent: SearchResultRefreshEvent) {
        if (getActivityStateOk()) {
            resultPresenter?.requestSearchResultList(true)
        }
    }

    /**
     * Refreshes the cart badge count; this is also delivered on the posting thread.
     */
    @Subscribe
    fun cartNumRefreshEvent(event: CartRefreshEvent) {
        if (getActivityStateOk()) {
            resultPresenter?.getCartCount()
        }
    }

    /**
     * Same effect as tapping the correction text.
     */
    @Subscribe
    fun errorCorrectEvent(event: ErrorCorrectEvent) {
        errorCorrect()
    }

    /**
     * Handles choices from the header lists (clickId switchSpec) in the same way as panel taps.
     * selectedPos focuses the inner row, then the choice is applied to the drawer adapter and
     * recounted. For attribute values, selectedPos is also used directly as the attrSelectList
     * index, without the bar-position mapping the panel uses.
     */
    @Subscribe
    fun typeFilterItem(event: FilterItemTypeEvent) {
        when (event.clickId) {
            R.id.switchSpec -> {
                val filterItemType = event.filterItemType ?: return
                if (event.isSingleChoice == true) {
                    resultFilterOutsideSingleAdapter?.setItemFocusable(filterItemType.selectedPos ?: 0)
                } else {
                    resultFilterOutsideMultipleAdapter?.setItemFocusable(filterItemType.selectedPos ?: 0, filterItemType.isFocusable)
                }
                when (filterItemType) {
                    is FilterSpuTypeBean -> {
                        if (filterItemType.typeId != resultFilterAdapter?.spuTypeSelectId) {
                            resultFilterAdapter?.spuTypeSelectId = filterItemType.typeId
                            resultFilterAdapter?.categorySelectId = null
                            resultFilterAdapter?.clearSelectState()
                            resultFilterAdapter?.notifyDataSetChanged()
                            getFilterCount(1, filterItemType.typeId ?: -1)
                        }
                        // The goods type is kept as the pending single choice even when it is
                        // already selected; the category below is kept only when it changes.
                        mFilterItemEventList.clear()
                        mFilterItemEventList.add(event)
                    }
                    is FilterCategoryBean -> {
                        if (filterItemType.categoryId != resultFilterAdapter?.categorySelectId) {
                            resultFilterAdapter?.categorySelectId = filterItemType.categoryId
                            resultFilterAdapter?.clearSelectState()
                            resultFilterAdapter?.notifyDataSetChanged()
                            // A category that carries its own filter type posts TypeSwitchEvent
                            // with clickId 0, the confirm path of typeSwitchEvent. Otherwise the
                            // category is counted and kept as the pending choice.
                            if (event.categoryFilterType != null) {
                                //类目带有筛选类型时，通知切换类型
                                EventBus.getDefault().post(TypeSwitchEvent(0, event.categoryFilterType))
                            } else {
                                getFilterCount(2, filterItemType.categoryId ?: -1)
                                //只选择品类
                                mFilterItemEventList.clear()
                                mFilterItemEventList.add(event)
                            }
                        }
                    }
                    is FilterBrandBean -> {
                        val selectId = filterItemType.brandId
                        val selectList = resultFilterAdapter?.brandSelectList
                        selectList?.also { list ->
                            if (list.map { it.brandId }.contains(filterItemType.brandId)) {
                                list.firstOrNull { it.brandId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterMechanismBean -> {
                        val selectId = filterItemType.mechanismId
                        val selectList = resultFilterAdapter?.mechanismSelectList
                        selectList?.also { list ->
                            if (list.map { it.mechanismId }.contains(filterItemType.mechanismId)) {
                                list.firstOrNull { it.mechanismId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterProjectBean -> {
                        val selectId = filterItemType.projectId
                        val selectList = resultFilterAdapter?.projectSelectList
                        selectList?.also { list ->
                            if (list.map { it.projectId }.contains(filterItemType.projectId)) {
                                list.firstOrNull { it.projectId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterServiceTagBean -> {
                        val selectId = filterItemType.type
                        val selectList = resultFilterAdapter?.serviceTagSelectList
                        selectList?.also { list ->
                            if (list.map { it.type }.contains(filterItemType.type)) {
                                list.firstOrNull { it.type == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterDeptBean -> {
                        val selectId = filterItemType.departmentId
                        val selectList = resultFilterAdapter?.deptSelectList
                        selectList?.also { list ->
                            if (list.map { it.departmentId }.contains(filterItemType.departmentId)) {
                                list.firstOrNull { it.departmentId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterAttrValueBean -> {
                        val index = filterItemType.selectedPos ?: 0
                        val selectId = filterItemType.attrValueId
                        val selectList = resultFilterAdapter?.attrSelectList?.get(index)
                        selectList?.also { list ->
                            if (list.map { it.attrValueId }.contains(filterItemType.attrValueId)) {
                                list.firstOrNull { it.attrValueId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                }
            }
        }
    }

    @Subscribe
    fun typeSwitchEvent(event: TypeSwitchEvent) {
        // Header counterpart of the tab clicks. The three switch ids set SYNTHESIZE, DELIVERY_DATE
        // and SALES in that order, clickId 0 confirms the panel, resetTv resets a group and
        // switchFilter opens the drawer.
        when (event.clickId) {
            R.id.switchDefaultSort -> {
                val lienalayout = findViewById<LinearLayout>(R.id.search_result_filter_outside_root)
                // As with the tabs, an open panel is only closed. Otherwise the sort changes and
                // all selections are dropped before page one reloads.
                if (lienalayout != null && lienalayout.visibility == View.VISIBLE) {
                    hideOutsideFilter()
                } else {
                    filterType = FilterType.SYNTHESIZE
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
            R.id.switchPriceSort -> {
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
            R.id.switchNewSort -> {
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
            // Confirm from the header panel. A pending goods-type or category choice is not
            // filtered yet: it is posted as a select event with isInnerDrawer true, which updates
            // the params and fetches new filter data, and the handler returns. Without one, the
            // focused options become the group's value at mSelectedPos, the group is confirmed and
            // startFilter(true) reloads.
            0 -> {
                if (mFilterItemEventList != null) {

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
                        return
                    }
                    // Keeps only the focused options of the header group; a missing group uses
                    // position 0.
                    val focusableList = event.searchFilterType?.getFilterDataList()?.filter {
                        it.isFocusable
                    }
                    focusableList?.let {
                        resultFilterOutsideAdapter?.setFocusableValue(event.searchFilterType?.mSelectedPos
                                ?: 0, it)
                    }

                    resultFilterOutsideAdapter?.clearAllFocusable()
                    resultFilterOutsideAdapter?.setConfirmStatus(event.searchFilterType?.mSelectedPos
                            ?: 0, true)
                    resultFilterOutsideAdapter?.getFilterCategoryValueByType()?.isConfirmFilter
                    lastFocusableOutsideFilterPosition = -1
                    resultFilterOutsideAdapter?.isExpand(false)
                    isConfirmFilter = true
                    startFilter(true)
                }
            }
            // Resets one header group at mSelectedPos. Goods type and category rebuild the params
            // and clear all selections; the other kinds clear only their own drawer list and
            // notify the drawer adapter. The goods count is refreshed afterwards.
            R.id.resetTv -> {
                mFilterItemEventList!!.clear()
                val position = event.searchFilterType?.mSelectedPos ?: 0
                resultFilterOutsideAdapter?.clearFocusableValue(position)
                resultFilterOutsideAdapter?.setConfirmStatus(position, false)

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
                getFilterCount()
            }
            // Same steps as the drawer filter button in clickEvent.
            R.id.switchFilter -> {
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
     * Back closes an open drawer and consumes the key; otherwise the key goes to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            val drawerSearchResult = findViewById<DrawerLayout>(R.id.drawer_search_result)
            if(drawerSearchResult != null) {
                if(drawerSearchResult.isDrawerOpen(Gravity.END)) {
                    drawerSearchResult.closeDrawers()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds the inquiry from the search: keyword searches use searchKeyword, category and brand
     * searches use the title text, and coupon searches use an empty name. The statistic uses
     * position 10, so statResultGoods picks the goods-finding spm. The parameters go into the
     * intent under the Param class name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun inquiryEvent(event: InquiryEvent) {
        if(getActivityStateOk()){
            var keyword = searchKeyword
            if(searchType == 1 || searchType == 2){
                keyword = findViewById<TextView>(R.id.tv_search_title)?.text.toString()
            }
            if (searchType == 3) {
                keyword = ""
            }
            statResultGoods(10, null, keyword)
            val param = InquiryRequest.Param(
                queryPlace = 3,
                userType = 4,
                skuName = keyword
            )
            val intent = Intent(
                this,
                InquiryActivity::class.java)
            intent.putExtra(InquiryRequest.Param::class.java.name, param)
            intent.putExtra("inquiry_page_from", "SearchResultActivity")
            startActivity(intent)
        }
    }

    /**
     * The badge shows only for authorized users, and negative counts are shown as 0.
     */
    override fun getCartCountSuccess(cartCount: Int, isAuthPass: Boolean) {
        if(isAuthPass){
            findViewById<FrameLayout>(R.id.layout_float_cart_count)?.visibility = View.VISIBLE
            cartCountBubble?.setNum(if (cartCount > 0) cartCount else 0)
        }else{
            findViewById<FrameLayout>(R.id.layout_float_cart_count)?.visibility = View.GONE
            cartCountBubble?.setNum(0)
        }
    }

    /**
     * 统计搜索结果页再次搜索事件
     */
    private fun statResultResearch() {
        // Picks the re-search spm for the search type. It reports the keyword, or the title text
        // for non-keyword searches, as the JSON field "title".
        var spm: String = StatSpm.searchResultKeywordResearch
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
            categoryKeyword = findViewById<TextView>(R.id.tv_search_title)?.text.toString()
        }
        StatMap.stat(JSONObject().put("title", categoryKeyword).toString(), spm = spm)
    }

    /**
     * 统计搜索过滤事件
     * @param isOutsideFilter 外部过滤
     */
    private fun statSearchFilter(isOutsideFilter :Boolean){
        // Reports the live params right after startFilter wrote them: the search identity by type,
        // plus the goods type and sort when they are set. Keyword searches and unknown types use
        // the keyword spm for inside or outside filtering; category, brand and coupon searches use
        // their own spm.
        val params = resultPresenter?.searchParams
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
            StatMap.stat(GsonUtils.toJson(searchFilterTrackData), spm = spm)
        }
    }

    /**
     * Outside-bar confirms and drawer confirms get different spm values.
     */
    private fun getKeywordFilterSpm(isOutsideFilter: Boolean): String {
        return if(isOutsideFilter) StatSpm.searchOutsideFilterKeyword else StatSpm.searchFilterKeyword
    }

    /**
     * 统计页面停留时长
     * @param time 页面驻留时长
     */
    override fun statPageStayTime(time: Long?) {
        // Chooses the page id by search type and reports how long the page stayed. The first id
        // serves type 0 and any unknown type.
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
        StatMap.statPage(spmId, pageStay = time)
    }

    /**
     * 搜索结果页去购物车事件
     */
    private fun statResultGotoCart() {
        // Chooses the cart-visit spm by search type; the default covers keyword searches and
        // unknown types.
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
        StatMap.stat(null, spm = spm)
    }

    /**
     * pos 10 selects the goods-finding spm of the search type; any other value, including -1,
     * selects the goods-click spm, and coupon searches use searchFilterCoupon there. Only skuNo
     * and skuName are sent.
     */
    private fun statResultGoods(pos :Int, skuNo :String?, skuName :String?) {
        var spm = StatSpm.searchFilterKeywordGoods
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
        StatMap.stat(GsonUtils.toJson(goodsTrackData), spm = spm)
    }

    /**
     * Called only with a non-null corrected key. Escaping keeps any HTML characters in either
     * keyword as literal text once the resource string is parsed.
     */
    private fun searchErrorRecovery(key:String) {
        // The tag holds searchKeyword next to the shown text; the text fills the resource's format
        // arguments with the escaped key and then the escaped searchKeyword and is parsed as HTML.
        findViewById<TextView>(R.id.searchErrorRecoveryTv).tag = searchKeyword
        findViewById<TextView>(R.id.searchErrorRecoveryTv).text = Html.fromHtml(getString(R.string.search_error_recovery_text, Html.escapeHtml(key), Html.escapeHtml(searchKeyword)))
    }

    /**
     * Unregistering here pairs with initId, and removing the scroll listener stops the list from
     * calling back into this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<RecyclerView>(R.id.list_search_result)?.removeOnScrollListener(scrollListener)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Loads the purchase guide for this search, then requests page one whether the guide request
     * succeeded or failed, so the first page sees mPurchaseGuideData when the guide has items.
     * Only the first item of purchaseList is kept; an empty list leaves it null.
     */
    private fun getPurchaseGuideList() {
        val request = PurchaseGuideRequest()
        val type = 1
        val keywords = searchKeyword
        val queryType = 1
        val keywordStr = searchId?.toString() ?: ""
        request.requestAsync(
            param = PurchaseGuideRequest.Param(type, queryType, keywords, 1, null, keywordStr),
            callback = object : BaseCallback<PurchaseGuideResponse>(false) {
                override fun onSuccess(response: PurchaseGuideResponse?, userCore: UserCore?) {
                    response?.data?.let {
                        it.purchaseList?.let { list ->
                            if (list.size > 0) {
                                mPurchaseGuideData = list[0]
                                this@SearchResultActivity.resultAdapter?.purchaseItemData = mPurchaseGuideData
                            }
                        }
                    }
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


    private fun setFilterStyle(filterType: FilterType) {
    }
}
