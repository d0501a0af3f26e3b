/*
 * Provides a two-pane region picker: the left list shows first-level regions and the right list
 * shows the sub-regions of the highlighted one, both fetched through TenderCityListRequest.
 * Selections live in selectMap, keyed by first-level id and then by second-level id mapped to its
 * name, with id 1 standing for "all" at either level. initData must run first: it loads the first
 * level with id 0, and that response chains a request for the highlighted area's second level.
 * Clicks on either list edit selectMap and then redraw both adapters. The confirm button prunes
 * empty entries, builds display names and hands everything to AddressConfirmCallback.
 */
package com.cynolia.android.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.solledex.widget.addressselect.Region
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.request.TenderCityListRequest
import com.cynolia.android.net.response.TenderCityListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import java.util.TreeMap

/**
 * A LinearLayout that inflates address_multi_selector into itself; nothing is fetched until
 * initData is called.
 */
class AddressMultiSelectLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attr, defStyleAttr) {

    /**
     * Id of the first-level region highlighted on the left, whose sub-regions fill the right list;
     * 1 is the nationwide entry.
     */
    private var selectAreaId = 0

    private var selectCallback: AddressConfirmCallback? = null

    private var mRecOneData: ArrayList<Region> = ArrayList()
    private var mRecTwoData: ArrayList<Region> = ArrayList()
    /**
     * Both levels of keys are id strings, and an inner key "1" marks the whole area as chosen.
     * Being a TreeMap, ids are ordered as text, so "10" sorts before "2", which sets the order of
     * picked names in confirmFilterData.
     */
    private var selectMap: MutableMap<String, MutableMap<String, String>> = TreeMap()

    /**
     * Turned off the first time setRecTwoData expands an "all" marker, so later loads show only
     * explicit picks.
     */
    private var autoFillList = true

    private val mCateOneAdapter: BaseQuickAdapter<Region, BaseViewHolder> =
        object : BaseQuickAdapter<Region, BaseViewHolder>(R.layout.item_tender_address_one) {
            // Ordinary areas show a badge counting explicit picks, and the id-1 entry shows a
            // check mark when the nationwide map holds "1". For example, an area whose map has
            // keys "1", "51" and "52" shows 2.
            override fun convert(helper: BaseViewHolder, item: Region?) {
                helper.itemView.apply {
                    findViewById<TextView>(R.id.item_address_area)?.text = item?.regionName ?: ""
                    var checkCount = 0
                    selectMap[item?.regionId?.toString()]?.apply {
                        // The "all" key is left out of the count so only real sub-regions are
                        // counted.
                        checkCount = this.keys.filter { key -> key != "1" }.size
                    }
                    // 没有 id 时按“全部”处理
                    if (checkCount > 0 && (item?.regionId ?: 1) != 1) {
                        findViewById<TextView>(R.id.item_address_area_select_count)?.text =
                            checkCount.toString()
                        findViewById<ImageView>(R.id.item_address_area_check)?.visibility =
                            View.GONE
                    } else {
                        findViewById<TextView>(R.id.item_address_area_select_count)?.text = ""

                        // An item with a null id is treated like "all" by the condition above, but
                        // only an item whose id is exactly 1 can get the check mark here.
                        if (item?.regionId == 1) {
                            selectMap[item?.regionId.toString()].apply {
                                if (this?.containsKey("1") == true) {
                                    findViewById<ImageView>(R.id.item_address_area_check)?.visibility =
                                        View.VISIBLE
                                } else {
                                    findViewById<ImageView>(R.id.item_address_area_check)?.visibility = View.GONE

                                }
                            }
                        } else {
                            findViewById<ImageView>(R.id.item_address_area_check)?.visibility = View.GONE

                        }


                    }

                    // The highlight is decided from mRecOneData at the holder's position rather
                    // than from item, so this list must match the adapter's rows.
                    if (selectAreaId != mRecOneData[helper.adapterPosition].regionId) {
                        setBackgroundResource(R.color.c_f5f7fa)
                        findViewById<TextView>(R.id.item_address_area)?.setTextColor(
                            ColorUtils.getColor(R.color.color_000)
                        )
                        findViewById<TextView>(R.id.item_address_area)?.typeface =
                            Typeface.defaultFromStyle(Typeface.NORMAL)
                        findViewById<TextView>(R.id.item_address_area_select_count)?.setTextColor(
                            ColorUtils.getColor(R.color.color_000)
                        )
                        findViewById<TextView>(R.id.item_address_area_select_count)?.typeface =
                            Typeface.defaultFromStyle(Typeface.NORMAL)
                    } else {
                        setBackgroundResource(R.color.color_fff)
                        findViewById<TextView>(R.id.item_address_area)?.setTextColor(
                            ColorUtils.getColor(R.color.blue_light)
                        )
                        findViewById<TextView>(R.id.item_address_area)?.typeface =
                            Typeface.defaultFromStyle(Typeface.BOLD)
                        findViewById<TextView>(R.id.item_address_area_select_count)?.setTextColor(
                            ColorUtils.getColor(R.color.blue_light)
                        )
                        findViewById<TextView>(R.id.item_address_area_select_count)?.typeface =
                            Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                }
            }

        }
    private val mCateTwoAdapter: BaseQuickAdapter<Region, BaseViewHolder> =
        object : BaseQuickAdapter<Region, BaseViewHolder>(R.layout.item_tender_address_two) {
            // Looks up the current area's picks without storing a new map when none exists. Picked
            // rows are blue and bold with the yes icon, and the others are black with a grey radio
            // icon.
            override fun convert(helper: BaseViewHolder, item: Region?) {
                helper.itemView.apply {
                    val cateId = selectAreaId
                    var checkMap: MutableMap<String, String> =
                        selectMap[cateId.toString()] ?: TreeMap()
                    findViewById<TextView>(R.id.item_address_name)?.text = item?.regionName ?: ""
                    if (checkMap.containsKey(item?.regionId?.toString())) {
                        findViewById<TextView>(R.id.item_address_name)?.setTextColor(
                            ColorUtils.getColor(R.color.blue_light)
                        )
                        findViewById<TextView>(R.id.item_address_name)?.typeface =
                            Typeface.defaultFromStyle(Typeface.BOLD)
                        findViewById<TextView>(R.id.item_address_name_select_count)?.setTextColor(
                            ColorUtils.getColor(R.color.blue_light)
                        )
                        findViewById<TextView>(R.id.item_address_name_select_count)?.text =
                            helper.itemView.context.getString(R.string.icon_yes2)
                    } else {
                        findViewById<TextView>(R.id.item_address_name)?.setTextColor(
                            ColorUtils.getColor(R.color.color_000)
                        )
                        findViewById<TextView>(R.id.item_address_name)?.typeface =
                            Typeface.defaultFromStyle(Typeface.NORMAL)
                        findViewById<TextView>(R.id.item_address_name_select_count)?.setTextColor(
                            ColorUtils.getColor(R.color.color_ccc)
                        )
                        findViewById<TextView>(R.id.item_address_name_select_count)?.text =
                            helper.itemView.context.getString(R.string.icon_radio1)
                    }
                }
            }

        }

