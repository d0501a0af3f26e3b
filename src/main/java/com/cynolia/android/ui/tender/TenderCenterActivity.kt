/*
 * Builds the tender home screen: a pull-to-refresh scroll page with running totals, latest tender
 * and winning-bid cards, a province grid, and a grid of keywords that peers searched, plus
 * shortcuts into search, filters, subscriptions, chat and a menu dialog. doLogic fires the first
 * round of requests and the refresh listener repeats them. Each request callback writes straight
 * into its own section, and only the center-data request ends the refresh spinner. Scroll position
 * drives setTitleBarStyle, which uses isLargeBar as shared state to play a one-shot animation that
 * collapses or expands the title bar and search bar. Header drags move the search bar only while
 * it is in the expanded state.
 */
package com.cynolia.android.ui.tender

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.TenderCenterInfoRequest
import com.cynolia.android.net.request.TenderCityListRequest
import com.cynolia.android.net.request.TenderHomeDialogChangeRequest
import com.cynolia.android.net.request.TenderHomeDialogCheckRequest
import com.cynolia.android.net.request.TenderPeerSearchRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.TenderCenterResponse
import com.cynolia.android.net.response.TenderCityListData
import com.cynolia.android.net.response.TenderCityListResponse
import com.cynolia.android.net.response.TenderHomeDialogResponse
import com.cynolia.android.net.response.TenderInfoItem
import com.cynolia.android.net.response.TenderPeerSearch
import com.cynolia.android.net.response.TenderPeerSearchResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.util.TextNumRollUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * Screen entry for tender browsing; builds its views from activity_tender_center and opens the
 * other tender screens through ActivityUtils.
 */
class TenderCenterActivity : BaseActivity() {

    /**
     * Scroll thresholds for the title bar, in pixels converted from dp, and the length of its
     * animation in milliseconds.
     */
    companion object {
        /**
         * The bar expands only when scrollY drops below this value. It is smaller than
         * TRANS_END_PORT, so scrolling between 55dp and 60dp changes nothing, and the bar does not
         * flip back and forth around a single line.
         */
        val TRANS_START_PORT = SizeUtils.dp2px(55f)
        /**
         * The bar collapses only once scrollY passes this value.
         */
        val TRANS_END_PORT = SizeUtils.dp2px(60f)
        const val TRANS_ANIM_LENGTH = 220L
    }

    /**
     * True while the title bar is in the expanded (blue) style. It guards both branches of
     * setTitleBarStyle so each animation starts once per crossing. It also tells
     * setFloatSearchBarOffset whether the search bar's translationY is free to follow the refresh
     * header.
     */
    private var isLargeBar = true

    /**
     * Counts from the last center-data response, kept so animNumRoll can roll both numbers up to
     * them; 0 when the server sends null.
     */
    private var mTodayCount = 0
    private var mTotalCount = 0

    /**
     * attentionId of the last keyword in the current peer-search batch, sent back as the request
     * parameter so the next call returns a different batch. It starts at -1 and falls back to -1
     * when the last item has no id.
     */
    private var lastPeerSearchId = -1

    /**
     * Province grid; shows each item's infoCategoryName, and a null item leaves the text null.
     */
    private val tenderProvinceAdapter =
        object : BaseQuickAdapter<TenderCityListData, BaseViewHolder>(R.layout.item_tender_province) {
            override fun convert(helper: BaseViewHolder, item: TenderCityListData?) {
                helper.itemView.findViewById<TextView>(R.id.tender_province_name)?.apply {
                    text = item?.infoCategoryName
                }
            }

        }

    /**
     * Peer keyword grid, reusing the province item layout but showing keyWord.
     */
    private val tenderPeerSearchAdapter =
        object : BaseQuickAdapter<TenderPeerSearch, BaseViewHolder>(R.layout.item_tender_province) {
            override fun convert(helper: BaseViewHolder, item: TenderPeerSearch?) {
                helper.itemView.findViewById<TextView>(R.id.tender_province_name)?.apply {
                    text = item?.keyWord
                }
            }

        }

    /**
     * Inflates the page layout.
     */
    override fun loadView() {
        setContentView(R.layout.activity_tender_center)
    }

    /**
     * Runs getNoReadCount on every resume, not only on the first load.
     */
    override fun onResume() {
        super.onResume()
        getNoReadCount()
    }

