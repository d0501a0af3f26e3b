/*
 * Shows the user's subscribed tender notices as a paged, pull-to-refresh list, with two filter
 * tabs that open popups built by TenderFilterPresenter. On start and on every new intent,
 * checkSubscribe asks the server whether a subscription exists. If one exists, it shows the filter
 * bar and starts loading. If not, it clears the list and turns the empty view into a subscribe
 * prompt. Filter choices come back through EventBus events, which update mTenderAttentionParam and
 * reload from page 1. Presenter callbacks (tenderListSuccess, then tenderListEnd) fill the adapter
 * and settle the refresh and load-more state.
 */
package com.cynolia.android.ui.tender

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solledex.util.ClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.MyAttentionDeleteEvent
import com.cynolia.android.eventbus.MyAttentionTimeTypeSelectEvent
import com.cynolia.android.eventbus.MyAttentionTypeSelectEvent
import com.cynolia.android.net.request.AttentionInfoRequest
import com.cynolia.android.net.request.TenderAttentionCheckRequest
import com.cynolia.android.net.request.TenderFilterRequest
import com.cynolia.android.net.response.AttentionInfoResponse
import com.cynolia.android.net.response.TenderAttentionSubscribeResponse
import com.cynolia.android.net.response.TenderFilterData
import com.cynolia.android.net.response.TenderFilterItem
import com.cynolia.android.net.response.TenderPeerSearch
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.util.NotificationsUtil
import com.cynolia.android.util.SharedPreferenceManager
import com.cynolia.android.util.Util
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.SmartHeader
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.library.view.BaseLoadContainer

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_tender_attention.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TenderAttentionActivity : BaseActivity(), TenderFilterContact.View {

    /**
     * Created in initListener, so it is null before then and every use goes through a safe call.
     */
    private var mPresenter: TenderFilterPresenter? = null
    /**
     * One-based page index. It is reset to 1 on refresh, initial load and filter change, raised on
     * load-more, and rolled back in tenderListEnd when a later page fails.
     */
    private var mPageNo = 1
    /**
     * Today's update count from the last list response, read by the header row each time it is
     * bound.
     */
    private var dailyCount = 0
    /**
     * Derived in tenderListSuccess from the total count and mPageNo, then used by tenderListEnd to
     * switch the footer to its no-more-data state.
     */
    private var hasNextPage = true
    /**
     * Selected tender types. A list holding -1 is always reduced to just [-1], both when restoring
     * from the server and as the default for an empty event.
     */
    private var currentTenderType = arrayListOf<Int>()
    /**
     * Request parameters shared by refresh, load-more and reload. Filter events write infoTypeStr
     * and pushTimeType into it, and each list response writes searchAfter.
     */
    private var mTenderAttentionParam = TenderFilterRequest.Param()
    private var currentTenderTimeType = 0
    /**
     * Inflated once in doLogic and reused as the adapter's empty view. checkSubscribe rewrites its
     * text, image and button for the subscribed or unsubscribed state.
     */
    private var emptyPeerView: View? = null
    /**
     * Tracks whether either filter popup is open. Back, the title-bar buttons and the filter tabs
     * close the popup first instead of doing their usual action.
     */
    private var isFilterPopupShowing: Boolean = false

    // Item type 1 is the daily summary header, 0 a regular tender entry
    private val attentionAdapter =
        object : BaseMultiItemQuickAdapter<TenderFilterItem, BaseViewHolder>(null) {
            // Layouts are chosen by itemType: 1 is the daily header and 0 a tender row. Any other
            // type has no registered layout here.
            init {
                addItemType(1, R.layout.item_tender_daily)
                addItemType(0, R.layout.item_tender_filter)
            }

            // A null item binds nothing. Each view lookup is null-safe, so a layout without one of
            // these ids just skips that field.
            override fun convert(helper: BaseViewHolder, item: TenderFilterItem?) {
                item?.let {
                    when (item.itemType) {
                        0 -> {
                            helper.itemView.findViewById<TextView>(R.id.item_tender_filter_title)?.let {
                                it.text = item.infoTitle
                            }
                            helper.itemView.findViewById<TextView>(R.id.item_tender_filter_location)?.let {
                                it.text = item.area
                            }
                            helper.itemView.findViewById<TextView>(R.id.item_tender_filter_time)?.let {
                                it.text = item.pushTimeStr
                            }
                            helper.itemView.findViewById<TextView>(R.id.item_tender_filter_type)?.let {
                                // infoType values 1, 2 and 3 each get their own label. Any other
                                // value, including null, falls to the default label.
                                it.text = when (item.infoType) {
                                    1 -> "招标预告"
                                    2 -> "招标变更"
                                    3 -> "招标结果"
                                    else -> "招标公告"
                                }
                            }
                        }
                        1 -> {
                            helper.itemView.findViewById<TextView>(R.id.tender_daily_num)?.let {
                                // Reads the activity's dailyCount at bind time, so rebinding after
                                // a newer response shows the newer count.
                                it.text = "今天更新${this@TenderAttentionActivity.dailyCount}条信息"
                            }
                        }
                    }
                }
            }
        }

    override fun loadView() {
        setContentView(R.layout.activity_tender_attention)
    }

    override fun initListener() {
        // Registered here and unregistered in onDestroy. The @Subscribe methods below receive
        // events only between those two calls.
        EventBus.getDefault().register(this)
        mPresenter = TenderFilterPresenter(this, this, true)
        initTitleBar("我的订阅", getString(R.string.icon_app_left), getString(R.string.icon_app_more), R.color.color_fff)

        // First-load path: checkSubscribe and the filter events call showLoading/load on this
        // container, and this listener requests page 1 with the current parameters.
        lc_tender_attention?.setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                mPageNo = 1
                mPresenter?.getTenderFilterList(mPageNo, mTenderAttentionParam, lc_tender_attention)
            }
        })
        smart_tender_attention?.let {
            it.setRefreshHeader(SmartHeader(this))
            val footer = SmartFooter(this)
            footer.setFinishMessage("没有更多信息了")
            it.setRefreshFooter(footer)
            // Pull-to-refresh restarts from page 1 with the same mTenderAttentionParam, including
            // whatever searchAfter the last response stored.
            it.setOnRefreshListener {
                mPageNo = 1
                mPresenter?.getTenderFilterList(mPageNo, mTenderAttentionParam, lc_tender_attention)
            }
            // Load-more raises the page before requesting. If that request fails, tenderListEnd
            // lowers it again so the same page is retried next time.
            it.setOnLoadMoreListener {
                mPageNo += 1
                mPresenter?.getTenderFilterList(mPageNo, mTenderAttentionParam, lc_tender_attention)
            }
        }
        rec_tender_attention?.adapter = attentionAdapter
        // Rows whose itemShowType is 1 (the inserted daily header) are not clickable. Other rows
        // open the detail screen, passing infoId as "tender_id".
        attentionAdapter.setOnItemClickListener { adapter, view, position ->
            if (attentionAdapter.data[position].itemShowType != 1) {
                startActivity(Intent(this, TenderDetailActivity::class.java)
                        .putExtra("tender_id", attentionAdapter.data[position].infoId))
                statTenderListClick(attentionAdapter.data[position].infoId?.toString(), attentionAdapter.data[position].infoTitle)
            }
        }
        filter_attention_type?.setOnClickListener(this)
        filter_time_attention_type?.setOnClickListener(this)
        frame_attention_popup_block?.setOnClickListener(this)
    }

    override fun doLogic() {
        // Inflated before checkSubscribe, so its asynchronous callback finds a view to rewrite.
        emptyPeerView = LayoutInflater.from(this@TenderAttentionActivity).inflate(R.layout.empty_tender_attention, null)
        attentionAdapter.setEmptyView(emptyPeerView)
        setFilterTypeShow(currentTenderType)
        setFilterTimeShow(currentTenderTimeType)
        // Decides between the subscribed and unsubscribed layouts. Loading only starts from there.
        checkSubscribe()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Re-checks the subscription when the activity is brought back with a new intent.
        checkSubscribe()
    }

    override fun onResume() {
        super.onResume()
        getNoReadCount()
        // Hides the notification tip once notifications are enabled, for example after returning
        // from system settings. It never shows the tip here.
        if (NotificationsUtil.checkNotifySetting(this)) {
            notify_close_tips?.visibility = View.GONE
        }
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.filter_attention_type -> {
                // With a popup already open, tapping either tab only closes it. Switching filters
                // takes a second tap.
                if (!isFilterPopupShowing) {
                    val popupView = mPresenter?.createTenderTypeView(currentTenderType)
                    frame_attention_popup_content?.removeAllViews()
                    frame_attention_popup_content?.addView(popupView)
                    mPresenter?.animTenderPopup(frame_attention_popup, frame_attention_popup_content, frame_attention_popup_block, true)
                    isFilterPopupShowing = true
                    tv_filter_attention_type?.setTextColor(ColorUtils.getColor(R.color.blue_light))
                    arrow_filter_attention_type?.setTextColor(ColorUtils.getColor(R.color.blue_light))
                    arrow_filter_attention_type?.text = getString(R.string.icon_up)
                } else {
                    hideTenderFilterPopup()
                }
            }
            R.id.filter_time_attention_type -> {
                if (!isFilterPopupShowing) {
                    val popupView = mPresenter?.createTenderTimeTypeView(currentTenderTimeType)
                    frame_attention_popup_content?.removeAllViews()
                    frame_attention_popup_content?.addView(popupView)
                    mPresenter?.animTenderPopup(frame_attention_popup, frame_attention_popup_content, frame_attention_popup_block, true)
                    isFilterPopupShowing = true
                    tv_filter_time_attention_type?.setTextColor(ColorUtils.getColor(R.color.blue_light))
                    arrow_filter_time_attention_type?.setTextColor(ColorUtils.getColor(R.color.blue_light))
                    arrow_filter_time_attention_type?.text = getString(R.string.icon_up)
                } else {
                    hideTenderFilterPopup()
                }
            }
            R.id.frame_attention_popup_block -> {
                hideTenderFilterPopup()
            }
        }
    }

    override fun clickLeft() {
        onBackPressed()
    }

    override fun clickRight() {
        // The right title button first closes an open popup. Only when none is open does it show
        // the menu dialog with BaseActivity.directMsgCount.
        if (isFilterPopupShowing) {
            hideTenderFilterPopup()
        } else {
            SatelliteMenuDialog(BaseActivity.directMsgCount).show(supportFragmentManager, "TenderAttentionActivity")
        }
    }

    override fun clickExtra() {
        // The extra button also closes an open popup first. Otherwise it opens
        // AttentionModifyActivity in edit mode via the "attention_from_edit" extra.
        if (isFilterPopupShowing) {
            hideTenderFilterPopup()
        } else {
            ActivityUtils.startActivity(Intent(this, AttentionModifyActivity::class.java)
                    .putExtra("attention_from_edit", true))
        }
    }

    /**
     * Back closes an open filter popup instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (isFilterPopupShowing) {
            hideTenderFilterPopup()
        } else {
            super.onBackPressed()
        }
    }

    private fun setFilterTypeShow(tenderType: ArrayList<Int>?) {
        tv_filter_attention_type?.text = mPresenter?.getTenderTypesDesc(tenderType).orEmpty()
    }

    private fun setFilterTimeShow(timeType: Int?) {
        tv_filter_time_attention_type?.text = mPresenter?.getTenderTimeTypeDesc(timeType).orEmpty()
    }

    /**
     * The closing animation runs only when a popup is open, but both tabs are always restored to
     * their idle colours and down arrows. That makes it safe to call from any handler.
     */
    private fun hideTenderFilterPopup() {
        if (isFilterPopupShowing) {
            mPresenter?.animTenderPopup(frame_attention_popup, frame_attention_popup_content, frame_attention_popup_block, false)
            isFilterPopupShowing = false
        }
        tv_filter_attention_type?.setTextColor(ColorUtils.getColor(R.color.color_000))
        arrow_filter_attention_type?.setTextColor(ColorUtils.getColor(R.color.color_999))
        arrow_filter_attention_type?.text = getString(R.string.icon_down)
        tv_filter_time_attention_type?.setTextColor(ColorUtils.getColor(R.color.color_000))
        arrow_filter_time_attention_type?.setTextColor(ColorUtils.getColor(R.color.color_999))
        arrow_filter_time_attention_type?.text = getString(R.string.icon_down)
    }

    /**
     * Both branches rewrite the shared empty view, so whichever response arrives last decides what
     * an empty list shows.
     */
    private fun checkSubscribe() {
        TenderAttentionCheckRequest().requestAsync(null, object : BaseCallback<TenderAttentionSubscribeResponse>(false) {
            override fun onSuccess(response: TenderAttentionSubscribeResponse?, userCore: UserCore?) {
                // Only isSubscribe == 1 counts as subscribed. A null response, null data or any
                // other value takes the unsubscribed branch.
                if (response != null && response.data != null && response.data?.isSubscribe == 1) {
                    smart_tender_attention?.setEnableRefresh(true)
                    layout_attention_condition?.visibility = View.VISIBLE
                    setExtraIconText(getString(R.string.icon_setting))
                    // Starts the first page through the load container's listener and, in
                    // parallel, restores the saved type filter from the server.
                    lc_tender_attention?.showLoading()
                    lc_tender_attention?.load()
                    getAttentionInfo()
                    emptyPeerView?.findViewById<TextView>(R.id.empty_attention_desc)?.text = "抱歉，暂无相关招标信息\n建议您看看其他精彩内容"
                    emptyPeerView?.findViewById<ImageView>(R.id.empty_attention_img)?.setImageResource(R.mipmap.empty_tender_list)
                    emptyPeerView?.findViewById<TextView>(R.id.empty_attention_subscribe)?.visibility = View.GONE
                    // 未开启通知
                    if (!NotificationsUtil.checkNotifySetting(this@TenderAttentionActivity) && Util.isTodayCanShow(this@TenderAttentionActivity.javaClass.name)) {
                        notify_close_tips?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_notify_tips)?.setText(R.string.notify_close_tender_tips)
                        // Closing the tip stores the current time under this class name, the same
                        // key passed to Util.isTodayCanShow when deciding whether to show the tip.
                        notify_close_tips?.setNotifyCloseListener {
                            SharedPreferenceManager.putLong(this@TenderAttentionActivity.javaClass.name, Calendar.getInstance().timeInMillis)
                        }
                        notify_close_tips?.setOpenSettingListener {
                            StatMap.stat(null, spm = StatSpm.tenderAttentionOpenNotify)
                        }
                    } else {
                        notify_close_tips?.visibility = View.GONE
                    }
                } else {
                    // Unsubscribed: refresh is disabled, the filter bar and settings icon are
                    // hidden, and the list is emptied so the subscribe prompt in the empty view
                    // shows.
                    smart_tender_attention?.setEnableRefresh(false)
                    layout_attention_condition?.visibility = View.GONE
                    setExtraIconText("")
                    attentionAdapter.replaceData(arrayListOf())

                    emptyPeerView?.findViewById<TextView>(R.id.empty_attention_desc)?.text = "您尚未设置订阅"
                    emptyPeerView?.findViewById<ImageView>(R.id.empty_attention_img)?.setImageResource(R.drawable.ic_attention_empty)
                    emptyPeerView?.findViewById<TextView>(R.id.empty_attention_subscribe)?.visibility = View.VISIBLE
                    // The click guard keeps a quick double tap from opening
                    // AttentionModifyActivity twice.
                    emptyPeerView?.findViewById<TextView>(R.id.empty_attention_subscribe)?.setOnClickListener {
                        if (!ClickUtil.isFastDoubleClick()) {
                            ActivityUtils.startActivity(AttentionModifyActivity::class.java)
                        }
                    }
                }
            }
        })
    }

    /**
     * Restores currentTenderType from the server's comma-separated infoTypeStr. For example, "1,3"
     * gives [1, 3], and "2,-1" collapses to [-1].
     */
    private fun getAttentionInfo() {
        AttentionInfoRequest().requestAsync(null, object : BaseCallback<AttentionInfoResponse>() {
            override fun onSuccess(response: AttentionInfoResponse?, userCore: UserCore?) {
                if (response != null && response.data != null) {
                    try {
                        // Any part that is not an integer, including the single empty part from an
                        // empty string, makes parseInt throw. The catch below then leaves
                        // currentTenderType unchanged, because the assignment comes after the
                        // loop.
                        val tenderTypes = response.data?.infoTypeStr?.split(",")
                        val restoreType = arrayListOf<Int>()
                        tenderTypes?.forEach {
                            restoreType.add(Integer.parseInt(it))
                        }
                        currentTenderType = if (restoreType.contains(-1)) {
                            arrayListOf(-1)
                        } else {
                            restoreType
                        }
                        setFilterTypeShow(currentTenderType)
                    } catch (e: java.lang.Exception) {
                        // Parse failures are only logged. The tab keeps showing the previous
                        // selection.
                        LogUtils.e("Tender-Attention-Restore-Type-Error-->", e.message)
                    }
                }
            }
        })
    }

    /**
     * A null data object changes nothing. tenderListEnd still runs afterwards to stop the refresh
     * and load-more indicators.
     */
    override fun tenderListSuccess(data: TenderFilterData?) {
        data?.let {
            // A missing daily count is treated as 0.
            dailyCount = it.sumInfoDayCount ?: 0
            // 20 items per page
            hasNextPage = ((it.total ?: 0).let { total -> total % 20 }).let { modPage ->
                ((it.total ?: 0).let { total -> total / 20 }).let { total ->
                    if (modPage == 0) {
                        // Page count is the total divided by 20, rounded up. With a total of 40
                        // there are exactly 2 pages, so page 2 gives 2 > 2 = false, meaning no
                        // next page.
                        total
                    } else {
                        // A partial last page adds one. A total of 45 gives 2 + 1 = 3 pages, so
                        // page 2 has a next page (3 > 2) and page 3 does not. A total of 0 gives 0
                        // pages and never a next page.
                        total + 1
                    }
                } > mPageNo
            }
            // Replaced on every response. A missing list becomes an empty one rather than keeping
            // the old values.
            mPresenter?.tenderTimeTypeList = (it.cusDatePushTimeList ?: arrayListOf())
            // Stored into the shared parameters, so the next request (load-more, refresh or filter
            // reload) sends it back.
            mTenderAttentionParam.searchAfter = it.searchAfter
            // Page 1 replaces the whole list. Later pages append to what is already shown.
            if (mPageNo == 1) {
                it.infoTendersList?.let { dataList ->
                    if (!dataList.isNullOrEmpty()) {
                        // Adds a header row (built with 1 as its last constructor argument) at
                        // index 0 only when the first page has rows and none of them already has
                        // itemShowType 1. An empty first page stays empty, so the empty view
                        // appears.
                        if (dataList.none { it.itemShowType == 1 }) {
                            dataList.add(0, TenderFilterItem(null, null, null, null, null, 1))
                        }
                    }
                }
                // A missing list on page 1 clears the adapter.
                attentionAdapter.replaceData(it.infoTendersList ?: arrayListOf())
            } else {
                // A missing list on a later page leaves the current rows untouched.
                it.infoTendersList?.let { dataList ->
                    attentionAdapter.addData(dataList)
                }
            }
        }
    }

    override fun tenderListEnd(isSuccess: Boolean?) {
        // Rolls back only failed pages after the first. A failed page 1 stays at 1, and an
        // isSuccess of null is not treated as a failure.
        if (isSuccess == false && mPageNo > 1) {
            mPageNo -= 1
        }
        smart_tender_attention?.finishRefresh()
        smart_tender_attention?.finishLoadMore()
        // Uses the hasNextPage value from the most recent successful response. After a failure it
        // keeps the previous value.
        smart_tender_attention?.setNoMoreData(!hasNextPage)
    }

    /**
     * Runs on the main thread because it touches views. A null type list falls back to [-1].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun attentionTypeSelectEvent(event: MyAttentionTypeSelectEvent) {
        hideTenderFilterPopup()
        currentTenderType = event.types ?: arrayListOf(-1)
        setFilterTypeShow(currentTenderType)
        // Turns the list into the request's comma format. For example, [1, 3] prints as "[1, 3]"
        // and becomes "1,3".
        mTenderAttentionParam.infoTypeStr = currentTenderType.toString().replace("[", "").replace("]", "").replace(" ", "")
        // Resets to page 1 and reloads through the container's listener, so the reload uses the
        // new infoTypeStr.
        lc_tender_attention?.let {
            mPageNo = 1
            it.showLoading()
            it.load()
        }
        statTenderTypeChange(currentTenderType.toString(), event.typeDesc)
    }

    /**
     * Same flow as the type filter: a null type falls back to 0, and the value is stored as
     * pushTimeType before the page-1 reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun attentionTimeTypeSelectEvent(event: MyAttentionTimeTypeSelectEvent) {
        hideTenderFilterPopup()
        currentTenderTimeType = event.type ?: 0
        setFilterTimeShow(currentTenderTimeType)
        mTenderAttentionParam.pushTimeType = currentTenderTimeType
        lc_tender_attention?.let {
            mPageNo = 1
            it.showLoading()
            it.load()
        }
        statTenderDateChange(currentTenderTimeType.toString(), event.typeDesc)
    }

    /**
     * After a subscription is deleted, re-checking may switch the screen to the unsubscribed
     * layout and clear the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun attentionDeleteEvent(event: MyAttentionDeleteEvent) {
        checkSubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initListener, so events stop reaching this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this)
    }


    override fun tenderPeerSearchSuccess(data: java.util.ArrayList<TenderPeerSearch>?) {

    }

    override fun tenderPeerSearchEnd(isSuccess: Boolean?) {

    }

    private fun statCityChange(province: String?, city: String?) {
    }

    private fun statTenderDateChange(updateTime: String?, updateName: String?) {
    }

    private fun statTenderListClick(tenderId: String?, tenderTitle: String?) {
    }

    private fun statTenderTypeChange(infoType: String?, infoName: String?) {
    }

    override fun statPageStayTime(time: Long?) {}

}
