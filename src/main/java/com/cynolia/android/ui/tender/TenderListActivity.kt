/*
 * Shows a paged list of tender notices that the user can filter by area, tender type and
 * publish-time type through panels that slide in. Launch extras choose one of two modes. Keyword
 * mode shows the search box with the keyword and saves it to local history. Title mode may be
 * seeded with a province. Every filter change writes into the shared mTenderFilterParam, resets
 * mPageNo to 1 and reloads through the LoadContainer, while pull-to-refresh and load-more call the
 * presenter directly. Results return through the TenderFilterContact.View callbacks, and panel
 * selections arrive as EventBus events handled on the main thread.
 */
package com.cynolia.android.ui.tender

import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.db.dbbean.TenderSearchHistoryEntity
import com.cynolia.android.db.greendao.gen.TenderSearchHistoryEntityDao
import com.cynolia.android.eventbus.TenderMultiAddressSelectEvent
import com.cynolia.android.eventbus.TenderTimeTypeSelectEvent
import com.cynolia.android.eventbus.TenderTypeSelectEvent
import com.cynolia.android.net.request.TenderFilterRequest
import com.cynolia.android.net.response.TenderFilterData
import com.cynolia.android.net.response.TenderFilterItem
import com.cynolia.android.net.response.TenderPeerSearch
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.SmartHeader
import com.cynolia.library.view.BaseLoadContainer

import java.util.ArrayList
import java.util.Locale
import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the View half of TenderFilterContact: it owns the filter state and both adapters, sends
 * requests through mPresenter and receives results in tenderListSuccess, tenderListEnd and the
 * peer-search callbacks.
 */
class TenderListActivity : BaseActivity(), TenderFilterContact.View {
    private var mPresenter: TenderFilterPresenter? = null

    // 选择地区的数据
    private var mSelectProvince: Int = 0
    /**
     * Selected areas keyed by province id string, each mapping to an inner map; when an area event
     * delivers a null or empty map, mSelectProvince is reset to 0 as well.
     */
    private var mSelectMapData: Map<String, Map<String, String>>? = null
    /**
     * Display names of the chosen areas, joined for the area tab and the title; null until the
     * first area event, which makes the tab fall back to its default label.
     */
    private var mSortedMapArr: ArrayList<String>? = null
    /**
     * True selects keyword mode, where the header shows mTenderKeywords and the request uses
     * searchWord; false selects title mode, where a positive mProvinceId seeds areaIdStr instead.
     */
    private var filterIsInput: Boolean = true
    private var mTenderKeywords: String = ""    // 搜索关键字
    private var mProvinceName: String = ""
    private var mProvinceId: Int = 0
    /**
     * Typed nullable, but initListener gives it a value whenever an intent is present, because
     * getIntExtra returns the default 3 when the extra is absent; the time event later maps a null
     * type to 0.
     */
    private var currentTenderTimeType: Int? = null
    /**
     * Joined into a comma list for infoTypeStr; an empty list yields an empty string.
     */
    private var currentTenderType: ArrayList<Int> = arrayListOf()          // 类型筛选当前选择

    /**
     * 1-based page of the latest request: refresh and filter changes reset it to 1, load-more
     * raises it before asking, and tenderListEnd lowers it again on failure.
     */
    private var mPageNo: Int = 1
    /**
     * Daily update count from the latest response, read by the summary row when it binds.
     */
    private var dailyCount: Int = 0
    /**
     * Recomputed only in tenderListSuccess, so after a failed request tenderListEnd reuses the
     * previous value for setNoMoreData.
     */
    private var hasNextPage: Boolean = true
    /**
     * One request object mutated in place by every filter change and by tenderListSuccess, which
     * stores searchAfter into it; every page request passes this same instance.
     */
    private val mTenderFilterParam: TenderFilterRequest.Param = TenderFilterRequest.Param()

    override fun loadView() {
        setContentView(R.layout.activity_tender_filter)
    }