    private var mRootLayout: FrameLayout? = null
    private var mRecOne: RecyclerView? = null
    private var mRecTwo: RecyclerView? = null

    private var mFilterOk: TextView? = null
    private var mFilterReset: TextView? = null
    private var mLoading: ProgressBar? = null

    /**
     * Inflates the layout into this view and wires both lists. Every click handler below ignores
     * taps that ClickUtil reports as a fast double click.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.address_multi_selector, this)
            ?.run {
                mRootLayout = findViewById(R.id.layout_multi_address_select)
                mRecOne = findViewById(R.id.rec_cate_one)
                mRecTwo = findViewById(R.id.rec_cate_two)
                mFilterOk = findViewById(R.id.filter_confirm)
                mFilterReset = findViewById(R.id.filter_reset)
                mLoading = findViewById(R.id.address_data_loading)

                mRecOne?.run {
                    layoutManager = LinearLayoutManager(context)
                    adapter = mCateOneAdapter
                }
                mRecTwo?.run {
                    layoutManager = LinearLayoutManager(context)
                    adapter = mCateTwoAdapter
                }
            }
        findViewById<TextView>(R.id.filter_reset)?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick()){
                resetFilterData()
            }
        }
        findViewById<TextView>(R.id.filter_confirm)?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick()){
                confirmFilterData()
            }
        }
        //选择 一级 分类
        mCateOneAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtil.isFastDoubleClick()){
                // A region without an id ignores the tap. Highlighting an area gives it a map,
                // starts its sub-region load and redraws the left list at once, while the right
                // list keeps the old rows until the response arrives.
                mRecOneData[position].regionId?.run {
                    if (!selectMap.containsKey(this.toString())) {
                        selectMap[this.toString()] = TreeMap()
                    }
                    selectAreaId = this
                    showLoading(true)
                    loadAreaData(selectAreaId)
                    mCateOneAdapter.notifyDataSetChanged()
                }
            }
        }
        mCateTwoAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtil.isFastDoubleClick()){
                var clickItem = mRecTwoData[position]
                // Edits reach `selectMap` because the entry for `selectAreaId` is inserted here
                // when it is missing.
                var checkMap: MutableMap<String, String> =
                    selectMap.getOrPut(selectAreaId.toString()) { TreeMap() }

                // Tapping a picked row: "all" empties the area, and any other row is removed
                // together with the "all" marker, since the area is no longer complete.
                if (checkMap.containsKey(clickItem.regionId?.toString())) {
                    if (clickItem.regionId == 1) {
                        checkMap.clear()
                    } else {
                        if (clickItem.regionId != null)
                            checkMap.remove(clickItem.regionId.toString())
                        if (checkMap.containsKey("1")) {
                            checkMap.remove("1")
                        }
                    }
                } else {
                    // 是选择的第一个小类
                    if (clickItem.regionId == 1) {
                        // Picking "all" fills the area with every listed row, the id-1 row
                        // included, so each row shows as ticked.
                        checkMap.clear()
                        mRecTwoData.forEach {
                            it.regionId?.let { id ->
                                checkMap[id.toString()] = it.regionName ?: ""
                            }
                        }
                        // Under the nationwide entry, "all" wipes every other area and leaves only
                        // {"1": {"1": "全部"}}. Picking "all" in a specific area instead empties the
                        // nationwide selection, so the two never coexist.
                        if (selectAreaId == 1) {
                            selectMap.clear()
                            selectMap["1"] = TreeMap<String, String>().apply {
                                this["1"] = "全部"
                            }
                        } else {
                            selectMap["1"]?.clear()
                        }
                    } else {
                        clickItem.regionId?.run {
                            checkMap[this.toString()] = clickItem.regionName ?: ""
                        }
                        // The area counts as complete once its picks other than "1" are at least
                        // as many as the listed rows other than id 1. With rows 1, 5 and 6 and 5
                        // already picked, tapping 6 gives 2 >= 2 and adds "1" under the name of
                        // the first-level id-1 region.
                        val isAll = checkMap.keys.filter {
                            it != "1"
                        }.size >= mRecTwoData.filter { it.regionId != 1 }.size
                        if (isAll) {
                            checkMap["1"] =
                                mRecOneData.firstOrNull { it.regionId == 1 }?.regionName ?: ""
                        }

                        // Any specific pick outside the nationwide entry drops the nationwide
                        // selection.
                        if (selectAreaId != 1) selectMap["1"]?.clear()
                    }
                }

                // The left list is redrawn too, because its count badges and check mark read
                // selectMap.
                mCateTwoAdapter.notifyDataSetChanged()
                mCateOneAdapter.notifyDataSetChanged()
            }
        }


    }

    /**
     * Returns the list held by the view itself, not a copy.
     */
    fun getMainRecData():ArrayList<Region>{
        return mRecOneData
    }

