/*
 * Builds the featured home screen: it loads the layout, subscribes to EventBus, then requests the
 * home data once and, on success, fills a banner, a two-page category pager, a brand list and a
 * floor list from the same response kept in mData. Taps on the banner and lists open search
 * results, goods detail, a join page or a web view, depending on the tapped item. A floating
 * customer-service button shrinks away when tapped to open a dialog. It grows back after the
 * dialog's DismissEvent or on resume, and the isAnim flag turns overlapping show/hide calls into
 * no-ops.
 */
package com.cynolia.android.ui.chosen

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.config.URL
import com.cynolia.android.config.VDConfig
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.eventbus.GoSearchEvent
import com.cynolia.android.net.request.ChosenHomeRequest
import com.cynolia.android.net.response.ChosenHomeData
import com.cynolia.android.net.response.ChosenHomeResponse
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.ui.adapter.AdapterClickListener
import com.cynolia.android.ui.adapter.ChosenBrandAdapter
import com.cynolia.android.ui.adapter.ChosenCategoryAdapter
import com.cynolia.android.ui.adapter.ChosenHomeAdapter
import com.cynolia.android.ui.dialog.CustomerServiceDialog
import com.cynolia.android.ui.dialog.DirectGoDialog
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.android.ui.search.SearchResultActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.GlideImageLoader
import com.cynolia.android.util.MtjUtil
import com.cynolia.android.view.PointIndicator
import com.cynolia.android.view.ViewPagerIndicator
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 精选主页
 */
class ChosenActivity : BaseActivity() {

    /**
     * Registers with EventBus as soon as the layout is set, so dismissEvent can receive events;
     * onDestroy must unregister to balance this call.
     */
    override fun loadView() {
        setContentView(R.layout.activity_chosen)
        // Eventbus 订阅事件
        EventBus.getDefault().register(this)
    }

    /**
     * Both adapters are rebuilt on every successful data load; they stay null until the first
     * response arrives.
     */
    var homeAdapter: ChosenHomeAdapter? = null
    var brandAdapter: ChosenBrandAdapter? = null
    /**
     * Shared by the load callback and chosenPageAdapter. The pager pages read it when they are
     * instantiated, so it must be assigned before the pager's adapter is attached.
     */
    var mData: ChosenHomeData? = null

    /**
     * Sets the title bar text and the left and right icon glyphs; the right icon's tap is handled
     * by clickRight.
     */
    override fun initId() {
        val leftIcon = this.getString(R.string.icon_app_left)
        val rightIcon = this.getString(R.string.icon_app_more)
        this.initTitleBar("示例精选", leftIcon, rightIcon)
    }