    /**
     * Pads the title bar down by the status bar height so its content sits below the status bar.
     * Status bar icons start in non-light mode to match the expanded blue bar; setTitleBarStyle
     * switches the mode when the bar changes style.
     */
    override fun initId() {
        findViewById<FrameLayout>(R.id.layout_tender_center_title_bar)?.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        BarUtils.setStatusBarLightMode(this, false)
    }


    /**
     * Routes taps on the title buttons, entry tiles, keyword refresh and chat button to
     * clickEvent, and wires scroll, refresh and list listeners.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.tender_center_title_left)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tender_center_title_right)?.setOnClickListener(this)

        findViewById<LinearLayout>(R.id.layout_tender_center_search)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_tender_get)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_tender_has)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_tender_focus)?.setOnClickListener(this)

        findViewById<LinearLayout>(R.id.peer_replace)?.setOnClickListener(this)

        findViewById<FrameLayout>(R.id.goIm)?.setOnClickListener(this)

        // Only scrollY is used; its value decides which title bar style applies.
        findViewById<NestedScrollView>(R.id.scroll_tender_center)?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            setTitleBarStyle(scrollY)
        }

        findViewById<SmartRefreshLayout>(R.id.smart_tender_center)?.apply {
            // Pull-to-refresh reruns the same requests as doLogic, except the home dialog check,
            // and adds the unread count. Only getTenderCenterData's onLoadEnd calls finishRefresh,
            // so the spinner stops when that request ends, whether or not the others have
            // returned.
            setOnRefreshListener {
                getTenderCenterData()
                getTenderProvinceList()
                getTenderPeerSearch()
                getNoReadCount()
            }
            // The page has no paging, so the footer is disabled.
            setEnableLoadMore(false)
            // Only onHeaderMoving does anything; the other callbacks are empty bodies required by
            // the interface.
            setOnMultiPurposeListener(object : OnMultiPurposeListener {
                override fun onHeaderMoving(
                    header: RefreshHeader?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                    // offset is the header's current pull distance, so the floating search bar
                    // slides down with the drag and returns as the header retracts.
                    setFloatSearchBarOffset(offset)
                }

                override fun onFooterFinish(
                    footer: RefreshFooter?,
                    success: Boolean
                ) {

                }

                override fun onFooterMoving(
                    footer: RefreshFooter?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onFooterReleased(
                    footer: RefreshFooter?,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onFooterStartAnimator(
                    footer: RefreshFooter?,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onHeaderFinish(
                    header: RefreshHeader?,
                    success: Boolean
                ) {

                }

                override fun onHeaderReleased(
                    header: RefreshHeader?,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onHeaderStartAnimator(
                    header: RefreshHeader?,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {

                }

                override fun onRefresh(refreshLayout: RefreshLayout) {

                }

                override fun onStateChanged(
                    refreshLayout: RefreshLayout,
                    oldState: RefreshState,
                    newState: RefreshState
                ) {

                }

            })
        }


        // Opens the filter list for the tapped province. -1 is passed as the only tender type, and
        // the title keyword is the province name with the bidding suffix appended.
        tenderProvinceAdapter.setOnItemClickListener { _, _, position ->
            tenderProvinceAdapter.data[position].apply {
                gotoTenderFilterPage(
                    isInput = false,
                    provinceId = infoCategoryId,
                    provinceName = infoCategoryName,
                    tenderTypes = arrayListOf(-1),
                    keywords = "$infoCategoryName" + "招标"
                )
            }
        }

        // Opens the filter list with isInput true and the tapped keyword; a null item passes a
        // null keyword.
        tenderPeerSearchAdapter.setOnItemClickListener { _, _, position ->
            tenderPeerSearchAdapter.data[position].let {
                gotoTenderFilterPage(
                    isInput = true,
                    keywords = it?.keyWord
                )
            }
        }

        // apply returns the RecyclerView, or null when the view is missing, so the adapter is set
        // only when the view exists. Both grids use three columns.
        findViewById<RecyclerView>(R.id.rec_tender_center_province)?.apply {
            layoutManager = GridLayoutManager(this@TenderCenterActivity, 3)
        }?.adapter = tenderProvinceAdapter

        findViewById<RecyclerView>(R.id.rec_tender_center_peer_keywords)?.apply {
            layoutManager = GridLayoutManager(this@TenderCenterActivity, 3)
        }?.adapter = tenderPeerSearchAdapter

    }

    /**
     * First load of the page sections. The home dialog check runs only here, not on refresh.
     */
    override fun doLogic() {
        getTenderCenterData()
        getTenderProvinceList()
        getTenderPeerSearch()
        checkTenderHomeDialog()

        // Attaches the unread badge to the right title button, which opens the menu dialog.
        setNoReadBubbleView(findViewById(R.id.tender_center_title_right))
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.tender_center_title_left -> {
                finish()
            }
            // The menu dialog receives the current direct message count, and the activity name is
            // used as the fragment tag.
            R.id.tender_center_title_right -> {
                SatelliteMenuDialog(directMsgCount).show(supportFragmentManager, "TenderCenterActivity")
            }
            R.id.layout_tender_center_search -> {
                gotoTenderSearchPage()
            }
            //招标订阅
            R.id.layout_tender_focus -> {
                gotoAttentionPage()
            }
            //招标信息
            R.id.layout_tender_get -> {
                // Tender types 0, 1 and 2 make up the tender info list, and type 3 alone makes up
                // the winning-bid list; the same split is used by the newest cards below.
                gotoTenderFilterPage(isInput = false, tenderTypes = arrayListOf(0, 1, 2), keywords = "招标信息")
            }
            //中标信息
            R.id.layout_tender_has -> {
                gotoTenderFilterPage(isInput = false, tenderTypes = arrayListOf(3), keywords = "中标信息")
            }
            // Fetches the next batch of peer keywords, using lastPeerSearchId from the previous
            // batch.
            R.id.peer_replace -> {
                getTenderPeerSearch()
            }
            // Opens chat and tags the entrance with this screen's name.
            R.id.goIm -> {
                ActivityUtils.startActivity(Intent(this, ChatActivity::class.java).apply {
                    putExtra("im_entrance_name", "TenderCenterActivity")
                })
            }
        }
    }

    //招标订阅
    private fun gotoAttentionPage() = if (hasLogin()) {
        // When logged in, the subscription page opens directly. Otherwise a block that opens it is
        // registered with LoginManager before the login page starts, and the login page is told it
        // was opened from here.
        ActivityUtils.startActivity(TenderAttentionActivity::class.java)
    } else {
        LoginManager.setRunnable {
            ActivityUtils.startActivity(TenderAttentionActivity::class.java)
        }
        ActivityUtils.startActivity(Intent(this, LoginActivity::class.java).apply {
            putExtra("login_page_from", "TenderCenterActivity")
        })
    }

    /**
     * Every argument is written as an extra, including nulls, so TenderListActivity receives the
     * keys even when a value is absent. Defaults describe a typed search with no filters.
     */
    private fun gotoTenderFilterPage(
        isInput: Boolean = true,
        provinceId: Int? = null,
        provinceName: String? = null,
        tenderTypes: ArrayList<Int>? = null,
        timeType: Int? = null,
        keywords: String? = null
    ) = ActivityUtils.startActivity(Intent(this, TenderListActivity::class.java).apply {
        putExtra("tender_search_is_input", isInput)
        putExtra("tender_keywords", keywords)
        putIntegerArrayListExtra("tender_type", tenderTypes)
        putExtra("tender_date_type", timeType)
        putExtra("province_id", provinceId)
        putExtra("province_name", provinceName)
    })

    /**
     * Opens search with an empty keyword by default.
     */
    private fun gotoTenderSearchPage(key: String = "") = ActivityUtils.startActivity(Intent(this, TenderSearchActivity::class.java).apply {
        putExtra("search_keywords", key)
    })

    /**
     * Passes the tender id through unchanged, even when it is null.
     */
    private fun gotoTenderDetailPage(tenderId: Int?) = ActivityUtils.startActivity(Intent(this, TenderDetailActivity::class.java).apply {
        putExtra("tender_id", tenderId)
    })

    /**
     * Rolls both counters from their current text up to the values stored by getTenderCenterData.
     * It must run after those fields are set.
     */
    private fun animNumRoll() {
        TextNumRollUtil.rollTextNum(findViewById(R.id.tender_center_total_num), mTotalCount)
        TextNumRollUtil.rollTextNum(findViewById(R.id.tender_center_today_num), mTodayCount)
    }

    /**
     * 设置标题栏风格
     */
    private fun setTitleBarStyle(translation: Int) {
        // Collapse branch: it fires once when scrollY passes TRANS_END_PORT while the bar is still
        // expanded, and isLargeBar is cleared first so further scroll events in the same direction
        // do nothing.
        if (translation > TRANS_END_PORT && isLargeBar) {
            isLargeBar = false
            // In the collapsed style the title bar goes from blue_light to white, the title texts
            // go from white to black, and the search bar tint goes from white to c_edf0f2.
            val colorLarge = ColorUtils.getColor(R.color.c_edf0f2)
            val colorSmall = ColorUtils.getColor(R.color.color_fff)
            val textSmall = ColorUtils.getColor(R.color.color_000)
            val bgSmall = ColorUtils.getColor(R.color.blue_light)

            // The marginEnd values are used as the animated width of the search bar, not as a
            // margin.
            val marginEndLarge = resources.getDimensionPixelSize(R.dimen.px_710)
            val marginEndSmall = resources.getDimensionPixelSize(R.dimen.px_550)

            // Duration on the set applies to every child animator, so all five run for
            // TRANS_ANIM_LENGTH together.
            AnimatorSet().apply {
                duration = TRANS_ANIM_LENGTH
                // ObjectAnimator drives setBackgroundColor and setTextColor by property name, so
                // these views must expose those setters.
                val titleBarColor = ObjectAnimator.ofInt(findViewById(R.id.layout_tender_center_title_bar), "backgroundColor", bgSmall, colorSmall)
                val titleLeftColor = ObjectAnimator.ofInt(findViewById(R.id.tender_center_title_left), "textColor", colorSmall, textSmall)
                val titleRightColor = ObjectAnimator.ofInt(findViewById(R.id.tender_center_title_right), "textColor", colorSmall, textSmall)
                val searchBarColor = ValueAnimator.ofInt(colorSmall, colorLarge)
                // Width shrinks from the large to the small value, and the update listener derives
                // height and vertical shift from the same value so all three stay in step.
                val searchBarMarginEnd = ValueAnimator.ofInt(marginEndLarge, marginEndSmall)
                searchBarColor.addUpdateListener {
                    findViewById<LinearLayout>(R.id.layout_tender_center_search)?.apply {
                        backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int)
                    }
                }
                searchBarMarginEnd.addUpdateListener {
                    // diff is how far the width has shrunk so far, from 0 at the start to
                    // marginEndLarge minus marginEndSmall at the end.
                    val diff = marginEndLarge - it.animatedValue as Int
                    findViewById<LinearLayout>(R.id.layout_tender_center_search)?.apply {
                        layoutParams =
                            layoutParams.apply {
                                width = it.animatedValue as Int
                                // percent scales diff by px_160 to shrink the height by up to
                                // px_10. For example, if the resources were 710, 550, 160, 70 and
                                // 10 pixels, a width of 630 gives diff 80, percent 0.5, height 65
                                // and translationY -48.
                                val percent = diff * 1.0f / resources.getDimensionPixelSize(R.dimen.px_160)
                                height =
                                    resources.getDimensionPixelSize(R.dimen.px_70) - (percent * resources.getDimensionPixelSize(R.dimen.px_10)).toInt()
                            }
                        // The bar moves up by 60% of the width lost, so it rises into the title
                        // bar as it shrinks. This translationY is the reason
                        // setFloatSearchBarOffset stops writing while the bar is collapsed.
                        translationY = -diff * 0.6f
                    }

                }
                // Without ArgbEvaluator the color ints would be interpolated as plain integers,
                // producing unrelated colors mid-animation; the evaluator blends each ARGB
                // channel.
                titleBarColor.setEvaluator(ArgbEvaluator())
                titleLeftColor.setEvaluator(ArgbEvaluator())
                titleRightColor.setEvaluator(ArgbEvaluator())
                searchBarColor.setEvaluator(ArgbEvaluator())
                playTogether(
                    titleBarColor,
                    titleLeftColor,
                    titleRightColor,
                    searchBarColor,
                    searchBarMarginEnd
                )
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // The status bar switches to light mode only after the bar has turned white,
                    // so dark icons appear on the white bar. The divider line is shown at the same
                    // time.
                    override fun onAnimationEnd(animation: Animator) {
                        BarUtils.setStatusBarLightMode(this@TenderCenterActivity, true)
                        findViewById<View>(R.id.tender_center_title_line)?.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                start()
            }
        } else if (translation < TRANS_START_PORT && !isLargeBar) {
            // Expand branch: the mirror of the collapse branch, firing once when scrollY drops
            // below TRANS_START_PORT while the bar is collapsed.
            isLargeBar = true
            val colorLarge = ColorUtils.getColor(R.color.c_edf0f2)
            val colorSmall = ColorUtils.getColor(R.color.color_fff)
            val textSmall = ColorUtils.getColor(R.color.color_000)
            val bgSmall = ColorUtils.getColor(R.color.blue_light)

            val marginEndLarge = resources.getDimensionPixelSize(R.dimen.px_710)
            val marginEndSmall = resources.getDimensionPixelSize(R.dimen.px_550)

            AnimatorSet().apply {
                duration = TRANS_ANIM_LENGTH
                // The same colors as the collapse branch, with start and end swapped.
                val titleBarColor = ObjectAnimator.ofInt(findViewById(R.id.layout_tender_center_title_bar), "backgroundColor", colorSmall, bgSmall)
                val titleLeftColor = ObjectAnimator.ofInt(findViewById(R.id.tender_center_title_left), "textColor", textSmall, colorSmall)
                val titleRightColor = ObjectAnimator.ofInt(findViewById(R.id.tender_center_title_right), "textColor", textSmall, colorSmall)
                val searchBarColor = ValueAnimator.ofInt(colorLarge, colorSmall)
                val searchBarMarginEnd = ValueAnimator.ofInt(marginEndSmall, marginEndLarge)
                searchBarColor.addUpdateListener {
                    findViewById<LinearLayout>(R.id.layout_tender_center_search)?.apply {
                        backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int)
                    }
                }
                searchBarMarginEnd.addUpdateListener {
                    findViewById<LinearLayout>(R.id.layout_tender_center_search)?.apply {
                        layoutParams =
                            layoutParams.apply {
                                width = it.animatedValue as Int
                                // Here diff grows from 0 as the width returns. Height rises from
                                // px_60 by up to px_10, so with the example values above it ends
                                // at 70, the collapsed branch's starting height.
                                val diff = (it.animatedValue as Int) - marginEndSmall
                                val percent = diff * 1.0f / resources.getDimensionPixelSize(R.dimen.px_160)
                                height =
                                    resources.getDimensionPixelSize(R.dimen.px_60) + (percent * resources.getDimensionPixelSize(R.dimen.px_10)).toInt()
                            }
                        // translationY is recomputed from the remaining width gap and reaches 0
                        // when the width is back at marginEndLarge.
                        translationY = -((marginEndLarge - (it.animatedValue as Int)) * 0.6f)
                    }
                }
                titleBarColor.setEvaluator(ArgbEvaluator())
                titleLeftColor.setEvaluator(ArgbEvaluator())
                titleRightColor.setEvaluator(ArgbEvaluator())
                searchBarColor.setEvaluator(ArgbEvaluator())
                playTogether(
                    titleBarColor,
                    titleLeftColor,
                    titleRightColor,
                    searchBarColor,
                    searchBarMarginEnd
                )
                addListener(object : Animator.AnimatorListener {
                    // The divider is hidden in onAnimationStart and again at the end, and the
                    // status bar returns to non-light mode to match the blue bar.
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<View>(R.id.tender_center_title_line)?.visibility = View.GONE
                        BarUtils.setStatusBarLightMode(this@TenderCenterActivity, false)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        findViewById<View>(R.id.tender_center_title_line)?.visibility = View.GONE
                    }

                })
                start()
            }
        }
    }

    /**
     * Follows the refresh header only in the expanded style. A collapsed bar keeps the
     * translationY set by the animation.
     */
    private fun setFloatSearchBarOffset(offset: Int = 0) {
        if (isLargeBar) {
            findViewById<LinearLayout>(R.id.layout_tender_center_search)?.translationY = offset.toFloat()
        }
    }

    /**
     * Rebuilds the newest section from scratch on each response. Up to two cards are added,
     * tenders first and winning bids second, and a null or empty list skips its card.
     */
    private fun updateNewestTenderInfo(tenderList: ArrayList<TenderInfoItem>?, tenderHitList: ArrayList<TenderInfoItem>?) {
        // Clearing first keeps repeated refreshes from stacking duplicate cards.
        findViewById<LinearLayout>(R.id.layout_tender_newest)?.removeAllViews()
        // Elvis binds tighter than the comparison, so this reads as (size ?: 0) > 0, and a null
        // list counts as empty.
        if (tenderList?.size ?: 0 > 0) {
            // Inflated without attaching, so the container only supplies layout params. Inside
            // apply, findViewById searches the card, while this@TenderCenterActivity is used to
            // reach the page container.
            LayoutInflater.from(this).inflate(R.layout.layout_tender_center_poster, findViewById(R.id.layout_tender_newest), false).apply {
                findViewById<TextView>(R.id.tv_poster_title)?.text = "实时招标"
                // Tapping the card header opens the full list with the same tender types as the
                // matching entry tile.
                findViewById<LinearLayout>(R.id.home_tender_poster_title)?.setOnClickListener {
                    gotoTenderFilterPage(isInput = false, tenderTypes = arrayListOf(0, 1, 2), keywords = "实时招标")
                }
                findViewById<LinearLayout>(R.id.tender_home_detail)?.removeAllViews()
                tenderList?.let {
                    it.forEach {
                        findViewById<LinearLayout>(R.id.tender_home_detail)?.addView(getTenderCenterItemView(it))
                    }
                }
                // The card is attached only after all its rows are added.
                this@TenderCenterActivity.findViewById<LinearLayout>(R.id.layout_tender_newest)?.addView(this)
            }
        }
        // Winning-bid card, built the same way as the tender card with type 3.
        if (tenderHitList?.size ?: 0 > 0) {
            LayoutInflater.from(this).inflate(R.layout.layout_tender_center_poster, findViewById(R.id.layout_tender_newest), false).apply {
                findViewById<TextView>(R.id.tv_poster_title)?.text = "实时中标"
                findViewById<LinearLayout>(R.id.home_tender_poster_title)?.setOnClickListener {
                    gotoTenderFilterPage(isInput = false, tenderTypes = arrayListOf(3), keywords = "实时中标")
                }
                findViewById<LinearLayout>(R.id.tender_home_detail)?.removeAllViews()
                tenderHitList?.let {
                    it.forEach {
                        findViewById<LinearLayout>(R.id.tender_home_detail)?.addView(getTenderCenterItemView(it))
                    }
                }
                this@TenderCenterActivity.findViewById<LinearLayout>(R.id.layout_tender_newest)?.addView(this)
            }
        }
    }

    /**
     * Builds one row for a card. Null fields show as empty text, and a tap opens the detail page
     * with infoId.
     */
    private fun getTenderCenterItemView(item: TenderInfoItem?): View {
        return LayoutInflater.from(this).inflate(R.layout.item_tender_no_type, findViewById(R.id.layout_tender_newest), false).apply {
            findViewById<TextView>(R.id.item_tender_center_title)?.text = item?.infoTitle ?: ""
            findViewById<TextView>(R.id.item_tender_center_area)?.text = item?.area ?: ""
            findViewById<TextView>(R.id.item_tender_center_date)?.text = item?.pushTimeStr ?: ""
            this.setOnClickListener {
                gotoTenderDetailPage(item?.infoId)
            }
        }
    }

    /**
     * Loads the totals and the newest lists. Nothing changes when the response or its data is
     * null, but the spinner is still stopped in onLoadEnd.
     */
    private fun getTenderCenterData() {
        TenderCenterInfoRequest().requestAsync(null, object : BaseCallback<TenderCenterResponse>() {
            override fun onSuccess(response: TenderCenterResponse?, userCore: UserCore?) {
                response?.data?.let {
                    mTotalCount = it.sumInfoCount ?: 0
                    mTodayCount = it.sumInfoDayCount ?: 0
                    animNumRoll()
                    // The counters roll before the cards are rebuilt, and both use the same
                    // response.
                    updateNewestTenderInfo(it.latestTenderList, it.latestTenderWinList)
                }
            }

            // onLoadEnd handles success and failure alike, so the refresh header never stays open
            // after this request.
            override fun onLoadEnd(isSuccess: Boolean?) {
                findViewById<SmartRefreshLayout>(R.id.smart_tender_center)?.finishRefresh()
            }

        })
    }

    /**
     * Loads the province list with the string parameter "0". The area section is shown only when
     * the list has items and hidden on a null or empty result; the adapter keeps its old data when
     * hidden.
     */
    private fun getTenderProvinceList() {
        TenderCityListRequest().requestAsync(TenderCityListRequest.Param("0"),object : BaseCallback<TenderCityListResponse>() {
            override fun onSuccess(response: TenderCityListResponse?, userCore: UserCore?) {
                val list = response?.data
                if (response != null && list != null && list.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.layout_tender_area_info)?.visibility = View.VISIBLE
                    tenderProvinceAdapter.replaceData(list)
                } else {
                    findViewById<LinearLayout>(R.id.layout_tender_area_info)?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Fetches one batch of peer keywords starting after lastPeerSearchId. Successive calls page
     * through batches this way.
     */
    private fun getTenderPeerSearch() {
        TenderPeerSearchRequest().requestAsync(TenderPeerSearchRequest.Param(lastPeerSearchId), object : BaseCallback<TenderPeerSearchResponse>(false) {
            override fun onSuccess(response: TenderPeerSearchResponse?, userCore: UserCore?) {
                // A non-null list replaces the grid even when empty, but the cursor only moves
                // when there is a last item.
                response?.data?.let {
                    tenderPeerSearchAdapter.replaceData(it)
                    if (it.size > 0) {
                        lastPeerSearchId = it.last().attentionId ?: -1
                    }
                }

            }

            // Visibility follows what the adapter holds after the call. A failed request keeps the
            // previous batch visible, and an empty success hides the section.
            override fun onLoadEnd(isSuccess: Boolean?) {
                findViewById<LinearLayout>(R.id.layout_tender_peer_search)?.visibility = if (tenderPeerSearchAdapter.data.size > 0) View.VISIBLE else View.GONE
            }

        })
    }

    /**
     * Shows the home promo dialog once the server reports it not yet closed. Guests get no check
     * at all.
     */
    private fun checkTenderHomeDialog() {
        if (!hasLogin()) return

        TenderHomeDialogCheckRequest().requestAsync(null, object : BaseCallback<TenderHomeDialogResponse>(false) {
            override fun onSuccess(response: TenderHomeDialogResponse?, userCore: UserCore?) {
                // isCloseTip must be exactly 0; null data or any other value skips the dialog.
                // getActivityStateOk is checked because the callback can arrive after the screen
                // has gone.
                if (response?.data?.isCloseTip == 0 && getActivityStateOk()) {
                    val view = LayoutInflater.from(this@TenderCenterActivity).inflate(R.layout.dialog_tender_home_ad, null)
                    ViewDialog(this@TenderCenterActivity).setDiyView(view).setBackgroundColor(Color.TRANSPARENT).apply {
                        // Both buttons hide the dialog and report the close to the server. The
                        // image also opens the subscription page, which may route through login
                        // first.
                        view.findViewById<ImageView>(R.id.img_tender_ad)?.setOnClickListener {
                            hideDialog()
                            closeTenderHomeDialog()
                            gotoAttentionPage()
                        }
                        view.findViewById<ImageView>(R.id.img_tender_ad_close)?.setOnClickListener {
                            hideDialog()
                            closeTenderHomeDialog()
                        }
                    }.build()
                }
            }
        })
    }

    /**
     * Sends the close flag as 0 and ignores the response.
     */
    private fun closeTenderHomeDialog() {
        TenderHomeDialogChangeRequest().requestAsync(TenderHomeDialogChangeRequest.Param(0), object : BaseCallback<BaseResponse>(false) {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {

            }
        })
    }


    /**
     * Reports time spent on this page under its fixed page code.
     */
    override fun statPageStayTime(time: Long?) {
        StatMap.statPage("10041013", null, time)
    }

    /**
     * Sends province id and name as a JSON string with the province SPM. JSONObject.put can throw
     * JSONException, which is declared rather than caught.
     */
    @Throws(JSONException::class)
    private fun statTenderProvinceEvent(provinceId: String?, provinceName: String?) {
        StatMap.stat(
            trackDataJson = JSONObject().put("provinceId", provinceId)
                .put("provinceName", provinceName).toString(), spm = StatSpm.tenderHomeProvince
        )
    }

}
