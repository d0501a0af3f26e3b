/*
 * Builds and drives the home screen: banners, shortcut grid, promotion and topic cards, tenders,
 * brands, a tabbed goods list with paging, and a floating sign-up prompt. initId registers with
 * EventBus and creates the presenter; initListener wires refresh, load-more, clicks and scroll
 * effects; doLogic attaches adapters and starts the LoadContainer, whose onLoad asks the presenter
 * for home data, certification, unread count and city. onHomeDataSuccess fills every section, then
 * resets param to page 1 and requests goods, which arrive in onHomeSkuSuccess. The shared param,
 * currentGoodsTabId, searchName and mRecommendBrandList decide which marker rows are mixed into
 * the goods list.
 */
package com.cynolia.android.ui.main

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.solledex.view.ImageRectView
import com.solledex.view.TextBannerView
import com.solledex.widget.addressselect.AddressSelectDialog
import com.solledex.widget.addressselect.DataLoadListener
import com.solledex.widget.addressselect.DataLoadPresenter
import com.solledex.widget.addressselect.OnAddressSelectedListener
import com.solledex.widget.addressselect.Region
import com.solledex.widget.button.TextButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.FloatAuthEvent
import com.cynolia.android.eventbus.GoSearchEvent
import com.cynolia.android.eventbus.HomeRefreshEvent
import com.cynolia.android.eventbus.HomeScrollToTopEvent
import com.cynolia.android.eventbus.HomeTabStyleChangeEvent
import com.cynolia.android.net.request.SKUListRequest
import com.cynolia.android.net.response.Brand
import com.cynolia.android.net.response.BrandShowRoomInfo
import com.cynolia.android.net.response.CertificationData
import com.cynolia.android.net.response.ExclusiveActivityData
import com.cynolia.android.net.response.ExclusiveLicense
import com.cynolia.android.net.response.ExclusiveSpecialItem
import com.cynolia.android.net.response.HomeData
import com.cynolia.android.net.response.HomeLikeSkuData
import com.cynolia.android.net.response.HomeMiddleBanner
import com.cynolia.android.net.response.HomeScrollCateTabData
import com.cynolia.android.net.response.HomeSkuBean
import com.cynolia.android.net.response.HomeSkuData
import com.cynolia.android.net.response.HomeTenderData
import com.cynolia.android.net.response.HomeTenderDetailItem
import com.cynolia.android.net.response.HomeTopBanner
import com.cynolia.android.net.response.KingKongData
import com.cynolia.android.net.response.KingKongType
import com.cynolia.android.net.response.PromotionZone
import com.cynolia.android.net.response.QuickLinkZone
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.VDEventTrackManager
import com.cynolia.android.stat.bean.HomeBrandSearchTrackData
import com.cynolia.android.stat.bean.HomeGoodsTrackData
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.college.DealerBusinessCollegeActivity
import com.cynolia.android.ui.coupon.CouponCenterActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.login.quicklogin.QuickLoginHelper
import com.cynolia.android.ui.message.MessageTypeActivity
import com.cynolia.android.ui.news.NewsListActivity
import com.cynolia.android.ui.purchaseguide.PurchaseGuideListActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.sign.SignInActivity
import com.cynolia.android.ui.tender.TenderCenterActivity
import com.cynolia.android.ui.tender.TenderDetailActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.BannerGlideImageLoader
import com.cynolia.android.util.ItemShowDetector
import com.cynolia.android.util.MtjUtil
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.view.BrandWellChosenViewInHome
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.PointIndicator
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.SmartHeader
import com.cynolia.android.view.home.GuessYouLikeViewInHome
import com.cynolia.library.view.BaseLoadContainer
import com.youth.banner.Banner
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter-facing side of the home page: HomePagePresenter calls the HomePageContact overrides
 * here, and most of them return early when the fragment's view is gone, since they all reach
 * widgets through requireView.
 */
class HomeFragment : BaseFragment(), HomePageContact {
    /**
     * attachToRoot is false, so the inflater only takes layout params from container and does not
     * add the view to it; the returned view is attached by the caller.
     */
    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    /**
     * Created in initId, so it is null before that point; every call goes through ?. and is
     * skipped while it is null.
     */
    var homePagePresenter: HomePagePresenter? = null


    /**
     * Single request object shared by all goods-list loads: load-more increments pageNo,
     * onHomeDataSuccess and tab selection reset it to 1, and tab selection also writes categoryId
     * and indexTab, so the next request sends the current tab's filter.
     */
    private var param = SKUListRequest.Param(1, 20)

    /**
     * Category id of the selected goods tab; 0 for the first tab and for any tab whose name
     * matches no category. Only while it is 0 are the brand, search and type 4 marker rows added,
     * and only then does refreshCertification act.
     */
    internal var currentGoodsTabId = 0
    /**
     * Index restored by initHomeGoodsTab when it selects a tab after building them.
     */
    private var currentGoodsTabIndex = 0

    /**
     * Set from homeData.recommendBrandList with nulls removed; when it is non-empty, page 1 of the
     * first tab gets a homeSkuType 3 row.
     */
    var mRecommendBrandList: ArrayList<BrandShowRoomInfo>? = null
    /**
     * Search keywords with nulls removed; when non-empty they drive the rolling search hint and
     * add a homeSkuType 1 row to page 1 of the first tab.
     */
    var searchName: List<String>? = null

    var certificationData: CertificationData? = null

    private var hasAddMoreSearch = false

    /**
     * Built on the first goods result that has data and reused after that; the scroll listener
     * calls doTrace on it, which reports newly visible rows through its onViewShow callback.
     */
    var itemShowDetector: ItemShowDetector? = null

    var mCheckPriceAuth: Boolean? = false
    /**
     * Current region pair: filled by onCityLocateDataSuccess or the accessors, and handed to the
     * address dialog as its default selection.
     */
    private var selectProvince: Region? = null
    private var selectCity: Region? = null
    /**
     * Keywords behind both rolling search banners, starting as a single hint string; the banner
     * click listeners index into this list by position.
     */
    private var mRecommendRollKeywords: List<String> = arrayListOf("输入商品名称、品牌查找")
    /**
     * Becomes false when the user closes the floating gift prompt and nothing here sets it back,
     * so later FloatAuthEvents keep the prompt hidden while this fragment lives.
     */
    private var isShowFloatAuthGift = true
    /**
     * Tracks which style was last posted in HomeTabStyleChangeEvent, so the scroll listener posts
     * only when the state flips, not on every scroll step.
     */
    private var animTopState = true

    /**
     * The EventBus registration made here is released in onDestroy. The presenter must exist
     * before initListener and doLogic run, because their callbacks call it.
     */
    override fun initId(view: View?) {
        EventBus.getDefault().register(this)

        homePagePresenter = HomePagePresenter(baseContext, this)
    }

    /**
     * Copied from kingKongData.screenType (1 when missing); the value 2 selects the light-on-dark
     * colour set in setKingKongData.
     */
    private var mFestivalStyleType = 1