    /**
     * @param areaId
     *     小于 1 时按 1（全国）处理
     * @param idsMap
     *      上次选择的数据，结构与回调返回的 map 相同，根据需要传入
     */
    fun initData(areaId: Int = 0, idsMap: MutableMap<String, MutableMap<String, String>>? = null) {
        selectAreaId = areaId
        // For example, an areaId of 0 or -3 becomes 1.
        if (areaId < 1) {
            selectAreaId = 1
        }
        // A given idsMap becomes selectMap itself, so later clicks change the caller's map until
        // resetFilterData swaps in a new one.
        idsMap?.also {
            selectMap = idsMap
        }
        if (!selectMap.containsKey(selectAreaId.toString())) {
            selectMap[selectAreaId.toString()] = TreeMap()
        }
        showLoading(true)
        // Id 0 requests the first level, and its response then requests the sub-regions of
        // selectAreaId.
        loadAreaData(0)

    }

    fun setSelectCallback(callback: AddressConfirmCallback) {
        selectCallback = callback
    }


    fun setRecOneData(list: ArrayList<Region>?) {

        // Null gives an empty left list.
        mRecOneData = list ?: ArrayList()
        mCateOneAdapter.replaceData(mRecOneData)

    }

    fun setRecTwoData(list: ArrayList<Region>?) {
        LogUtils.e("-${list?.size}")
        mRecTwoData = list ?: ArrayList()
        //默认选中 全部的
        if (autoFillList) {
            // If the current area carries the "all" marker, its map is cleared and replaced by a
            // new one holding every loaded row, so each row appears ticked. After the first such
            // expansion autoFillList stays false, so this happens at most once per view.
            selectMap[selectAreaId.toString()]?.also { checkList ->
                if (checkList.containsKey("1")) {
                    checkList.clear()
                    selectMap[selectAreaId.toString()] = TreeMap<String, String>().apply {
                        mRecTwoData.forEach {
                            it.regionId?.run {
                                this@apply[this.toString()] = it.regionName ?: ""
                            }
                        }
                    }
                    //不再填充
                    autoFillList = false
                }
            }
        }

        mCateTwoAdapter.replaceData(mRecTwoData)
    }