    /**
     * Reads the launch extras into filter state, then wires the load container, the refresh
     * layout, list clicks and the header and filter-bar buttons.
     */
    override fun initListener() {
        // Paired with the unregister in onDestroy; the three @Subscribe handlers below receive
        // events only while registered.
        EventBus.getDefault().register(this)
        mPresenter = TenderFilterPresenter(this, this)

        intent?.apply {
            filterIsInput = getBooleanExtra("tender_search_is_input", true)
            mTenderKeywords = getStringExtra("tender_keywords") ?: ""
            mProvinceName = getStringExtra("province_name") ?: ""
            mProvinceId = getIntExtra("province_id", 0)
            currentTenderTimeType = getIntExtra("tender_date_type", 3)
            val typeIntArray = getIntegerArrayListExtra("tender_type")
            // A missing or empty extra leaves currentTenderType empty, which later becomes an
            // empty infoTypeStr.
            if (typeIntArray != null && typeIntArray.isNotEmpty())
                currentTenderType.addAll(typeIntArray)
        }

        findViewById<LoadContainer>(R.id.lc_tender_filter)?.apply {
            setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
                // Container-driven loads always restart at page 1 and reuse mTenderFilterParam,
                // which already holds the current filters.
                override fun onLoad() {
                    mPageNo = 1
                    mPresenter?.getTenderFilterList(
                        mPageNo,
                        mTenderFilterParam,
                        this@TenderListActivity.findViewById(R.id.lc_tender_filter)
                    )
                }
            })
        }
        findViewById<SmartRefreshLayout>(R.id.smart_tender_filter)?.apply {
            setRefreshHeader(SmartHeader(this@TenderListActivity))
            val smartFooter = SmartFooter(this@TenderListActivity)
            smartFooter.setFinishMessage("没有更多信息了")
            setRefreshFooter(smartFooter)
            // Pull-to-refresh calls the presenter directly rather than through the container,
            // without calling showLoading; the page is reset to 1 first.
            setOnRefreshListener {
                mPageNo = 1
                mPresenter?.getTenderFilterList(
                    1,
                    mTenderFilterParam,
                    this@TenderListActivity.findViewById(R.id.lc_tender_filter)
                )
            }
            // The page is raised before the request is sent, so mPageNo names the page in flight
            // when tenderListSuccess compares it with the page count.
            setOnLoadMoreListener {
                mPageNo++
                mPresenter?.getTenderFilterList(
                    mPageNo,
                    mTenderFilterParam,
                    this@TenderListActivity.findViewById(R.id.lc_tender_filter)
                )
            }
        }

        findViewById<RecyclerView>(R.id.rec_tender_filter)?.apply {
            adapter = filterAdapter
        }
        filterAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (filterAdapter.data[position].itemShowType != 1) {
                    startActivity(
                        Intent(this@TenderListActivity, TenderDetailActivity::class.java)
                            .putExtra("tender_id", filterAdapter.data[position].infoId)
                    )
                    statTenderListClick(
                        filterAdapter.data[position].infoId?.toString(),
                        filterAdapter.data[position].infoTitle
                    )
                }
            }

        // These header and filter-bar views use this activity as their click listener; their ids
        // are matched in clickEvent.
        findViewById<TextView>(R.id.icon_tender_filter_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.icon_tender_filter_navigator)?.setOnClickListener(this)
        findViewById<TextView>(R.id.icon_tender_title_search)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_tender_search_content)?.setOnClickListener(this)

        findViewById<LinearLayout>(R.id.filter_location)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.filter_tender_type)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.filter_time_type)?.setOnClickListener(this)
        // Tapping the block view only closes the open panel (see clickEvent).
        findViewById<View>(R.id.frame_tender_popup_block)?.setOnClickListener(this)

        findViewById<FrameLayout>(R.id.goIm)?.setOnClickListener(this)

        // 设置右上角未读消息提醒
        setNoReadBubbleView(findViewById<TextView>(R.id.icon_tender_filter_navigator))
    }

    /**
     * Builds the empty view, shows the initial labels, copies the start-up filters into
     * mTenderFilterParam and then starts loading; the param is filled before load() so the first
     * request carries the filters.
     */
    override fun doLogic() {
        findViewById<View>(R.id.tender_filter_status_bar)?.apply {
            // Sizes this placeholder view to the status bar height.
            layoutParams?.height = BarUtils.getStatusBarHeight()
        }

        // Inflated without a parent and handed to filterAdapter as its empty view; the peer-search
        // callbacks later fill its recommendation grid and show or hide its title.
        emptyPeerView = LayoutInflater.from(this@TenderListActivity)
            .inflate(R.layout.empty_tender_filter, null)
        emptyPeerView?.findViewById<RecyclerView>(R.id.empty_filter_recommend_list)?.apply {
            layoutManager = GridLayoutManager(this@TenderListActivity, 3)
            adapter = emptyPeerSearchAdapter
            // Tapping a suggested keyword opens a new instance of this activity in keyword mode
            // and leaves this one on the back stack.
            emptyPeerSearchAdapter.setOnItemClickListener { adapter, view, position ->
                val dataBean = emptyPeerSearchAdapter.data[position]
                ActivityUtils.startActivity(
                    Intent(
                        this@TenderListActivity,
                        TenderListActivity::class.java
                    )
                        .putExtra("tender_search_is_input", true)
                        .putExtra("tender_keywords", dataBean.keyWord)
                )
            }
        }
        filterAdapter.setEmptyView(emptyPeerView)

        setFilterTitleStyle(filterIsInput, mTenderKeywords)

        // A province name from the launch extras wins; otherwise the names from the last area
        // event are used, which are null at first and so show the default label.
        val areaList = if (mProvinceName.isNotEmpty()) arrayListOf(mProvinceName) else mSortedMapArr
        setFilterAreaShow(areaList)
        setFilterTypeShow(currentTenderType)
        setFilterTimeShow(currentTenderTimeType)

        if (filterIsInput)
            mTenderFilterParam.searchWord = mTenderKeywords
        else if (mProvinceId > 0) {
            // Builds an object whose key is the province id and whose value is the JSON text of an
            // empty array; for example, id 5 gives {"5":"[]"}. The province is also kept so the
            // area panel opens on it.
            mTenderFilterParam.areaIdStr = JSONObject().put(
                mProvinceId.toString(),
                GsonUtils.toJson(arrayOf<Int>())
            ).toString()
            mSelectProvince = mProvinceId
        }

        mTenderFilterParam.pushTimeType = currentTenderTimeType
        // ArrayList.toString gives "[1, 3]", which the replacements turn into "1,3"; any spaces
        // inside values are stripped too.
        mTenderFilterParam.infoTypeStr =
            currentTenderType.toString().replace("[", "").replace("]", "").replace(" ", "")

        findViewById<LoadContainer>(R.id.lc_tender_filter)?.apply {
            showLoading()
            load()
        }

        // Only keyword mode is written to search history.
        if (filterIsInput)
            addTenderKeySearchToDb()
    }

    /**
     * With hasKey true the search-box header shows the keyword, and with false the plain title
     * header shows it; exactly one of the two headers is visible afterwards, and a null
     * titleContent becomes empty text.
     */
    private fun setFilterTitleStyle(hasKey: Boolean, titleContent: String?) {
        if (hasKey) {
            findViewById<FrameLayout>(R.id.layout_tender_search_title)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tender_search_content)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tender_search_content)?.apply {
                text = titleContent ?: ""
            }
        } else {
            findViewById<LinearLayout>(R.id.layout_tender_search_content)?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.layout_tender_search_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tender_search_title)?.apply {
                text = titleContent ?: ""
            }
        }
    }

    private fun setFilterTitleName(nameList: ArrayList<String>?) {
        val showTitle =
            nameList?.toString()?.replace("[", "")?.replace("]", "")?.replace(" ", "")
        findViewById<TextView>(R.id.tv_tender_search_title)?.apply {
            text = "${showTitle}招标"
        }
    }

    private fun setFilterAreaShow(nameList: ArrayList<String>?) {
        val showText =
            nameList?.toString()?.replace("[", "")?.replace("]", "")?.replace(" ", "")
        findViewById<TextView>(R.id.tv_filter_location)?.apply {
            // A null or empty list falls back to 信息地区; otherwise the names are joined with commas
            // and every space is removed.
            text = if (nameList.isNullOrEmpty()) {
                "信息地区"
            } else {
                showText
            }
        }
    }

    private fun setFilterTypeShow(tenderType: ArrayList<Int>?) {
        findViewById<TextView>(R.id.tv_filter_tender_type)?.apply {
            // The label text comes from the presenter; if mPresenter is null the tab shows empty
            // text.
            text = mPresenter?.getTenderTypesDesc(tenderType) ?: ""
        }
    }

    private fun setFilterTimeShow(timeType: Int?) {
        findViewById<TextView>(R.id.tv_filter_time_type)?.apply {
            // tenderListSuccess calls this again after replacing the presenter's time-type list,
            // so the label can change once data arrives.
            text = mPresenter?.getTenderTimeTypeDesc(timeType) ?: ""
        }
    }

    override fun onResume() {
        super.onResume()
        getNoReadCount()
    }

    override fun clickEvent(v: View) {
        // While a panel is open, a tap on the navigator or search views only closes it, so nothing
        // navigates until the panel is gone.
        when (v.id) {
            R.id.icon_tender_filter_back -> {
                onBackPressed()
            }
            R.id.icon_tender_filter_navigator -> {
                if (isFilterPopupShowing)
                    hideTenderFilterPopup()
                else
                    clickRight()
            }
            // Opens search prefilled with the keyword only in keyword mode; title mode opens it
            // with an empty box.
            R.id.icon_tender_title_search -> {
                if (isFilterPopupShowing)
                    hideTenderFilterPopup()
                else
                    ActivityUtils.startActivity(
                        Intent(
                            this@TenderListActivity,
                            TenderSearchActivity::class.java
                        )
                            .putExtra("search_keywords", if (filterIsInput) mTenderKeywords else "")
                    )
            }
            R.id.layout_tender_search_content -> {
                if (isFilterPopupShowing)
                    hideTenderFilterPopup()
                else
                    ActivityUtils.startActivity(
                        Intent(
                            this@TenderListActivity,
                            TenderSearchActivity::class.java
                        )
                            .putExtra("search_keywords", mTenderKeywords)
                    )
            }
            // A tap on the tab of the open panel just closes it. A tap on another tab closes the
            // current panel and opens the new one 280 ms later through mHandler, after the closing
            // animation has been started.
            R.id.filter_location -> {
                if (isFilterPopupShowing) {
                    hideTenderFilterPopup()
                    if (currentFilterTab != 1)
                        mHandler.postDelayed({ showAreaPop() }, 280L)
                } else
                    showAreaPop()
            }
            // Same toggle as the area tab, using panel number 2.
            R.id.filter_tender_type -> {
                if (isFilterPopupShowing) {
                    hideTenderFilterPopup()
                    if (currentFilterTab != 2)
                        mHandler.postDelayed({ showTypePopup() }, 280L)
                } else
                    showTypePopup()
            }
            // Same toggle as the area tab, using panel number 3.
            R.id.filter_time_type -> {
                if (isFilterPopupShowing) {
                    hideTenderFilterPopup()
                    if (currentFilterTab != 3)
                        mHandler.postDelayed({ showTimePopup() }, 280L)
                } else
                    showTimePopup()
            }
            R.id.frame_tender_popup_block -> {
                hideTenderFilterPopup()
            }
            R.id.goIm -> {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("im_entrance_name", "TenderCenterActivity")
                ActivityUtils.startActivity(intent)
            }
        }
    }

    // 地区选择
    private var currentFilterTab: Int = 1
    /**
     * Fills the shared popup content with an area picker built from a sorted copy of the current
     * selection, then slides the panel in; records tab 1 so a second tap on the area tab closes
     * it.
     */
    private fun showAreaPop() {
        currentFilterTab = 1
        // TreeMap orders the string keys lexically, so province "10" sorts before "2".
        val newMap: TreeMap<String, MutableMap<String, String>>
        // A province preset from the launch extras with no area event yet is shown as that
        // province with a single entry "1" -> 全部. Otherwise each province map is copied into new
        // TreeMaps, so mSelectMapData itself is not handed to the presenter.
        if (mSelectProvince >= 1 && (mSelectMapData?.size ?: 0) <= 0) {
            newMap = TreeMap()
            newMap[mSelectProvince.toString()] = TreeMap<String, String>().apply {
                this["1"] = "全部"
            }
        } else {
            newMap = TreeMap()
            mSelectMapData?.forEach { (key, value) ->
                newMap[key] = TreeMap()
                value.forEach { (k, v) ->
                    newMap[key]?.set(k, v)
                }
            }
        }
        val selectView = mPresenter?.createMultiSelectAddressView(mSelectProvince, newMap)
        // The old content is removed before the new view is added, so the content frame holds one
        // panel view at a time.
        findViewById<LinearLayout>(R.id.frame_tender_popup_content)?.removeAllViews()
        findViewById<LinearLayout>(R.id.frame_tender_popup_content)?.addView(selectView)
        mPresenter?.animTenderPopup(
            findViewById(R.id.frame_tender_popup),
            findViewById(R.id.frame_tender_popup_content),
            findViewById(R.id.frame_tender_popup_block),
            true
        )
        // Set after the open animation starts; clickEvent and onBackPressed read it to decide
        // whether a tap closes the panel.
        isFilterPopupShowing = true
        // Highlights the open tab; hideTenderFilterPopup restores all three tabs.
        findViewById<TextView>(R.id.tv_filter_location)?.setTextColor(ColorUtils.getColor(R.color.blue_light))
        findViewById<TextView>(R.id.arrow_filter_location)?.setTextColor(ColorUtils.getColor(R.color.blue_light))
        findViewById<TextView>(R.id.arrow_filter_location)?.text = getString(R.string.icon_up)
    }

    // 招标类型选择
    private fun showTypePopup() {
        // Passes the current type list so the panel opens with it preselected.
        currentFilterTab = 2
        val selectView = mPresenter?.createTenderTypeView(currentTenderType)
        findViewById<LinearLayout>(R.id.frame_tender_popup_content)?.removeAllViews()
        findViewById<LinearLayout>(R.id.frame_tender_popup_content)?.addView(selectView)
        mPresenter?.animTenderPopup(
            findViewById(R.id.frame_tender_popup),
            findViewById(R.id.frame_tender_popup_content),
            findViewById(R.id.frame_tender_popup_block),
            true
        )
        isFilterPopupShowing = true
        findViewById<TextView>(R.id.tv_filter_tender_type)?.setTextColor(ColorUtils.getColor(R.color.blue_light))
        findViewById<TextView>(R.id.arrow_filter_tender_type)?.setTextColor(ColorUtils.getColor(R.color.blue_light))
        findViewById<TextView>(R.id.arrow_filter_tender_type)?.text = getString(R.string.icon_up)
    }

    private var emptyPeerView: View? = null
    /**
     * Binds each suggested keyword into the three-column grid of the empty view; a null keyword
     * shows as empty text.
     */
    private val emptyPeerSearchAdapter = object :
        BaseQuickAdapter<TenderPeerSearch, BaseViewHolder>(R.layout.item_tender_filter_empty_peer) {
        override fun convert(helper: BaseViewHolder?, item: TenderPeerSearch?) {
            helper?.itemView?.findViewById<TextView>(R.id.tender_filter_peer_name)
                ?.apply { text = item?.keyWord ?: "" }
        }
    }

    // 时间类型选择
    private fun showTimePopup() {
        // Passes the current time type, which may be the launch default 3.
        currentFilterTab = 3
        val selectView = mPresenter?.createTenderTimeTypeView(currentTenderTimeType)
        findViewById<LinearLayout>(R.id.frame_tender_popup_content)?.removeAllViews()
        findViewById<LinearLayout>(R.id.frame_tender_popup_content)?.addView(selectView)
        mPresenter?.animTenderPopup(
            findViewById(R.id.frame_tender_popup),
            findViewById(R.id.frame_tender_popup_content),
            findViewById(R.id.frame_tender_popup_block),
            true
        )
        isFilterPopupShowing = true
        findViewById<TextView>(R.id.tv_filter_time_type)?.setTextColor(ColorUtils.getColor(R.color.blue_light))
        findViewById<TextView>(R.id.arrow_filter_time_type)?.setTextColor(ColorUtils.getColor(R.color.blue_light))
        findViewById<TextView>(R.id.arrow_filter_time_type)?.text = getString(R.string.icon_up)
    }

    override fun clickRight() {
        SatelliteMenuDialog(directMsgCount).show(supportFragmentManager, "TenderListActivity")
    }

    // 重写返回键逻辑，点击返回时如果弹窗弹出，则关闭弹窗
    override fun onBackPressed() {
        if (isFilterPopupShowing)
            hideTenderFilterPopup()
        else
            super.onBackPressed()
    }

    /**
     * Animates the panel out only when one is open, but always resets all three tabs to black
     * text, grey arrows and the down icon, so it also serves just to clear highlights.
     */
    private fun hideTenderFilterPopup() {
        if (isFilterPopupShowing) {
            mPresenter?.animTenderPopup(
                findViewById(R.id.frame_tender_popup),
                findViewById(R.id.frame_tender_popup_content),
                findViewById(R.id.frame_tender_popup_block),
                false
            )
            isFilterPopupShowing = false
        }

        findViewById<TextView>(R.id.tv_filter_location)?.setTextColor(ColorUtils.getColor(R.color.color_000))
        findViewById<TextView>(R.id.arrow_filter_location)?.setTextColor(ColorUtils.getColor(R.color.color_999))
        findViewById<TextView>(R.id.arrow_filter_location)?.text = getString(R.string.icon_down)
        findViewById<TextView>(R.id.tv_filter_tender_type)?.setTextColor(ColorUtils.getColor(R.color.color_000))
        findViewById<TextView>(R.id.arrow_filter_tender_type)?.setTextColor(ColorUtils.getColor(R.color.color_999))
        findViewById<TextView>(R.id.arrow_filter_tender_type)?.text = getString(R.string.icon_down)
        findViewById<TextView>(R.id.tv_filter_time_type)?.setTextColor(ColorUtils.getColor(R.color.color_000))
        findViewById<TextView>(R.id.arrow_filter_time_type)?.setTextColor(ColorUtils.getColor(R.color.color_999))
        findViewById<TextView>(R.id.arrow_filter_time_type)?.text = getString(R.string.icon_down)
    }

    /**
     * Created during construction on the main thread, so the delayed panel runnables run there;
     * the callback that returns true only affects plain messages, and this class sends none.
     */
    private val mHandler: Handler = Handler(Handler.Callback { true })
    private var isFilterPopupShowing: Boolean = false

    /**
     * A multi-type adapter: type 1 uses the daily summary layout and type 0 the normal row. It
     * starts with no data and is filled only by tenderListSuccess.
     */
    private val filterAdapter = object : BaseMultiItemQuickAdapter<TenderFilterItem, BaseViewHolder>(null) {
        init {
            addItemType(1, R.layout.item_tender_daily)
            addItemType(0, R.layout.item_tender_filter)
        }

        override fun convert(helper: BaseViewHolder?, item: TenderFilterItem?) {
            item?.apply {
                // Item types other than 0 and 1 bind nothing.
                when (itemType) {
                    0 -> {
                        helper?.itemView?.findViewById<TextView>(R.id.item_tender_filter_title)
                            ?.apply { text = infoTitle }
                        helper?.itemView?.findViewById<TextView>(R.id.item_tender_filter_location)
                            ?.apply { text = area }
                        helper?.itemView?.findViewById<TextView>(R.id.item_tender_filter_time)
                            ?.apply { text = pushTimeStr }
                        helper?.itemView?.findViewById<TextView>(R.id.item_tender_filter_type)
                            ?.apply {
                                // infoType 1, 2 and 3 get their own labels; any other value,
                                // including null, is shown as 招标公告.
                                text = when (infoType) {
                                    1 -> "招标预告"
                                    2 -> "招标变更"
                                    3 -> "招标结果"
                                    else -> "招标公告"
                                }
                            }
                    }
                    1 -> {
                        helper?.itemView?.findViewById<TextView>(R.id.tender_daily_num)
                            ?.apply {
                                // Reads dailyCount at bind time, so a rebind after a newer
                                // response shows the newer count.
                                text = "今天更新${dailyCount}条信息。"
                            }
                    }
                }
            }
        }
    }

    /**
     * Stores the paging cursor and the counts, then replaces the list on page 1 or appends to it
     * on later pages; if the adapter ends up empty, it asks for keyword suggestions to fill the
     * empty view.
     */
    override fun tenderListSuccess(data: TenderFilterData?) {
        data?.apply {
            dailyCount = sumInfoDayCount ?: 0
            // 每页 20 条，计算总页数
            val totalCount = total ?: 0
            // The page count is total divided by 20, rounded up. A total of 45 gives 3 pages, so
            // page 2 still has a next page and page 3 does not. A total of 40 gives 2 pages, and 0
            // gives none.
            hasNextPage = (if (totalCount % 20 != 0) totalCount / 20 + 1 else totalCount / 20) > mPageNo
            mPresenter?.tenderTimeTypeList = (cusDatePushTimeList ?: arrayListOf())
            setFilterTimeShow(currentTenderTimeType)
            // The searchAfter value from this response is kept in the shared param and sent with
            // the next request.
            mTenderFilterParam.searchAfter = searchAfter
            // A non-empty first page gets the summary row at index 0, and only if the response
            // does not already contain one; an empty first page stays empty so the empty view can
            // appear.
            if (mPageNo == 1) {
                if (!infoTendersList.isNullOrEmpty()
                    && infoTendersList?.none { it.itemShowType == 1 } == true
                ) {
                    infoTendersList?.add(
                        0,
                        TenderFilterItem(null, null, null, null, null, 1)
                    )
                }
                filterAdapter.replaceData(infoTendersList ?: arrayListOf())
            } else
                infoTendersList?.apply { filterAdapter.addData(this) }
            // Checks the adapter rather than this response, so an empty later page does not
            // request suggestions while earlier rows remain.
            if (filterAdapter.data.size <= 0)
                mPresenter?.getTenderPeerSearch(0)
        }
    }

    override fun tenderListEnd(isSuccess: Boolean?) {
        // A failed load-more gives its page number back, so the next attempt asks for the same page.
        if (isSuccess != true && mPageNo > 1)
            mPageNo--
        findViewById<SmartRefreshLayout>(R.id.smart_tender_filter)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_tender_filter)?.finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.smart_tender_filter)?.setNoMoreData(!hasNextPage)
    }

    override fun tenderPeerSearchSuccess(data: ArrayList<TenderPeerSearch>?) {
        // Shows the recommendation title only when at least one suggestion arrived; null or empty
        // data clears the grid and hides the title.
        val hasData = data?.isNotEmpty() ?: false
        if (hasData) {
            emptyPeerSearchAdapter.replaceData(data ?: arrayListOf())
            emptyPeerView?.findViewById<TextView>(R.id.empty_filter_recommend_title)
                ?.visibility = View.VISIBLE
        } else {
            emptyPeerSearchAdapter.replaceData(arrayListOf())
            emptyPeerView?.findViewById<TextView>(R.id.empty_filter_recommend_title)
                ?.visibility = View.GONE
        }
    }

    override fun tenderPeerSearchEnd(isSuccess: Boolean?) {
        // A failed suggestion request clears the grid and hides the title, matching the empty-data
        // case in tenderPeerSearchSuccess.
        if (isSuccess != true) {
            emptyPeerSearchAdapter.replaceData(arrayListOf())
            emptyPeerView?.findViewById<TextView>(R.id.empty_filter_recommend_title)
                ?.visibility = View.GONE
        }
    }

    /**
     * 存储关键字到数据库
     */
    private fun addTenderKeySearchToDb() {
        // An empty keyword is never stored.
        if (mTenderKeywords.isNotEmpty()) {
            val searchDao = GreenDaoManager.getDaoSession(this).tenderSearchHistoryEntityDao
            val searchHistoryEntity = TenderSearchHistoryEntity()
            // Stored in lowercase with Locale.ROOT, so "ABC" and "abc" count as one entry and the
            // result does not depend on the device language.
            searchHistoryEntity.keywords = mTenderKeywords.lowercase(Locale.ROOT)

            // Deletes only the first stored row that equals the keyword before inserting, so
            // repeating a search moves it to a new row instead of adding a second copy.
            searchDao.queryBuilder()
                .where(TenderSearchHistoryEntityDao.Properties.Keywords.eq(mTenderKeywords.lowercase(Locale.ROOT)))
                .list()?.apply {
                    if (size > 0) searchDao.delete(this[0])
                }
            searchDao.insert(searchHistoryEntity)
        }
    }

    /**
     * Closes the panel, stores the new selection and names, uses TenderTool to turn the selection
     * into JSON for areaIdStr, and reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tenderMultiAddressEvent(event: TenderMultiAddressSelectEvent) {
        hideTenderFilterPopup()
        mSelectProvince = event.selectProvince ?: 0
        mSelectMapData = event.selectMapData
        // An empty selection clears the province too, so showAreaPop does not rebuild the
        // single-province 全部 default.
        if ((mSelectMapData?.size ?: 0) <= 0)
            mSelectProvince = 0
        mSortedMapArr = event.selectNameList

        setFilterAreaShow(mSortedMapArr)
        setFilterTitleName(mSortedMapArr)

        val minifyMap = TenderTool.minifyTenderAreaMap(mSelectMapData)
        val minifyList = TenderTool.tenderMapMinifyNames(minifyMap)
        // Replaces any areaIdStr that doLogic set from the launch province.
        mTenderFilterParam.areaIdStr = GsonUtils.toJson(minifyList)

        // Same reload sequence as the other two filter events: reset the page, show the loading
        // state, then load.
        findViewById<LoadContainer>(R.id.lc_tender_filter)?.apply {
            mPageNo = 1
            showLoading()
            load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tenderTypeSelectEvent(event: TenderTypeSelectEvent) {
        hideTenderFilterPopup()
        // A null type list becomes [-1], which is sent as infoTypeStr "-1"; the statistic records
        // the list as printed, for example "[1, 3]".
        currentTenderType = event.types ?: arrayListOf(-1)
        setFilterTypeShow(currentTenderType)
        mTenderFilterParam.infoTypeStr =
            currentTenderType.toString().replace("[", "").replace("]", "").replace(" ", "")

        findViewById<LoadContainer>(R.id.lc_tender_filter)?.apply {
            mPageNo = 1
            showLoading()
            load()
        }
        statTenderTypeChange(currentTenderType.toString(), event.typeDesc)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tenderTimeTypeSelectEvent(event: TenderTimeTypeSelectEvent) {
        hideTenderFilterPopup()
        // A null type becomes 0; the value feeds the label, the request param and the statistic.
        currentTenderTimeType = event.type ?: 0
        setFilterTimeShow(currentTenderTimeType)
        mTenderFilterParam.pushTimeType = currentTenderTimeType

        findViewById<LoadContainer>(R.id.lc_tender_filter)?.apply {
            mPageNo = 1
            showLoading()
            load()
        }
        statTenderDateChange(currentTenderTimeType.toString(), event.typeDesc)
    }

    override fun statPageStayTime(time: Long?) {
        StatMap.statPage("10041014", null, time)
    }

    private fun statCityChange(province: String, city: String) {
        StatMap.stat(
            JSONObject().put("province", province).put("city", city).toString(),
            spm = StatSpm.tenderListCityChange
        )
    }

    /**
     * Each statistics helper sends a JSON object string with two fields under its own spm;
     * org.json leaves out a field whose value is null.
     */
    private fun statTenderTypeChange(infoType: String, infoName: String?) {
        StatMap.stat(
            JSONObject().put("infoType", infoType).put("infoName", infoName).toString(),
            spm = StatSpm.tenderListTypeChange
        )
    }

    private fun statTenderDateChange(updateTime: String, updateName: String?) {
        StatMap.stat(
            JSONObject().put("updateTime", updateTime).put("updateName", updateName).toString(),
            spm = StatSpm.tenderListDateChange
        )
    }

    private fun statTenderListClick(tenderId: String?, tenderTitle: String?) {
        StatMap.stat(
            JSONObject().put("tenderId", tenderId).put("tenderTitle", tenderTitle).toString(),
            spm = StatSpm.tenderListClick
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy, matching the register in initListener, so the
        // activity stops receiving filter events.
        EventBus.getDefault().unregister(this)
    }
}