    /**
     * Both clicks are routed through the base activity's click handling into clickEvent.
     */
    override fun initListener() {
        findViewById<LinearLayout>(R.id.chosen_search).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_chosen_customer).setOnClickListener(this)
    }

    override fun doLogic() {
        //获取接口数据
        getChosenHomeData()
    }

    /**
     * Refreshes the unread count each time the screen returns. The button is only re-shown if a
     * previous hide left it not VISIBLE, after a 500 ms pause so the screen settles first.
     */
    override fun onResume() {
        super.onResume()
        getNoReadCount()
        if (findViewById<ImageView>(R.id.btn_chosen_customer)?.visibility != View.VISIBLE) {
            Handler().postDelayed({
                customerAnim(true)
            }, 500)
        }
    }

    /**
     * The search tap does not open a screen here; it only posts a GoSearchEvent, and the
     * subscriber elsewhere decides what to do.
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.chosen_search -> {
                //去搜索
                EventBus.getDefault().post(GoSearchEvent("", true))
            }
            // Shrinks the button away while the dialog is open; it comes back when the dialog
            // posts a DismissEvent.
            R.id.btn_chosen_customer -> {
                customerAnim(false)
                CustomerServiceDialog().show(supportFragmentManager, "Chosen")
            }
        }
    }

    //Eventbus
    @Subscribe
    fun dismissEvent(event: DismissEvent) {
        // If a hide animation is still running, waiting 500 ms instead of 200 ms lets it finish
        // first, because customerAnim returns at once while isAnim is true and the show call would
        // otherwise be lost.
        Handler().postDelayed({
            customerAnim(true)
        }, if(isAnim)500 else 200)
    }

    /**
     * Passes the shared BaseActivity.directMsgCount into the dialog, so it shows whatever count
     * was last stored there.
     */
    override fun clickRight() {
        this.let {
            DirectGoDialog(it, BaseActivity.directMsgCount).show(supportFragmentManager, "ChosenDirectGo")
        }
    }

    //获取精选主页数据
    private fun getChosenHomeData() {
        // The request body is an empty placeholder object. Only onSuccess is overridden, so on
        // failure the screen keeps whatever it showed before, which is empty on first load.
        ChosenHomeRequest().requestAsync(Any(), object : BaseCallback<ChosenHomeResponse>() {
            override fun onSuccess(response: ChosenHomeResponse?, userCore: UserCore?) {
                // A null response or null data skips all of the filling below, leaving the
                // adapters and banner untouched.
                mData = response?.data
                mData?.let { data ->
                    //banner
                    findViewById<Banner>(R.id.chosen_banner)?.let { it1 ->
                        it1.setImages(data.bannerList?.map { it?.imgUrl })
                        it1.setImageLoader(GlideImageLoader())
                        // The banner's built-in indicator is turned off; the separate
                        // PointIndicator bound below draws the dots instead.
                        it1.setBannerStyle(BannerConfig.NOT_INDICATOR)
                        it1.setOnBannerListener(object : OnBannerListener {
                            override fun OnBannerClick(pos: Int) {
                                // The meaning of banner.url depends on showType: it is used as a
                                // search keyword, a brand or category key id, a goods id, or a
                                // link.
                                data.bannerList?.get(pos)?.let {banner->
                                    when(banner.showType){
                                        433->{
                                            //跳商品搜索结果页
                                            startActivity(Intent(this@ChosenActivity, SearchResultActivity::class.java).apply {
                                                putExtra(IntentConfig.SEARCH_KEYWORDS, banner.url)
                                                putExtra(IntentConfig.SEARCH_TYPE, 0)
                                                putExtra(IntentConfig.SEARCH_TYPE_JX, true)
                                            })
                                        }
                                        434->{
                                            //跳品牌搜索结果页
                                            startActivity(Intent(this@ChosenActivity, SearchResultActivity::class.java).apply {
                                                putExtra(IntentConfig.SEARCH_TYPE, 2)
                                                putExtra(IntentConfig.SEARCH_TYPE_JX, true)
                                                putExtra(IntentConfig.SEARCH_KEY_ID, banner.url)
                                            })
                                        }
                                        435->{
                                            //跳分类搜索结果页
                                            startActivity(Intent(this@ChosenActivity, SearchResultActivity::class.java).apply {
                                                putExtra(IntentConfig.SEARCH_TYPE, 1)
                                                putExtra(IntentConfig.SEARCH_TYPE_JX, true)
                                                putExtra(IntentConfig.SEARCH_KEY_ID, banner.url)
                                            })
                                        }
                                        436->{
                                            //跳商品详情
                                            startActivity(Intent(this@ChosenActivity, GoodsDetailActivity::class.java).apply {
                                                putExtra(IntentConfig.GOODS_ID, banner.url)
                                            })
                                        }
                                        else->{
                                            // For links, URL.intercept decides whether to open the
                                            // native join page; anything else is opened in the web
                                            // view after URL.getHttpUrl.
                                            if (URL.intercept(banner.url, VDConfig.JX_BANNER)) {
                                                //精选入驻页
                                                startActivity(Intent(this@ChosenActivity, JoinChosenActivity::class.java))
                                            }
                                            else {
                                                startActivity(Intent(this@ChosenActivity, X5WebViewActivity::class.java).apply {
                                                    putExtra(IntentConfig.WEB_VIEW_URL, URL.getHttpUrl(banner.url))
                                                })
                                            }
                                        }
                                    }
                                    // Logs the click with a 1-based position, so the first slide
                                    // (pos 0) is reported as Position "1". This runs after
                                    // navigation for every showType branch.
                                    MtjUtil.onEvent(baseContext, "100601", HashMap<String, String>().apply { put("Position", (pos + 1).toString()) })
                                }
                            }
                        })
                        // Binding happens before start() so the indicator follows the banner from
                        // its first page.
                        findViewById<PointIndicator>(R.id.chosen_banner_indicator)?.let { indicator ->
                            indicator.bindBanner(it1)
                        }
                        // Starts autoplay only after the images, loader, style and listener are
                        // all set.
                        it1.start()
                    }
                    //类目分类
                    findViewById<ViewPager>(R.id.chosen_viewpager).let {vp ->
                        vp.adapter = chosenPageAdapter
                        // hasOpenChosen lives in the companion object, so this hint swipe runs
                        // once per process, not once per activity instance.
                        if (!hasOpenChosen) {
                            // Both jumps are posted to the pager and then delayed from roughly the
                            // same moment: page 1 shows at about 800 ms and the pager returns to
                            // page 0 at about 1800 ms, holding the second page for about a second.
                            findViewById<ViewPager>(R.id.chosen_viewpager).post {
                                Handler().postDelayed({ findViewById<ViewPager>(R.id.chosen_viewpager).setCurrentItem(1, true) }, 800)
                            }
                            findViewById<ViewPager>(R.id.chosen_viewpager).post {
                                Handler().postDelayed({ findViewById<ViewPager>(R.id.chosen_viewpager).setCurrentItem(0, true) }, 1800)
                            }
                            // Set immediately, before the delayed swipes run, so a reload during
                            // those 1.8 s does not schedule them again.
                            hasOpenChosen = true
                        }
                        // Bound after the adapter is set, so the indicator sees the two pages.
                        findViewById<ViewPagerIndicator>(R.id.chosen_viewpager_indicator).bindViewPager(vp)

                    }
                    //品牌列表
                    brandAdapter = ChosenBrandAdapter()
                    findViewById<RecyclerView>(R.id.list_chosen_brand).let {brandRv->
                        brandRv.adapter = brandAdapter
                        // The click reads from data.brandList by position, so the list handed to
                        // the adapter and the one indexed here must stay the same.
                        brandAdapter?.setList(data.brandList, object : AdapterClickListener {
                            override fun itemClick(position: Int) {
                                startActivity(Intent(this@ChosenActivity, SearchResultActivity::class.java).apply {
                                    // The brand name is sent as the keyword and the brand id as a
                                    // string key, with SEARCH_TYPE 2 for brand search.
                                    putExtra(IntentConfig.SEARCH_KEYWORDS, data.brandList?.get(position)?.brandName)
                                    putExtra(IntentConfig.SEARCH_KEY_ID, data.brandList?.get(position)?.brandId?.toString())
                                    putExtra(IntentConfig.SEARCH_TYPE, 2)
                                    putExtra(IntentConfig.SEARCH_TYPE_JX, true)
                                })
                            }
                        })
                    }
                    //楼层列表
                    homeAdapter = ChosenHomeAdapter(data.checkPriceAuth)
                    findViewById<RecyclerView>(R.id.list_chosen_category).let {floor->
                        floor.adapter = homeAdapter
                        // A copy of floorList is passed; a null floorList becomes null here, and
                        // the adapter receives no click listener.
                        homeAdapter?.setList(data.floorList?.toMutableList(), null)
                    }
                }
            }
        })
    }

    //精选展示类目分类viewpager
    private var chosenPageAdapter = object : PagerAdapter() {
        // instantiateItem returns the RecyclerView itself as the page key, so identity comparison
        // is enough.
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        // Builds a fresh grid for the page each time the pager asks for it and reads mData at that
        // moment; if mData is null, the grid gets an empty adapter.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val recyclerView = RecyclerView(this@ChosenActivity)
            // Four columns with at most eight items give at most two rows per page. For example,
            // twelve categories in category1 show only the first eight.
            var manager = GridLayoutManager(this@ChosenActivity, 4)
            recyclerView.layoutManager = manager
            val adapter = ChosenCategoryAdapter()
            mData?.let {
                // Page 0 uses category1 and page 1 uses category2. getCount is 2, so the else
                // branch yields null only if the count grows.
                val selected = when (position) {
                    0 -> {
                        it.category1?.take(8)
                    }
                    1 -> {
                        it.category2?.take(8)
                    }
                    else -> {
                        null
                    }
                }
                // The inner position is the index within the truncated list of this page, not
                // within the full category list.
                adapter.setList(selected?.toMutableList(), object : AdapterClickListener {
                    override fun itemClick(position: Int) {
                        //跳分类搜索结果页
                        startActivity(Intent(this@ChosenActivity, SearchResultActivity::class.java).apply {
                            // The category name is sent as the keyword and the category id as a
                            // string key, with SEARCH_TYPE 1 for category search.
                            putExtra(IntentConfig.SEARCH_KEYWORDS, selected?.get(position)?.categoryName)
                            putExtra(IntentConfig.SEARCH_KEY_ID, selected?.get(position)?.categoryId?.toString())
                            putExtra(IntentConfig.SEARCH_TYPE, 1)
                            putExtra(IntentConfig.SEARCH_TYPE_JX, true)
                        })
                    }
                })
            }
            recyclerView.adapter = adapter
            container.addView(recyclerView)
            return recyclerView
        }

        // Removes the page view that instantiateItem added, keeping the container in step with the
        // pager's pages.
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }


        // A fixed two pages, matching the two category lists handled in instantiateItem.
        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * True while a show or hide animation runs; it is cleared only in onAnimationEnd.
     */
    private var isAnim = false
    /**
     * Shows (scale 0 to 1) or hides (scale 1 to 0) the customer button over 200 ms, scaling X and
     * Y together. A call made while another animation runs is dropped rather than queued.
     */
    private fun customerAnim(isShow: Boolean) {
        if (isAnim) {
            return
        }
        // Set before start so a second call made during the same frame is also rejected.
        isAnim = true
        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        if (isShow) {
            // The button must be made visible before it grows, because the hide path leaves it
            // GONE.
            findViewById<ImageView>(R.id.btn_chosen_customer)?.visibility = View.VISIBLE
            val scaleXAnim = ObjectAnimator.ofFloat(findViewById(R.id.btn_chosen_customer), "scaleX", 0f, 1f)
                    .apply {
                        interpolator = AccelerateDecelerateInterpolator()
                    }
            val scaleYAnim = ObjectAnimator.ofFloat(findViewById(R.id.btn_chosen_customer), "scaleY", 0f, 1f)
                    .apply {
                        interpolator = AccelerateDecelerateInterpolator()
                    }
            animatorSet.playTogether(scaleXAnim, scaleYAnim)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                // Only clears the guard; the button stays VISIBLE at full scale.
                override fun onAnimationEnd(animation: Animator?) {
                    isAnim = false
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}
            })
        } else {
            val scaleXAnim = ObjectAnimator.ofFloat(findViewById(R.id.btn_chosen_customer), "scaleX", 1f, 0f)
                    .apply {
                        interpolator = AccelerateDecelerateInterpolator()
                    }
            val scaleYAnim = ObjectAnimator.ofFloat(findViewById(R.id.btn_chosen_customer), "scaleY", 1f, 0f)
                    .apply {
                        interpolator = AccelerateDecelerateInterpolator()
                    }
            animatorSet.playTogether(scaleXAnim, scaleYAnim)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                // Sets the button to GONE at the end of the hide, which is what onResume checks to
                // decide whether to show it again.
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<ImageView>(R.id.btn_chosen_customer)?.visibility = View.GONE
                    isAnim = false
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}
            })
        }
        // Both branches share this start; the listener added above decides what happens when the
        // animation ends.
        animatorSet.start()
    }

    //注销eventbus订阅事件
    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in loadView so EventBus does not keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Stays true for the rest of the process after the first successful load, across all
         * instances of this screen.
         */
        var hasOpenChosen = false
    }
}