    fun resetFilterData() {
        // Swaps in a new map rather than clearing the old one, then recreates the current area's
        // entry so that clicks and drawing still find it.
        selectMap = TreeMap()
        if (!selectMap.containsKey(selectAreaId.toString())) {
            selectMap[selectAreaId.toString()] = TreeMap()
        }
        mCateOneAdapter.notifyDataSetChanged()
        mCateTwoAdapter.notifyDataSetChanged()
    }


    fun confirmFilterData() {

        //筛选掉空数据
        val removeKeys = ArrayList<String>()
        // Empty areas are collected first and removed after the loop, because removing entries
        // during forEach over the TreeMap would throw ConcurrentModificationException.
        selectMap.forEach { (k, v) ->
            if (v.isEmpty()) removeKeys.add(k)
        }
        removeKeys.forEach {
            selectMap.remove(it)
        }
        LogUtils.e("AddressMultiSelect===---> ", selectMap.toString())
        // 选中地区的名称列表
        val selectNameList: ArrayList<String> = ArrayList()

        // A nationwide entry left after pruning reduces the names to the id-1 region's name alone.
        // Otherwise areas are walked in left-list order: a complete area adds its own name, and
        // any other area adds the names of its picks. Keys missing from mRecOneData add nothing,
        // so {"5": {"51": "A"}, "7": {}} yields ["A"].
        if (selectMap.containsKey("1")) {
            mRecOneData.firstOrNull { it.regionId == 1 }?.regionName?.run {
                selectNameList.add(this)
            }
        } else
            mRecOneData.forEach { one ->
                val firstKey = selectMap.keys.firstOrNull { one.regionId.toString() == it }
                if (firstKey != null) {
                    val ids = selectMap[firstKey]
                    if (ids?.isNotEmpty() == true) {
                        if (ids.containsKey("1")) {
                            mRecOneData.firstOrNull { it.regionId.toString() == firstKey }?.regionName?.run {
                                selectNameList.add(this)
                            }
                        } else {
                            selectNameList.addAll(ids.map { it.value })
                        }
                    }
                }
            }

        // The callback receives selectMap itself, so edits made later in this view show up in the
        // map it was given.
        selectCallback?.onAddressConfirm(selectAreaId, selectMap, selectNameList)

    }

    /**
     * Requests the children of id i, with 0 meaning the first level. A second-level reply is
     * applied only while its id still equals selectAreaId, so a reply for an area the user has
     * left is dropped.
     */
    private fun loadAreaData(i: Int) {
        val cateId = i.toString()

        val request = TenderCityListRequest()
        val param = TenderCityListRequest.Param(cateId)
        request.requestAsync(param, object : BaseCallback<TenderCityListResponse>() {
            override fun onSuccess(data: TenderCityListResponse?, userCore: UserCore?) {
                var list = ArrayList<Region>()

                data?.data?.forEach {
                    // Only the category id and name are copied, and the first Region argument is
                    // passed as null.
                    list.add(Region(null, it.infoCategoryId, it.infoCategoryName))
                }
                //目前是第一页一级 ，第二页二级的
                if (cateId == "0") {
                    setRecOneData(list)
                    loadAreaData(selectAreaId)
                } else if (cateId == selectAreaId.toString()) {

                    setRecTwoData(list)
                }

            }

            // The spinner is hidden whenever a request finishes, whatever its outcome.
            override fun onLoadEnd(success: Boolean?) {
                showLoading(false)
            }
        })
    }

    private fun showLoading(isShow: Boolean) {
        mLoading?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Receives the result of confirmFilterData when the confirm button is tapped or the method is
     * called directly.
     */
    interface AddressConfirmCallback {
        /**
         * @param selectArea 当前选中的一级地区 id
         * @param selectData 一级地区 id -> (选中的二级地区 id -> 地区名称)
         * @param selectNameList 选中地区的名称列表
         */
        fun onAddressConfirm(
            selectArea: Int,
            selectData: MutableMap<String, MutableMap<String, String>>,
            selectNameList: ArrayList<String>
        )
    }
}