    /**
     * Runs once the view exists; every lookup goes through requireView, so these listeners assume
     * the fragment's view is still attached when they fire.
     */
    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.let { srl ->
            srl.setRefreshHeader(SmartHeader(srl.context))
            srl.setRefreshFooter(SmartFooter(srl.context).apply {
                setFinishMessage(" ")
            })
            // Pull-to-refresh reloads the whole page through the LoadContainer, whose onLoad
            // requests every section again; the goods list restarts at page 1 because
            // onHomeDataSuccess resets pageNo.
            srl.setOnRefreshListener {
                hasAddMoreSearch = false
                requireView().findViewById<LoadContainer>(R.id.home_lc)?.load()

            }


            // pageNo is raised before the request, so onHomeSkuSuccess sees a value above 1 and
            // appends the page instead of replacing the list.
            srl.setOnLoadMoreListener {
                param.pageNo = param.pageNo + 1
                homePagePresenter?.loadHomeSkuList(param)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.home_tender_title)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_float_auth_close)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.citySwitch)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_float_auth_gift)?.setOnClickListener { }

        // Fast repeated taps are dropped; the item's showType chooses the destination in
        // jumpActivity, and the tap is recorded with its position and channel name.
        kingKongAdapter.setOnItemClickListener { _, _, position ->
            if (!ClickUtil.isFastDoubleClick()) {
                val showType = kingKongAdapter.data[position]?.showType
                val showContent = kingKongAdapter.data[position]?.showContent
                jumpActivity(showType,kingKongAdapter.data[position]?.extraName,showContent)
                statHomeKingKong(position,kingKongAdapter.data[position]?.channelName)
            }
        }

        // Only rows with homeSkuType 0 open goods details; the marker rows (types 1 to 4) added by
        // onHomeSkuSuccess ignore taps here.
        skuAdapter.setOnItemClickListener { _, _, position ->
            if (!ClickUtil.isFastDoubleClick()) {
                if (skuAdapter.data[position]?.homeSkuType == 0) {
                    statHomeToGoods(position,skuAdapter.getItem(position)?.skuNo,skuAdapter.getItem(position)?.skuName)
                    onClickTrackData(position,"sku",skuAdapter.getItem(position)?.skuNo)
                    FlutterToNativeRoute.jumpToGoodsDetail(requireContext(),skuAdapter.getItem(position)?.skuNo)
                }
            }
        }

        // Opens search results with the tapped keyword passed under "search_keywords", after
        // recording the tap.
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtil.isFastDoubleClick()) {
                val keyword = searchAdapter.getItem(position)
                statHomeMoreSearch(position,keyword)
                startActivity(Intent(requireContext(), NewSearchResultActivity::class.java).apply {
                    putExtra("search_keywords", keyword)
                })
            }
        }
        // Each scroll step does three things: reports visible goods rows and scrolls the
        // guess-you-like view, shows or hides the floating search bar, and keeps the goods tab
        // pinned under that bar once the page scrolls past it.
        requireView().findViewById<NestedScrollView>(R.id.home_nsv)?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                itemShowDetector?.doTrace()
                requireView().findViewById<GuessYouLikeViewInHome>(R.id.guessYouLikeView)?.scroll()
                //控制悬浮搜索框
                if (scrollY > requireView().findViewById<LinearLayout>(R.id.home_ads).height + getResDimen(R.dimen.px_1_5) - BarUtils.getStatusBarHeight()) {
                    // Shown once scrollY passes the ad block height plus px_1_5 minus the status
                    // bar height; for example with a 400 px block, a 2 px offset and a 60 px
                    // status bar it appears after 342 px. Top padding equal to the status bar
                    // keeps its content below the bar.
                    requireView().findViewById<LinearLayout>(R.id.home_search_floating)?.let {
                        it.visibility = View.VISIBLE
                        it.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.home_search_floating)?.let {
                        it.setVisibility(View.GONE)
                    }
                }
                //控制tab固定
                if (scrollY > (requireView().findViewById<LinearLayout>(R.id.layout_home_main).height
                        - requireView().findViewById<LinearLayout>(R.id.home_search_floating).height) + getResDimen(R.dimen.px_20)) {
                    // Pinning: past (main height − floating bar height + px_20), the tab is moved
                    // down by exactly the excess, so it stays still on screen. With main 2000,
                    // floating 150 and px_20 = 20, the threshold is 1870 and scrollY 1900 gives
                    // translationY 30. Below it, translation returns to 0 and the background to
                    // transparent.
                    val targetY = ((scrollY - (requireView().findViewById<LinearLayout>(R.id.layout_home_main).height - requireView().findViewById<LinearLayout>(
                        R.id.home_search_floating
                    ).height)) - getResDimen(R.dimen.px_20)).toFloat()
                    requireView().findViewById<TabLayout>(R.id.home_goods_tab)?.translationY = targetY
                    requireView().findViewById<View>(R.id.home_goods_tab_line)?.translationY = targetY
                    requireView().findViewById<TabLayout>(R.id.home_goods_tab)?.setBackgroundColor(ColorUtils.getColor(R.color.color_fff))
                    requireView().findViewById<View>(R.id.home_search_floating_line)?.setBackgroundColor(ColorUtils.getColor(R.color.color_fff))
                } else {
                    requireView().findViewById<View>(R.id.home_search_floating_line)?.setBackgroundColor(ColorUtils.getColor(R.color.c_edf0f2))
                    requireView().findViewById<TabLayout>(R.id.home_goods_tab)?.setBackgroundColor(ColorUtils.getColor(R.color.trans_all))
                    requireView().findViewById<TabLayout>(R.id.home_goods_tab)?.translationY = 0F
                    requireView().findViewById<View>(R.id.home_goods_tab_line)?.translationY = 0F
                }
                // Hysteresis: the tab style flips to false at scrollY ≥ tab.top − 280 but back to
                // true only at scrollY ≤ tab.top − 420. With tab.top 2000 it flips at 1720 and
                // back at 1580, so small scrolls inside that 140 px band post nothing.
                if (animTopState && scrollY >= requireView().findViewById<TabLayout>(R.id.home_goods_tab).top - 280) {
                    EventBus.getDefault()
                        .post(HomeTabStyleChangeEvent(false))
                    animTopState = false
                } else if (!animTopState && scrollY <= requireView().findViewById<TabLayout>(R.id.home_goods_tab).top - 420) {
                    animTopState = true
                    EventBus.getDefault().post(HomeTabStyleChangeEvent(true))
                }
            })

        // Called by the container's load(), from doLogic on start, from pull-to-refresh and from
        // HomeRefreshEvent; it fires four requests at once and does not wait for any of them.
        requireView().findViewById<LoadContainer>(R.id.home_lc)?.setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                homePagePresenter?.loadHomeData(requireView().findViewById<LoadContainer>(R.id.home_lc))
                homePagePresenter?.requestCertificationData()
                homePagePresenter?.requestMessageNoReadCount()

                // The argument tells loadCityLocation whether a city was saved before: 1 when the
                // "has_save_city_location" flag is true, 0 otherwise.
                if (SP.getBoolean("has_save_city_location") == true) {
                    homePagePresenter?.loadCityLocation(1,context)
                } else {
                    homePagePresenter?.loadCityLocation(0,context)
                }
            }
        })
        requireView().findViewById<TextBannerView>(R.id.home_guess_search_desc)?.setItemOnClickListener(object :
            TextBannerView.TextBannerItemClickListener {
            // The position is checked against mRecommendRollKeywords before indexing, so a stale
            // position does nothing. The event carries the keyword and whether more than one
            // keyword is rolling.
            override fun onItemClick(data: String?, position: Int) {
                mRecommendRollKeywords.let {
                    if (position >= 0 && position < it.size) {
                        EventBus.getDefault().post(GoSearchEvent(it[position] ?: "", it.size > 1))
                        statHomeSearchBar()
                    }
                }
            }
        })
        requireView().findViewById<TextBannerView>(R.id.home_search_floating_desc)?.setItemOnClickListener(object :
            TextBannerView.TextBannerItemClickListener {
            override fun onItemClick(data: String?, position: Int) {
                mRecommendRollKeywords.let {
                    if (position >= 0 && position < it.size) {
                        EventBus.getDefault().post(GoSearchEvent(it[position] ?: "", it.size > 1))
                        statHomeSearchBar()
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.icon_message)?.setOnClickListener(this)
        //签到
        requireView().findViewById<ImageView>(R.id.qian_dao)?.setOnClickListener(this)
    }

    /**
     * Routes a shortcut entry by showType 1 to 14; null or any other value falls through the when
     * and does nothing. quick link cards reuse this routing with a showType parsed from their
     * portUrl.
     */
    private fun jumpActivity(showType : Int?,extraName : String?,showContent: String?) {
        when(showType){
            // The "tender_switch" preference picks the tender centre: the Flutter page when true,
            // the native activity when false or unset.
            1->{
                if(SP.getBoolean("tender_switch", false)) {
                    val map: HashMap<String, Any> = HashMap()
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("tenderCenterPage")
                        .arguments(map)
                        .build()
                    FlutterBoost.instance().open(options)
                }else{
                    ActivityUtils.startActivity(Intent(context, TenderCenterActivity::class.java))
                }
            }
            2->{
                startActivity(Intent(context, NewsListActivity::class.java))
            }
            3->{
                startActivity(Intent(context, CouponCenterActivity::class.java))
            }
            4->{
                startActivity(Intent(context, DealerBusinessCollegeActivity::class.java))
            }
            // showContent is used as the URL for the web view here, and as the jump argument for
            // types 6, 7, 12 and 13 below.
            5->{
                val intent1 = Intent(requireContext(), X5WebViewActivity::class.java)
                intent1.putExtra("web_view_url",showContent)
                startActivity(intent1)
            }
            // Types 6, 7, 12 and 13 differ only in the fixed first code passed to VDJumpUtil.jump.
            6->{
                VDJumpUtil.jump(context, 434, showContent, "HomeFragment")
            }
            7->{
                VDJumpUtil.jump(context, 435, showContent, "HomeFragment")
            }
            8->{
                // An empty token means logged out. The sign-in page is stored with
                // LoginManager.setRunnable, to be opened after login, and the login page is shown
                // instead.
                if(SP.getString("flutter.token").isEmpty()) {
                    LoginManager.setRunnable { startActivity(Intent(context, SignInActivity::class.java)) }
                    startActivity(Intent(context, LoginActivity::class.java).putExtra("login_page_from", "HomeFragment"))
                }else{
                    startActivity(Intent(context, SignInActivity::class.java))
                }
            }
            9->{
                startActivity(Intent(context, PurchaseGuideListActivity::class.java))
            }
            10->{
                val map: HashMap<String, Any> = HashMap()
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("brandCenterPage")
                    .arguments(map)
                    .build()
                FlutterBoost.instance().open(options)
            }
            // Brand room is opened with extraName as the keyword text, showContent as the key id
            // and search_type 2.
            11->{
                val intent = Intent(context, BrandRoomActivity::class.java)
                intent.putExtra("search_keywords",extraName)
                intent.putExtra("search_key_id", showContent)
                intent.putExtra("search_type", 2)
                startActivity(intent)
            }
            12->{
                VDJumpUtil.jump(context, 605, showContent, "HomeFragment")
            }
            13->{
                VDJumpUtil.jump(context, 606, showContent, "HomeFragment")
            }
            14->{
                val map: HashMap<String, Any> = HashMap()
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("rankingListPage")
                    .arguments(map)
                    .build()
                FlutterBoost.instance().open(options)
            }

        }
    }

    /**
     * Moves the custom scroll thumb in proportion to the shortcut grid's horizontal scroll.
     * Example: range 1000, extent 600 and offset 200 give 200 / 400 = 0.5; with track 100 and
     * thumb 40 the thumb moves to 60 × 0.5 = 30.
     */
    private fun updateScrollbar() {
        val extent = requireView().findViewById<RecyclerView>(R.id.rec_king_kong).computeHorizontalScrollExtent()
        val range = requireView().findViewById<RecyclerView>(R.id.rec_king_kong).computeHorizontalScrollRange()
        val offset = requireView().findViewById<RecyclerView>(R.id.rec_king_kong).computeHorizontalScrollOffset()

        val trackWidth = requireView().findViewById<FrameLayout>(R.id.scrollTrack).width
        val thumbWidth = requireView().findViewById<View>(R.id.scrollThumb).width

        val maxScrollX = range - extent
        val usableTrackWidth = trackWidth - thumbWidth

        // When the content does not overflow, range − extent is 0 and the fraction is set to 0
        // rather than dividing by zero.
        val scrollPercent = if (maxScrollX == 0) 0f else offset.toFloat() / maxScrollX

        requireView().findViewById<View>(R.id.scrollThumb).translationX = usableTrackWidth * scrollPercent
    }

    override fun doLogic() {
        Glide.with(this).asGif().load(R.mipmap.qiandao).into(requireView().findViewById<ImageView>(R.id.qian_dao))
        // Pushes the refresh header below the status bar; the cast requires the header's parent to
        // give it FrameLayout params.
        var params = requireView().findViewById<SmartRefreshLayout>(R.id.home_srl).findViewById<LinearLayout>(R.id.header)?.layoutParams as FrameLayout.LayoutParams
        (params as FrameLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
        requireView().findViewById<SmartRefreshLayout>(R.id.home_srl).findViewById<LinearLayout>(R.id.header)?.layoutParams = params
        requireView().findViewById<RecyclerView>(R.id.rec_king_kong)?.apply {
            adapter = kingKongAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateScrollbar()
                }
            })
        }
        // Runs on every layout pass of the track. The bar shows only for more than 5 entries,
        // because each grid item is sized to one fifth of the card width, so five fit without
        // scrolling.
        requireView().findViewById<FrameLayout>(R.id.scrollTrack).viewTreeObserver.addOnGlobalLayoutListener {
            if (kingKongAdapter.data.size > 5) {
                requireView().findViewById<FrameLayout>(R.id.scrollTrack).visibility = View.VISIBLE
                updateScrollbar()
            }else{
                requireView().findViewById<FrameLayout>(R.id.scrollTrack).visibility = View.GONE
            }
        }
        requireView().findViewById<RecyclerView>(R.id.home_rv_guess)?.let {
            it.adapter = skuAdapter
            // Items whose view type is 2 or 4 take two spans in the grid; every other item takes
            // one.
            skuAdapter.setSpanSizeLookup { gridLayoutManager, position ->
                val itemViewType = skuAdapter.getItemViewType(position)
                if (itemViewType == 2 || itemViewType == 4) {
                    2
                } else {
                    1
                }
            }
        }

        // The loading state is shown first, then load() triggers the onLoad listener set in
        // initListener, which starts the first data requests.
        requireView().findViewById<LoadContainer>(R.id.home_lc)?.apply {
            showLoading()
            load()
        }
        // The inflated error page becomes the goods adapter's empty view, with blank description
        // text.
        val errorView = LayoutInflater.from(context).inflate(R.layout.error_page, null)
        errorView.findViewById<ImageView>(R.id.error_img)?.setImageResource(R.mipmap.error)
        errorView.findViewById<TextView>(R.id.error_desc)?.text = "      "
        skuAdapter.setEmptyView(errorView)
        Environment.getExternalStoragePublicDirectory("")

    }

    /**
     * Refreshes the unread count whenever the fragment is shown again after being hidden; onResume
     * covers the resume case.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            homePagePresenter?.requestMessageNoReadCount()
        }
    }


    override fun clickEvent(v: View?) {
        when (v?.id) {
            // Opens the address picker at level 2, starting from the current province and city.
            R.id.citySwitch->{
                context?.let {
                    AddressSelectDialog(it)
                        .setAddressSelectListener(AddressSelectListener(this@HomeFragment))
                        .setDataLoadPresenter(ClickEventAddressLoader())
                        .setDefaultRegion(selectProvince, selectCity, null, null)
                        .setAddressSelectLevel(2)
                        .show(childFragmentManager, "SelectAddress")
                }
            }
            // Hides the floating gift prompt for good and redraws the last type 4 goods row, so
            // that row can react to the prompt being closed.
            R.id.home_float_auth_close -> {
                requireView().findViewById<LinearLayout>(R.id.home_float_auth_gift)?.visibility = View.GONE
                isShowFloatAuthGift = false
                refreshCertification()
            }

            // Same tender destination choice as showType 1 in jumpActivity, followed by a tracking
            // call with no id or name.
            R.id.home_tender_title -> {
                if(SP.getBoolean("tender_switch", false)) {
                    val map: HashMap<String, Any> = HashMap()
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("tenderCenterPage")
                        .arguments(map)
                        .build()
                    FlutterBoost.instance().open(options)
                }else{
                    ActivityUtils.startActivity(Intent(context, TenderCenterActivity::class.java))
                }
                statHomeTender()
            }

            R.id.icon_message -> {
                // A logged-out user is sent to login first; the stored runnable opens the message
                // list after login, as in the sign-in case.
                if(!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                    startActivity(Intent(baseContext, MessageTypeActivity::class.java))
                }else{
                    LoginManager.setRunnable {
                        startActivity(Intent(baseContext, MessageTypeActivity::class.java))
                    }
                    startActivity(Intent(baseContext, LoginActivity::class.java).putExtra("login_page_from", "HomeFragment"))
                }
            }

            R.id.qian_dao -> {
                if (SP.getString("flutter.token").isEmpty()) {
                    LoginManager.setRunnable { startActivity(Intent(context, SignInActivity::class.java)) }
                    startActivity(Intent(context, LoginActivity::class.java).putExtra("login_page_from", "HomeFragment"))
                } else {
                    startActivity(Intent(context, SignInActivity::class.java))
                }
            }
        }
    }

    /**
     * Acts only on the first tab; when the list has one or more rows whose itemType is 4, the last
     * of them is redrawn, and with none nothing happens.
     */
    private fun refreshCertification() {
        if (currentGoodsTabId == 0) {
            getPositionsByType().let {
                if (it.isNotEmpty()) {
                    skuAdapter.refreshNotifyItemChanged(it.last())
                }
            }
        }
    }

    /**
     * Adapter indices whose item has itemType 4, in list order; for items [0, 4, 0, 4] it returns
     * [1, 3].
     */
    private fun getPositionsByType(): List<Int> {
        return skuAdapter.data.mapIndexedNotNull { index, item -> index.takeIf { item?.itemType == 4 } }
    }

    private val mSelectListener = object : OnAddressSelectedListener {
        override fun onAddressSelected(province: Region?, city: Region?, county: Region?, street: Region?) {
            selectProvince = province
            selectCity = city
        }
    }

    /**
     * Adapter for the horizontal shortcut grid. Each item is forced to a fifth of the card width
     * minus 16 px; with a 1016 px card every item becomes (1016 − 16) / 5 = 200 px wide.
     */
    private val kingKongAdapter = object : BaseQuickAdapter<KingKongType, BaseViewHolder>(
        R.layout.item_home_category
    ) {
        var descColor = Color.parseColor("#666666")


        override fun convert(helper: BaseViewHolder, item: KingKongType?) {
            val  WidthSpace = 16
            // The card width is read at bind time, so items bound before the card is measured get
            // a width based on 0.
            val width = (requireView().findViewById<CardView>(R.id.rec_king_kong_bg).width - (WidthSpace))
            item?.also {
                helper.itemView.findViewById<ImageRectView>(R.id.home_category_img)?.apply {
                    Glide.with(this).load(item.screenIcon).into(this)
                }
                helper.itemView.findViewById<TextView>(R.id.home_category_name)?.run {
                    text = item.channelName
                }
                helper.itemView.apply {
                    layoutParams?.apply {
                        this.width = (width / 5)
                    }
                }


            }
        }



    }

    /**
     * Goods list adapter, filled and extended by onHomeSkuSuccess; its marker rows are the
     * HomeSkuBean entries whose homeSkuType is 1 to 4.
     */
    private var skuAdapter = HomeSkuAdapter(this, ArrayList())

    val searchAdapter = SearchAdapter()

    val mBranchAdapter = BranchAdapter(this)

    /**
     * The count goes into BaseActivity.directMsgCount before the view check, so it is stored even
     * when the fragment has no view; the badge shows only for counts above 0, and null counts as
     * 0.
     */
    override fun messageIconCount(msgCount: Int?) {
        BaseActivity.directMsgCount = msgCount?:0
        if (this@HomeFragment.view == null) return
        if ((msgCount?:0)> 0) {
            requireView().findViewById<CardView>(R.id.bubbleView).visibility = View.VISIBLE
        }else{
            requireView().findViewById<CardView>(R.id.bubbleView).visibility = View.GONE
        }
    }
    /**
     * Builds the province and city Regions that the address dialog later uses as its default, and
     * shows the city name in the header.
     */
    override fun onCityLocateDataSuccess(
        provinceCode: Int?,
        province: String?,
        cityCode: Int?,
        city: String?,
    ) {
        if (this@HomeFragment.view == null) return
        selectProvince = Region(1, provinceCode, province)
        selectCity = Region(provinceCode, cityCode, city)
        requireView().findViewById<TextView>(R.id.cityNameTv)?.text = city
    }

    override fun certificationData(cData: CertificationData?) {
        if (this@HomeFragment.view == null) return
        certificationData = cData
        val info = cData?.data?.let {
            it
        }
        // The sign-in entrance shows only when appglobalcheckinflag is exactly "1"; a null
        // response, null data or any other value hides it.
        val isShowCertificationEntrance = "1" == info?.appglobalcheckinflag
        requireView().findViewById<ImageView>(R.id.qian_dao)?.visibility = if (isShowCertificationEntrance) View.VISIBLE else View.GONE
        // The message icon keeps its px_25 end padding only beside the visible sign-in icon;
        // without it the end padding drops to 0.
        requireView().findViewById<TextView>(R.id.icon_message)?.setPaddingRelative(getResDimen(R.dimen.px_25), getResDimen(R.dimen.px_20), if (isShowCertificationEntrance) getResDimen(R.dimen.px_25) else 0, 0)
    }


    /**
     * SKU numbers collected from rows reported visible; onExposureTrackData sends them joined by
     * commas and clears the list.
     */
    var exposureList = ArrayList<String>()

    /**
     * Empty keywords are dropped before both rolling banners receive the same list, switching
     * every 5000 ms with a 300 ms animation.
     */
    private fun setSearchBarRoll() {
        ArrayList<String>().also { data ->
            mRecommendRollKeywords.forEach {
                if (it.isNotEmpty()) {
                    data.add(it)
                }
            }
            requireView().findViewById<TextBannerView>(R.id.home_guess_search_desc)?.apply {
                setAnimDuration(300)
                setPlayInterval(5000)
                setData(data)
            }
            requireView().findViewById<TextBannerView>(R.id.home_search_floating_desc)?.apply {
                setAnimDuration(300)
                setPlayInterval(5000)
                setData(data)
            }
        }
    }

    /**
     * An empty or null list gets one "" entry, so the banner still has a page. Clicks map back
     * through getOrNull, so tapping that placeholder finds no banner item and does nothing.
     */
    private fun setBannerData(bannerList: ArrayList<HomeTopBanner>?) {
        val array = ArrayList<String?>()
        bannerList?.forEach {
            array.add(it?.imgUrl)
        }
        if (array.size == 0) {
            array.add("")
        }
        requireView().findViewById<Banner>(R.id.home_banner)?.run {
            setImages(array)
            setImageLoader(BannerGlideImageLoader())
            setBannerStyle(0)
            // The banner index is 0-based; it goes as is into the stat call and as index + 1 into
            // the "Position" event, so the first banner reports "1".
            setOnBannerListener {
                bannerList?.getOrNull(it)?.let { itItem ->
                    statHomeBanner(it, itItem.showType)
                    VDJumpUtil.jump(context, itItem.showType, itItem.url, "HomeFragment")
                    MtjUtil.onEvent(baseContext,"100001", hashMapOf("Position" to (it + 1).toString()))
                }
            }
            requireView().findViewById<PointIndicator>(R.id.home_banner_indicator)?.bindBanner(this)
            start()
        }
    }

    private fun setMiddleBannerData(midBannerList: ArrayList<HomeMiddleBanner>?) {
    }

    private fun setKingKongData(kingKongData: KingKongData?) {
        // Resolves colours first, then swaps the grid data. Background: backgroundType 1 parses
        // the background string, keeping the white drawable if parsing fails; any other type gives
        // no drawable.
        mFestivalStyleType = kingKongData?.screenType ?: 1
        var tenderImgColor: Drawable? = context?.getDrawable(R.color.color_fff)
        if (kingKongData?.backgroundType == 1) {
            runCatching {
                ColorDrawable(Color.parseColor(kingKongData.background)).also {
                    tenderImgColor = it
                }
            }
        } else {
            tenderImgColor = null
        }
        // Text colour defaults to black; an unparsable textColor is swallowed by runCatching and
        // the default stays.
        var screenNameColor = Color.parseColor("#FF000000")
        kingKongData?.textColor?.let {
            runCatching {
                screenNameColor = Color.parseColor(it)
            }
        }
        var topicDescColor = Color.parseColor("#FF999999")
        var tenderHeaderDotColor = Color.parseColor("#FFEDF0F2")
        var tenderHeaderTimeColor = Color.parseColor("#FFEDF0F2")
        var tenderTypeColor = Color.parseColor("#FFAAAEB3")
        var homeSearchDescHotColor = Color.parseColor("#FF333333")
        // screenType 2 replaces the default greys with translucent and solid white variants.
        if (mFestivalStyleType == 2) {
            topicDescColor = Color.parseColor("#7FFFFFFF")
            tenderHeaderDotColor = Color.parseColor("#32FFFFFF")
            tenderHeaderTimeColor = Color.parseColor("#32FFFFFF")
            tenderTypeColor = Color.parseColor("#7FFFFFFF")
            homeSearchDescHotColor = Color.parseColor("#FFFFFFFF")

        }
        setFestivalStyle(tenderImgColor, topicDescColor, tenderHeaderDotColor, screenNameColor, tenderHeaderTimeColor, tenderTypeColor, homeSearchDescHotColor)


        // Null kingKongData or null fixedShowData leaves the grid's previous items in place.
        kingKongData?.let {
            it.fixedShowData?.let { data ->
                kingKongAdapter.replaceData(data)
            }
        }
    }

    private fun setFestivalStyle(bgDrawable: Drawable?, adColor: Int, adLineColor: Int, kingKongColor: Int, searchBgColor: Int, searchDescColor: Int, searchIconColor: Int) {
    }

    /**
     * Fills at most two quick-link cards from the first two entries. Type 1 opens portUrl in the
     * web view; any other type treats portUrl as a numeric showType, where a non-number leaves 0,
     * which jumpActivity ignores.
     */
    private fun setQuickLinkZone(quickLinkZone : ArrayList<QuickLinkZone>?) {
        val size = quickLinkZone?.size?:0
        if (size > 0) {
            quickLinkZone?.get(0)?.let { quickLink ->
                requireView().findViewById<TextView>(R.id.quick_link_zone_1_title).text = quickLink.spacialName
                requireView().findViewById<TextView>(R.id.quick_link_zone_1_subtitle)?.text = quickLink.specialTitle
                requireView().findViewById<ImageView>(R.id.quick_link_zone_1_image)?.let {
                    Glide.with(it).load(quickLink.picUrl).into(it)
                }
                requireView().findViewById<CardView>(R.id.quick_link_zone_1).setOnClickListener{
                    if (quickLink.type == 1) {
                        val intent = Intent(requireContext(), X5WebViewActivity::class.java)
                        intent.putExtra("web_view_url",quickLink.portUrl)
                        startActivity(intent)
                    }else{
                        var showType = 0
                        quickLink.portUrl?.toIntOrNull()?.let {
                            showType = it
                        }
                        jumpActivity(showType,quickLink.extraName, quickLink.showContent)
                    }
                }
            }
        }

        if (size > 1) {
            quickLinkZone?.get(1)?.let{ quickLink ->
                requireView().findViewById<TextView>(R.id.quick_link_zone_2_title)?.text = quickLink.spacialName
                requireView().findViewById<TextView>(R.id.quick_link_zone_2_subtitle)?.text = quickLink.specialTitle
                requireView().findViewById<ImageView>(R.id.quick_link_zone_2_image)?.let {
                    Glide.with(it).load(quickLink.picUrl).into(it)
                }
                requireView().findViewById<CardView>(R.id.quick_link_zone_2)?.setOnClickListener{
                    if (quickLink.type == 1) {
                        val intent = Intent(requireContext(), X5WebViewActivity::class.java)
                        intent.putExtra("web_view_url",quickLink.portUrl)
                        startActivity(intent)
                    }else{
                        var showType = 0
                        quickLink.portUrl?.toIntOrNull()?.let {
                            showType = it
                        }
                        jumpActivity(showType,quickLink.extraName, quickLink.showContent)
                    }
                }
            }
        }
    }

    /**
     * Fills at most two promotion cards; each shows its first two SKU images when present, and any
     * tap opens the zone's portUrl in the web view.
     */
    private fun setPromotionZone(promotionZone : ArrayList<PromotionZone>?) {
        val size = promotionZone?.size?:0
        if (size > 0) {
            promotionZone?.get(0)?.let { promotionZone1 ->
                requireView().findViewById<TextView>(R.id.promotionZone1_title).text = promotionZone1.spacialName
                requireView().findViewById<TextView>(R.id.promotionZone1_subtitle).text = promotionZone1.specialTitle
                if ((promotionZone1.activitySkuList?.size?:0)> 0) {
                    requireView().findViewById<ImageView>(R.id.promotionZone1_img1)?.let {
                        Glide.with(it).load(promotionZone1.activitySkuList?.get(0)?.picUrl).into(it)
                    }
                }
                if ((promotionZone1.activitySkuList?.size?:0) > 1) {
                    requireView().findViewById<ImageView>(R.id.promotionZone1_img2)?.let {
                        Glide.with(it).load(promotionZone1.activitySkuList?.get(1)?.picUrl).into(it)
                    }
                }
                // The click opens the web view even when portUrl is null or empty; no fast-click
                // filter is applied here.
                requireView().findViewById<CardView>(R.id.promotionZone1)?.setOnClickListener{
                    ActivityUtils.startActivity(Intent(context, X5WebViewActivity::class.java).putExtra("web_view_url", promotionZone1.portUrl))
                }
            }
        }
        if (size > 1) {
            promotionZone?.get(1)?.let{promotionZone1 ->
                requireView().findViewById<TextView>(R.id.promotionZone2_title).text = promotionZone1.spacialName
                requireView().findViewById<TextView>(R.id.promotionZone2_subtitle).text = promotionZone1.specialTitle
                if ((promotionZone1.activitySkuList?.size?:0) > 0) {
                    requireView().findViewById<ImageView>(R.id.promotionZone2_img1)?.let {
                        Glide.with(it).load(promotionZone1.activitySkuList?.get(0)?.picUrl).into(it)
                    }
                }
                if ((promotionZone1.activitySkuList?.size?:0) > 1) {
                    requireView().findViewById<ImageView>(R.id.promotionZone2_img2)?.let {
                        Glide.with(it).load(promotionZone1?.activitySkuList?.get(1)?.picUrl).into(it)
                    }
                }
                requireView().findViewById<CardView>(R.id.promotionZone2)?.setOnClickListener{
                    ActivityUtils.startActivity(Intent(context, X5WebViewActivity::class.java).putExtra("web_view_url", promotionZone1.portUrl))
                }
            }
        }
    }

    /**
     * A null activity hides the block; otherwise it is shown and fills up to three product slots.
     * Slots past the list size are not cleared, so they keep whatever an earlier load put there.
     */
    private fun setExclusiveActivityData(exclusiveData: ExclusiveActivityData?) {
        exclusiveData?.let {
            requireView().findViewById<LinearLayout>(R.id.home_exclusive)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.home_exclusive)?.setOnClickListener{
                if (!TextUtils.isEmpty(exclusiveData?.portUrl)) {
                    if (!ClickUtil.isFastDoubleClick()) {
                        ActivityUtils.startActivity(Intent(context, X5WebViewActivity::class.java).putExtra("web_view_url", exclusiveData?.portUrl))
                        statHomeExclusive(exclusiveData?.portUrl)
                    }
                }
            }
            // The click opens portUrl only when it is non-empty and the tap is not a fast repeat,
            // then records the URL.
            val size = it.activitySkuList?.size?:0
            if (size >= 1) {
                val goods1 = it.activitySkuList?.get(0)
                requireView().findViewById<ImageView>(R.id.img_rect_exclusive_one)?.let {
                    Glide.with(it).load(goods1?.picUrl).into(it)
                }
                requireView().findViewById<TextView>(R.id.tv_name_exclusive_one)?.text = goods1?.skuName
            }
            if (size >= 2) {
                val goods2 = it.activitySkuList?.get(1)
                requireView().findViewById<ImageView>(R.id.img_rect_exclusive_two)?.let {
                    Glide.with(it).load(goods2?.picUrl).into(it)
                }
                requireView().findViewById<TextView>(R.id.tv_name_exclusive_two)?.text = goods2?.skuName
            }
            if (size >= 3) {
                val goods3 = it.activitySkuList?.get(2)
                requireView().findViewById<ImageView>(R.id.img_rect_exclusive_three)?.let {
                    Glide.with(it).load(goods3?.picUrl).into(it)
                }
                requireView().findViewById<TextView>(R.id.tv_name_exclusive_three)?.text = goods3?.skuName
            }
        }?: run {
            requireView().findViewById<LinearLayout>(R.id.home_exclusive)?.visibility = View.GONE
        }
    }

    /**
     * Shows up to three topics, each with its own text colour and a rounded px_18 tinted
     * background; an empty or null list hides the block.
     */
    private fun setExclusiveTopicData(exclusiveTopic: ArrayList<ExclusiveSpecialItem>?) {
        val size = exclusiveTopic?.size?:0
        if (size > 0) {
            requireView().findViewById<LinearLayout>(R.id.layout_home_topic)?.visibility = View.VISIBLE

            if (size >= 1) {
                val topic = exclusiveTopic?.get(0)
                requireView().findViewById<ImageView>(R.id.img_topic_one)?.let {
                    Glide.with(it).load(topic?.picUrl).into(it)
                }
                requireView().findViewById<TextView>(R.id.tv_topic_title_one)?.text = topic?.spacialName
                requireView().findViewById<TextView>(R.id.tv_topic_desc_one)?.text = topic?.specialTitle
                requireView().findViewById<TextView>(R.id.tv_topic_desc_one)?.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                val shape1 = GradientDrawable()
                shape1.shape = GradientDrawable.RECTANGLE
                shape1.setColor(ColorUtils.getColor(R.color.color_ffede0))
                shape1.cornerRadius = resources.getDimension(R.dimen.px_18)
                requireView().findViewById<TextView>(R.id.tv_topic_desc_one)?.background = shape1
                // The first topic takes taps on its whole layout; the second and third share one
                // listener across title, description and image.
                requireView().findViewById<RelativeLayout>(R.id.layout_exclusive_topic_one)?.setOnClickListener{
                    if (!TextUtils.isEmpty(topic?.portUrl) && !ClickUtil.isFastDoubleClick()) {
                        ActivityUtils.startActivity(Intent(context, X5WebViewActivity::class.java).putExtra("web_view_url", topic?.portUrl))
                        statHomeTopic("市场好货",topic?.portUrl)
                    }
                }
            }
            if (size >= 2) {
                val topic = exclusiveTopic?.get(1)
                requireView().findViewById<ImageView>(R.id.img_topic_two)?.let {
                    Glide.with(it).load(topic?.picUrl).into(it)
                }
                requireView().findViewById<TextView>(R.id.tv_topic_title_two)?.text = topic?.spacialName
                requireView().findViewById<TextView>(R.id.tv_topic_desc_two)?.text = topic?.specialTitle
                requireView().findViewById<TextView>(R.id.tv_topic_desc_two)?.setTextColor(ColorUtils.getColor(R.color.color_1bb280))
                val shape2 = GradientDrawable()
                shape2.shape = GradientDrawable.RECTANGLE
                shape2.setColor(ColorUtils.getColor(R.color.color_e4f6f0))
                shape2.cornerRadius = resources.getDimension(R.dimen.px_18)
                requireView().findViewById<TextView>(R.id.tv_topic_desc_two)?.background = shape2

                // Each listener records a fixed label per slot together with the URL, not the
                // topic's own spacialName.
                val click2: View.OnClickListener = View.OnClickListener {
                    if (!TextUtils.isEmpty(topic?.portUrl) && !ClickUtil.isFastDoubleClick()) {
                        ActivityUtils.startActivity(Intent(context, X5WebViewActivity::class.java).putExtra("web_view_url", topic?.portUrl))
                        statHomeTopic("新品上市", topic?.portUrl)
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_topic_title_two)?.setOnClickListener(click2)
                requireView().findViewById<TextView>(R.id.tv_topic_desc_two)?.setOnClickListener(click2)
                requireView().findViewById<ImageView>(R.id.img_topic_two)?.setOnClickListener(click2)

            }
            if (size >= 3) {
                val topic = exclusiveTopic?.get(2)
                requireView().findViewById<ImageView>(R.id.img_topic_three)?.let {
                    Glide.with(it).load(topic?.picUrl).into(it)
                }
                requireView().findViewById<TextView>(R.id.tv_topic_title_three)?.text = topic?.spacialName
                requireView().findViewById<TextView>(R.id.tv_topic_desc_three)?.text = topic?.specialTitle
                requireView().findViewById<TextView>(R.id.tv_topic_desc_three)?.setTextColor(ColorUtils.getColor(R.color.color_0099ff))
                val shape3 = GradientDrawable()
                shape3.shape = GradientDrawable.RECTANGLE
                shape3.setColor(ColorUtils.getColor(R.color.color_e0f3ff))
                shape3.cornerRadius = resources.getDimension(R.dimen.px_18)
                requireView().findViewById<TextView>(R.id.tv_topic_desc_three)?.background = shape3
                // 三个点击事件
                val click3: View.OnClickListener = View.OnClickListener {
                    if (!TextUtils.isEmpty(topic?.portUrl) && !ClickUtil.isFastDoubleClick()) {
                        ActivityUtils.startActivity(Intent(context, X5WebViewActivity::class.java).putExtra("web_view_url", topic?.portUrl))
                        statHomeTopic("全网低价", topic?.portUrl)
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_topic_title_three)?.setOnClickListener(click3)
                requireView().findViewById<TextView>(R.id.tv_topic_desc_three)?.setOnClickListener(click3)
                requireView().findViewById<ImageView>(R.id.img_topic_three)?.setOnClickListener(click3)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_home_topic)?.visibility = View.GONE
        }
    }

    /**
     * Shows today's update count (0 when missing) and rebuilds up to three tender rows, hiding the
     * block when there are none.
     */
    private fun setHomeTenderData(homeTenderData: HomeTenderData?) {
        val mUpdateInfoTenderCount = if (null == homeTenderData?.sumInfoDayCount) 0 else homeTenderData.sumInfoDayCount
        requireView().findViewById<TextView>(R.id.tender_home_update_count)?.text = "今日更新：$mUpdateInfoTenderCount"
        // Old rows are removed first, so a reload never stacks rows on top of the previous ones.
        requireView().findViewById<LinearLayout>(R.id.tender_home_detail)?.removeAllViews()
        val size = if (null == homeTenderData?.tenderDetailData) 0 else (homeTenderData.tenderDetailData?.size ?: 0)
        if (size > 0) {
            requireView().findViewById<LinearLayout>(R.id.layout_home_tender)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.tender_home_detail)?.addView(getHomeTenderView(homeTenderData?.tenderDetailData?.get(0)))
            if (size > 1) {
                requireView().findViewById<LinearLayout>(R.id.tender_home_detail)?.addView(getHomeTenderView(homeTenderData?.tenderDetailData?.get(1)))
                if (size > 2) {
                    requireView().findViewById<LinearLayout>(R.id.tender_home_detail)?.addView(getHomeTenderView(homeTenderData?.tenderDetailData?.get(2)))
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_home_tender)?.visibility = View.GONE
        }
    }

    /**
     * Inflated against the detail container for layout params but not attached; setHomeTenderData
     * adds it.
     */
    private fun getHomeTenderView(tenderItem: HomeTenderDetailItem?): View {
        val homeTenderView = LayoutInflater.from(context).inflate(R.layout.item_home_tender, requireView().findViewById<LinearLayout>(R.id.tender_home_detail), false)

        homeTenderView.findViewById<TextView>(R.id.item_home_tender_title)?.text = tenderItem?.tenderName
        homeTenderView.findViewById<TextView>(R.id.item_home_tender_type)?.text = tenderItem?.tenderTypeStr
        homeTenderView.findViewById<TextView>(R.id.item_home_tender_area)?.text = tenderItem?.area
        homeTenderView.findViewById<TextView>(R.id.item_home_tender_date)?.text = tenderItem?.tenderTimeStr
        homeTenderView.setOnClickListener {

            if(SP.getBoolean("tender_switch", false)) {
                val map: HashMap<String, Any?> = HashMap()
                // toString on a null id gives the text "null", which is what the Flutter page then
                // receives.
                map["tenderId"] = tenderItem?.tenderId.toString()
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("tenderDetailPage")
                    .arguments(map)
                    .build()
                FlutterBoost.instance().open(options)
            }else{
                startActivity(Intent(context, TenderDetailActivity::class.java).putExtra("tender_id", tenderItem?.tenderId as Serializable?))
            }
            statHomeTender(tenderItem?.tenderId, tenderItem?.tenderName)
        }
        return homeTenderView
    }


    /**
     * Shows the brand view and passes it the list only when the list has items; null or empty
     * hides it.
     */
    private fun setRecommendBrandData(mRecommendBrandList: ArrayList<Brand>?) {
        if (mRecommendBrandList.isNullOrEmpty().not()) {
            requireView().findViewById<BrandWellChosenViewInHome>(R.id.brandWellChosenViewInHome).visibility = View.VISIBLE
            requireView().findViewById<BrandWellChosenViewInHome>(R.id.brandWellChosenViewInHome)?.update(mRecommendBrandList)
        } else {
            requireView().findViewById<BrandWellChosenViewInHome>(R.id.brandWellChosenViewInHome).visibility = View.GONE
        }
    }

    /**
     * Order matters: keyword, brand and search fields are stored before the sections are drawn,
     * because setSearchBarRoll and the later onHomeSkuSuccess read them. The first goods page is
     * requested at the end, even when homeData is null.
     */
    override fun onHomeDataSuccess(homeData: HomeData?, userCore: UserCore?) {
        if (this@HomeFragment.view == null) return
        finishRefresh(true)
        // Login and business flags are posted as FloatAuthEvent, which this fragment's
        // homeFloatAuthLayout receives on the main thread to update the floating prompt.
        EventBus.getDefault().post(FloatAuthEvent(userCore?.loginStatus == true, userCore?.existBusiness == true))
        homeData?.let {
            mCheckPriceAuth = it.checkPriceAuth
            searchName = it.searchKeyWords?.filterNotNull()
            mRecommendBrandList = it.recommendBrandList?.filterNotNullTo(ArrayList())
            // An empty keyword list falls back to the hint text; a null list becomes [""], which
            // setSearchBarRoll filters to nothing, leaving the banners empty.
            mRecommendRollKeywords = if (searchName?.isEmpty() == true) {
                arrayListOf("输入商品名称、品牌查找")
            } else {
                searchName ?: arrayListOf("")
            }

            setKingKongData(it.fixedShowModelData)
            setBannerData(it.bannerList?.filterNotNullTo(ArrayList()))
            setSearchBarRoll()

            setPromotionZone(it.promotionZone?.filterNotNullTo(ArrayList()))

            setQuickLinkZone(it.quickLinkZone?.filterNotNullTo(ArrayList()))

            initExclusiveAd(it.exclusiveLicenseBannerList?.filterNotNullTo(ArrayList()))
            setExclusiveActivityData(it.activityData)
            setExclusiveTopicData(it.specialIndexDtos?.filterNotNullTo(ArrayList()))

            setMiddleBannerData(it.middleBannerList?.filterNotNullTo(ArrayList()))
            setHomeTenderData(it.indexTenderData)

            setRecommendBrandData(it.brandList?.filterNotNullTo(ArrayList()))

            initHomeGoodsTab(it.fixedShowCategoryData?.filterNotNullTo(ArrayList()))

            requireView().findViewById<CardView>(R.id.spotSalePictureCardView)?.let {
                it.visibility = View.GONE
            }
        }
        // Resetting pageNo here makes the response replace the goods list instead of appending to
        // it.
        homePagePresenter?.let {
            param.pageNo = 1
            it.loadHomeSkuList(param)
        }
    }

    /**
     * Only the first entry is used; the image is hidden when the list is empty or that entry has
     * no imgUrl. A tap records advertiseId and then jumps by the entry's showType and url.
     */
    private fun initExclusiveAd(list: ArrayList<ExclusiveLicense>?) {
        if (list.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.adPictureIv).visibility = View.GONE
        } else {
            list?.let {
                if (it.size > 0) {
                    val data: ExclusiveLicense? = it[0]
                    if (data?.imgUrl.isNullOrEmpty().not()) {
                        requireView().findViewById<ImageView>(R.id.adPictureIv).visibility = View.VISIBLE
                        context?.apply {
                            Glide.with(this)
                                .load(data?.imgUrl)
                                .into(requireView().findViewById<ImageView>(R.id.adPictureIv))

                            requireView().findViewById<ImageView>(R.id.adPictureIv).setOnClickListener {
                                StatMap.stat(
                                    JSONObject()
                                        .put("advertiseId", data?.advertiseId).toString(),
                                    spm = StatSpm.exclusiveAdClick
                                )
                                VDJumpUtil.jump(
                                    context,
                                    data?.showType,
                                    data?.url, "HomeFragment"
                                )

                            }
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.adPictureIv).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Tabs are built once per view: when more than one tab already exists the method returns, so
     * later refreshes keep the existing tabs and the selection.
     */
    private fun initHomeGoodsTab(tabData: ArrayList<HomeScrollCateTabData>?) {
        if ((requireView().findViewById<TabLayout>(R.id.home_goods_tab)?.tabCount ?: 0 > 1)) {
            return
        }
        // The first tab is a fixed label with no category, which gives it id 0; the others follow
        // tabData order, with null names shown as "".
        val tabList = ArrayList<String>()
        tabList.add("热门商品")
        tabData?.forEach {
            tabList.add(it?.categoryName ?: "")
        }
        requireView().findViewById<TabLayout>(R.id.home_goods_tab)?.let {
            it.removeAllTabs()
            tabList.forEach { str ->
                it.addTab(it.newTab().setText(str))
            }
            for (i in 0 until it.tabCount) {
                it.getTabAt(i)?.setCustomView(R.layout.home_goods_tab)
            }
            it.clearOnTabSelectedListeners()
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    updateTabTextView(tab, false)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    currentGoodsTabIndex = tab?.position ?: 0
                    // The id is found by matching the tab text to categoryName, so duplicate names
                    // resolve to the first match and no match gives 0.
                    currentGoodsTabId = tabData?.find {
                        it?.categoryName == tab?.text?.toString()
                    }?.categoryId ?: 0
                    updateTabTextView(tab, true)
                    param.categoryId = currentGoodsTabId
                    // indexTab is 1 for the first tab (id ≤ 0) and 2 for a category tab.
                    param.indexTab = if ((param.categoryId ?: 0) <= 0) 1 else 2
                    // The request runs 100 ms later on the main looper, from page 1, using the
                    // param as changed above.
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        homePagePresenter?.let {
                            param.apply {
                                pageNo = 1
                                it.loadHomeSkuList(this)
                            }
                        }
                    }, 100)
                    statHomeTabChange(currentGoodsTabId,tab?.text?.toString())
                }

            })
            // TabLayout auto-selects the first tab when it is added, before this listener exists.
            // Selecting index 0 again only reaches the empty onTabReselected, so the style call
            // below applies the bold text directly.
            it.getTabAt(currentGoodsTabIndex)?.select()
            updateTabTextView(it.getTabAt(currentGoodsTabIndex), true)
        }
    }

    /**
     * Bold blue text for the selected tab and normal black otherwise, found through the standard
     * text1 id inside the custom tab view.
     */
    private fun updateTabTextView(tab: TabLayout.Tab?, isSelect: Boolean) {
        tab?.customView?.findViewById<TextView>(android.R.id.text1)?.let {
            it.typeface = if (isSelect) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            it.setTextColor(ColorUtils.getColor(if (isSelect) R.color.blue_light else R.color.color_000))
        }
    }

    /**
     * Applies one goods response, which may be a first page or a later one. A guess-you-like
     * result replaces the tabbed list entirely and ends paging. Otherwise an empty page writes
     * markers only, and a full page gets marker rows on page 1 or is appended on later pages.
     */
    override fun onHomeSkuSuccess(homeSkuData: HomeSkuData?, homeLikeSkuData: HomeLikeSkuData?) {
        if (this@HomeFragment.view == null) return
        // Receiving guess-you-like data hides the tabs and grid and turns off load-more; later
        // calls without it show them again.
        if (homeLikeSkuData != null) {
            requireView().findViewById<RecyclerView>(R.id.home_rv_guess)?.visibility = View.GONE
            requireView().findViewById<TabLayout>(R.id.home_goods_tab)?.visibility = View.GONE
            requireView().findViewById<GuessYouLikeViewInHome>(R.id.guessYouLikeView)?.visibility = View.VISIBLE

            requireView().findViewById<GuessYouLikeViewInHome>(R.id.guessYouLikeView)?.update(homeLikeSkuData)

            requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.setNoMoreData(true)
            return
        }else{
            requireView().findViewById<RecyclerView>(R.id.home_rv_guess)?.visibility = View.VISIBLE
            requireView().findViewById<TabLayout>(R.id.home_goods_tab)?.visibility = View.VISIBLE
            requireView().findViewById<GuessYouLikeViewInHome>(R.id.guessYouLikeView)?.visibility = View.GONE
        }
        // Empty or null data ends load-more. Page 1 then holds only marker rows; later pages only
        // add a type 2 row.
        val skuData = homeSkuData?.appIndexSkuData
        if (skuData.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.setNoMoreData(true)

            // For the first tab the list is built by inserting at 0, so it reads [3, 1, 2] when
            // brands and keywords both exist, and just [2] on other tabs.
            if (param.pageNo == 1) {
                val skuDataNew = arrayListOf(HomeSkuBean().apply { homeSkuType = 2 })
                if (currentGoodsTabId == 0) {
                    if (searchName?.isNotEmpty() == true) {
                        skuDataNew.add(0, HomeSkuBean().apply {
                            homeSkuType = 1
                        })
                    }
                    if (mRecommendBrandList?.isNotEmpty() == true) {
                        skuDataNew.add(0, HomeSkuBean().apply {
                            homeSkuType = 3
                        })
                    }
                }
                skuAdapter.replaceData(skuDataNew)
                val toTopValue = requireView().findViewById<LinearLayout>(R.id.layout_home_main).height -
                    requireView().findViewById<LinearLayout>(R.id.home_search_floating).height +
                    getResDimen(R.dimen.px_24)

                if ((requireView().findViewById<NestedScrollView>(R.id.home_nsv)?.scrollY ?: 0) > toTopValue) {
                    requireView().findViewById<NestedScrollView>(R.id.home_nsv)?.scrollTo(0, toTopValue)
                }
            } else {
                // The type 2 row is added only if none is present, so repeated empty pages never
                // duplicate it.
                if (skuAdapter.data.find { it?.homeSkuType == 2 } == null) {
                    skuAdapter.addData(arrayListOf(HomeSkuBean().apply { homeSkuType = 2 }))
                }
            }
            return
        }
        homeSkuData?.appIndexSkuData?.let {
            // Page 1 rows are placed in the response list itself before it replaces the adapter
            // data.
            if (param.pageNo == 1) {
                if (currentGoodsTabId == 0) {
                    if (mRecommendBrandList?.isNotEmpty() == true) {
                        if (it.size > 4) {
                            it.add(4, HomeSkuBean().apply {
                                homeSkuType = 3
                            })
                        } else {
                            it.add(HomeSkuBean().apply {
                                homeSkuType = 3
                            })
                        }
                    }
                    // The keyword row goes after the 10th goods item: index 10, or 11 when the
                    // brand row was put at 4. With 20 goods: brand at 4, keywords at 11, each with
                    // 10 goods before it. Lists of 10 items or fewer get both rows at the end.
                    if (searchName?.isNotEmpty() == true) {
                        if (it.size > 10) {
                            if (mRecommendBrandList?.isNotEmpty() == true) {
                                it.add(11, HomeSkuBean().apply {
                                    homeSkuType = 1
                                })
                            } else {
                                it.add(10, HomeSkuBean().apply {
                                    homeSkuType = 1
                                })
                            }
                        } else {
                            it.add(HomeSkuBean().apply {
                                homeSkuType = 1
                            })
                        }
                    }
                }
                // When the first page is also the last, the type 2 row is added, plus a type 4 row
                // on the first tab, and load-more is closed.
                if (homeSkuData?.hasNextPage == false) {
                    it.add(HomeSkuBean().apply { homeSkuType = 2 })
                    if (currentGoodsTabId == 0) {
                        it.add(HomeSkuBean().apply { homeSkuType = 4 })
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.setNoMoreData(true)
                }else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.setNoMoreData(false)
                }
                // After replacing the data, a page scrolled past the goods area is pulled back to
                // main height − floating bar height + px_24, so the new list starts at its top.
                skuAdapter.replaceData(it)
                val toTopValue = (requireView().findViewById<LinearLayout>(R.id.layout_home_main)?.height ?: 0) -
                    (requireView().findViewById<LinearLayout>(R.id.home_search_floating)?.height ?: 0) +
                    getResDimen(R.dimen.px_24)
                if ((requireView().findViewById<NestedScrollView>(R.id.home_nsv)?.scrollY ?: 0) > toTopValue) {
                    requireView().findViewById<NestedScrollView>(R.id.home_nsv)?.scrollTo(0, toTopValue)
                }
            } else {
                // Later pages are appended unchanged, with no marker rows mixed in.
                skuAdapter.addData(it)
                if (param.pageNo >= 5) {
                    // 最多加载5页
                    homeSkuData?.hasNextPage = false
                }
                // Ending paging adds the type 2 row once and closes load-more; otherwise load-more
                // stays open for the next page.
                if (homeSkuData?.hasNextPage == false) {
                    if (skuAdapter.data.find { it?.homeSkuType == 2 } == null) {
                        skuAdapter.addData(arrayListOf(HomeSkuBean().apply { homeSkuType = 2 }))
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.setNoMoreData(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.setNoMoreData(false)
                }
            }
            // The detector is created once. Each visible row with an index in range and a
            // non-empty skuNo is added to exposureList, and a send follows at once, even when
            // nothing was added.
            if (requireView().findViewById<RecyclerView>(R.id.home_rv_guess) != null) {
                (itemShowDetector ?: ItemShowDetector(requireView().findViewById<RecyclerView>(R.id.home_rv_guess), onViewShow = {
                    if (it < skuAdapter.data.size && !TextUtils.isEmpty(skuAdapter.data[it]?.skuNo)) {
                        exposureList.add(skuAdapter.data[it]?.skuNo?:"")
                    }
                    onExposureTrackData()
                })).also {
                    itemShowDetector = it
                }
            }
        }
    }

    override fun onHomeDataError() {

    }

    override fun onResume() {
        super.onResume()
        homePagePresenter?.requestMessageNoReadCount()
    }

    /**
     * Updates the floating sign-up prompt from login state and then redraws the type 4 goods row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeFloatAuthLayout(e: FloatAuthEvent) {
        requireView().findViewById<LinearLayout>(R.id.home_float_auth_gift)?.let { giftLayout ->
            giftLayout.visibility = if (e.hasLogin && (e.hasLogin && e.hasBindCompany)) {
                View.GONE
            } else if (!isShowFloatAuthGift) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        requireView().findViewById<TextView>(R.id.home_float_auth_desc)?.apply {
            text = "${if (e.hasLogin) "" else "注册"}认证看价格\n领取优惠大礼包"
        }
        requireView().findViewById<TextButton>(R.id.home_float_auth)?.apply {
            text = "立即${if (e.hasLogin) "认证" else "注册"}"
        }
        // The listener is replaced on each event, so a tap acts on the latest state: company
        // verification when logged in, quick login otherwise.
        requireView().findViewById<TextButton>(R.id.home_float_auth)?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick() && context != null) {
                if (e.hasLogin) {
                    FlutterToNativeRoute.jumpCompanyAuthPage()
                    statHomeFloatAuth()
                } else {
                    QuickLoginHelper.getLoginToken("HomeFragment")
                    statHomeFloatLogin()
                }
            }
        }
        // Redraws the last type 4 goods row so it reflects the new state.
        refreshCertification()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun floorChangeEvent(e: HomeScrollToTopEvent) {
        // Toggles between two positions: above tab.top − 275 it scrolls down to that point,
        // otherwise back to the top. With tab.top 2000, scrollY 500 goes to 1725 and scrollY 1800
        // goes to 0.
        if ((requireView().findViewById<NestedScrollView>(R.id.home_nsv)?.scrollY ?: 0) < requireView().findViewById<TabLayout>(R.id.home_goods_tab).top - 275) {
            requireView().findViewById<NestedScrollView>(R.id.home_nsv)!!.smoothScrollTo(
                0,
                requireView().findViewById<TabLayout>(R.id.home_goods_tab).top - 275
            )
        } else {
            requireView().findViewById<NestedScrollView>(R.id.home_nsv)!!.smoothScrollTo(0, 0)
        }
    }

    /**
     * 刷新首页
     */
    @Subscribe
    fun refresh(e: HomeRefreshEvent) {
        // A forced event always reloads; otherwise the reload happens only when the container is
        // not showing its content view, such as in a loading or error state. With no thread mode
        // set, EventBus calls this on the posting thread.
        if (e.force || requireView().findViewById<LoadContainer>(R.id.home_lc)?.showing != requireView().findViewById<LoadContainer>(R.id.home_lc)?.contentView) {
            requireView().findViewById<LoadContainer>(R.id.home_lc)?.load()
        }
    }

    /**
     * Sends one exposure event with the collected SKU numbers joined by commas, then clears the
     * list so the next send starts empty.
     */
    fun onExposureTrackData() {
        val map = HashMap<String, String>()
        //页面类型
        map["page"] = "index"
        //卡片类型
        map["moduleType"] = "recgoods"
        //曝光列表
        map["exposureList"] = exposureList.joinToString(",")
        VDEventTrackManager.getInstance().trackPageEvent("", map, "cardEposure","2")
        exposureList.clear()
    }
    /**
     * clickNo is 1-based: position 0 is sent as "T1".
     */
    private fun onClickTrackData(index: Int, clickType : String,s : String?) {
        val map = HashMap<String, String>()
        //页面类型
        map["page"] = "index"
        //卡片类型
        map["moduleType"] = "recgoods"
        //点击标记
        map["clickNo"] = "T${index+1}"
        //点击事件类型
        map["clickType"] = clickType
        //点击事件id
        map["id"] = s?:""
        VDEventTrackManager.getInstance().trackPageEvent("", map, "cardClick","2")
    }

    /**
     * Other code can read or replace the shared param; load-more and tab selection change
     * whichever object it holds at that moment.
     */
    fun getParam(): SKUListRequest.Param {
        return param
    }

    fun setParam(param: SKUListRequest.Param) {
        this.param = param
    }

    /**
     * The province and city accessors expose the same pair that the address dialog receives as its
     * default.
     */
    fun getSelectProvince(): Region? {
        return selectProvince
    }

    fun setSelectProvince(selectProvince: Region?) {
        this.selectProvince = selectProvince
    }

    fun getSelectCity(): Region? {
        return selectCity
    }

    fun setSelectCity(selectCity: Region?) {
        this.selectCity = selectCity
    }

    /**
     * Passes the success flag to the pull-to-refresh header; skipped when the view is gone.
     */
    override fun finishRefresh(loadSuccess: Boolean) {
        if (this@HomeFragment.view == null) return
        requireView().findViewById<SmartRefreshLayout>(R.id.home_srl)?.finishRefresh(loadSuccess)
    }

    /**
     * 首页banner点击
     */
    private fun statHomeBanner(pos: Int = -1, type: Int? = -1) {
        // org.json drops a key whose value is null, so a null type sends "{}".
        StatMap.stat(
            JSONObject()
                .put("type", type).toString(),
            spm = StatSpm.homeBanner
        )
    }

    /**
     * 首页中banner点击
     *
     */
    @Throws(JSONException::class)
    private fun statHomeMiddleBanner(pos: Int = -1, type: Int? = -1) {
        StatMap.stat(
            JSONObject()
                .put("type", type).toString(),
            spm = StatSpm.homeMiddleBanner
        )
    }

    /**
     * 首页独家优惠
     *
     */
    private fun statHomeExclusive(url: String? = "") {
        StatMap.stat(
            JSONObject()
                .put("url", url).toString(),
            spm = StatSpm.homeExclusive
        )
    }

    /**
     * 首页专题
     *
     */
    private fun statHomeTopic(spacialName: String?, url: String? = "") {
        StatMap.stat(
            JSONObject()
                .put("spacialName", spacialName)
                .put("url", url).toString(),
            spm = StatSpm.homeTopic
        )
    }

    /**
     * 首页招投标
     *
     */
    private fun statHomeTender(id: Int? = null, name: String? = null) {
        // Called with no arguments from the tender title, so both keys are dropped and the payload
        // is "{}".
        StatMap.stat(
            JSONObject()
                .put("id", id)
                .put("name", name).toString(),
            spm = StatSpm.homeTender
        )
    }

    /**
     * 首页搜索框
     *
     */
    private fun statHomeSearchBar() {
        StatMap.stat(
            null,
            spm = StatSpm.homeSearchBar
        )
    }

    /**
     * 首页金刚区
     *
     */
    private fun statHomeKingKong(pos: Int = -1, cateName: String? = "") {
        // Records the tapped grid position (0-based) and channel name.
        StatMap.stat(
            JSONObject()
                .put("pos", pos)
                .put("kingKongName", cateName).toString(),
            spm = StatSpm.homeKingKong
        )
    }

    /**
     * 首页品牌点击
     *
     */
    private fun statHomeBrandSearch(pos: Int = -1, bid: String? = "", brandName: String? = "") {
        StatMap.stat(
            GsonUtils.toJson(HomeBrandSearchTrackData().apply {
                brandId = bid
                this.brandName = brandName
            }),
            spm = StatSpm.homeBrandSearch
        )
    }

    /**
     * 首页搜索更多点击
     *
     */
    private fun statHomeMoreSearch(pos: Int = -1, keyword: String? = "") {
        StatMap.stat(
            JSONObject()
                .put("keyword", keyword).toString(),
            spm = StatSpm.homeMoreSearch
        )
    }

    /**
     * 首页品牌更多点击
     *
     */
    private fun statHomeMoreBrand() {
        StatMap.stat(
            null,
            spm = StatSpm.homeMoreBrand
        )
    }

    /**
     * 首页至商品详情点击
     *
     */
    private fun statHomeToGoods(pos: Int = -1, sku: String?, skuName: String?) {
        // Serialised with Gson, which by default leaves out null fields such as a missing skuName.
        StatMap.stat(
            GsonUtils.toJson(HomeGoodsTrackData().apply {
                skuNo = sku
                this.skuName = skuName
            }),
            spm = StatSpm.homeToGoods
        )
    }

    /**
     * 帮你找商品
     */
    fun statHomeHelpFind(tabId: Int?) {
        StatMap.stat(
            JSONObject()
                .put("tabId", tabId).toString(),
            spm = StatSpm.homeHelpFind
        )
    }

    /**
     * 首页商品tab切换
     */
    private fun statHomeTabChange(tabId: Int?, tabName: String?) {
        StatMap.stat(
            JSONObject()
                .put("tabId", tabId)
                .put("tabName", tabName).toString(),
            spm = StatSpm.homeTabChange
        )
    }

    /**
     * 首页悬浮审核
     */
    private fun statHomeFloatAuth() {
        StatMap.stat(
            null,
            spm = StatSpm.homeFloatAuth
        )
    }

    /**
     * 首页悬浮登录
     */
    private fun statHomeFloatLogin() {
        StatMap.stat(
            null,
            spm = StatSpm.homeFloatLogin
        )
    }

    /**
     * Returns 0 while the fragment is not added, so the scroll thresholds above then use no extra
     * offset.
     */
    private fun getResDimen(dimenRes: Int): Int {
        var size = 0
        if (isAdded) {
            size = context?.resources?.getDimensionPixelSize(dimenRes) ?: 0
        }
        return size
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
