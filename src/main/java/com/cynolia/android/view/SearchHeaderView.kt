/*
 * Builds a search-results header: three sort tabs, a filter button, a grid of filter categories
 * and a horizontal row of keyword categories. Tab and button taps recolour the tabs and post a
 * TypeSwitchEvent on the default EventBus. Tapping a category cell opens a dropdown popup. Its
 * list is served by one shared subcategory adapter, and its confirm and reset buttons change the
 * SearchFilterType beans and post events. buildCategory and buildWord load the data. Selection
 * lives in each FilterItemType's isFocusable flag and in mCategorySelectedPosition, and the three
 * adapters all read and write that state.
 */
package com.cynolia.android.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.zhouwei.library.CustomPopWindow
import com.cynolia.android.R
import com.cynolia.android.eventbus.FilterItemTypeEvent
import com.cynolia.android.eventbus.GetGoodsCountEvent
import com.cynolia.android.eventbus.TypeSwitchEvent
import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.model.searchfilter.SearchFilterAttrBean
import com.cynolia.android.model.searchfilter.SearchFilterCategoryBean
import com.cynolia.android.model.searchfilter.SearchFilterGoodsTypeBean
import com.cynolia.android.model.searchfilter.SearchFilterType
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterBrandBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterDeptBean
import com.cynolia.android.net.response.FilterMechanismBean
import com.cynolia.android.net.response.FilterProjectBean
import com.cynolia.android.net.response.FilterServiceTagBean
import com.cynolia.android.net.response.FilterSpuTypeBean
import com.cynolia.android.ui.search.SearchParam
import com.cynolia.android.ui.search.SearchResultActivity
import com.cynolia.android.view.divider.GridItemDecoration

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor

class SearchHeaderView : LinearLayout {
    /**
     * Holds which sort tab is highlighted. It starts at SYNTHESIZE, so the setFilterStyle call in
     * init highlights that tab first.
     */
    private var filterType = SearchResultActivity.FilterType.SYNTHESIZE
    /**
     * Holds the last SearchFilterCategoryBean found by buildCategory, or null if none was found.
     * It is sent along with every keyword click.
     */
    private var mCategoryFilterType: SearchFilterType? = null
    /**
     * Holds the index of "categoryList" in the search-condition order, or -1 when that entry is
     * absent. A keyword click copies it into mCategoryFilterType.mSelectedPos.
     */
    private var categoryPos = -1
    /**
     * buildCategory replaces this with a clone() of the param it receives, not the caller's
     * instance.
     */
    var mSearchParam = SearchParam()

    /**
     * 是否隐藏关键字标签
     */
    private var mIsHideKeyWords = false
    /**
     * Holds the popup created by the latest category tap; each tap replaces it. updateCount, the
     * shadow tap and the confirm button all act through this reference.
     */
    var mSortPopWindow: CustomPopWindow? = null
    //当前选中点击的位置  为了筛选popWindow 展示，修改箭头形式
    var mCategorySelectedPosition = -1

    /**
     * 是否隐藏品类
     */
    private var mIsHideCategoryList = false
    /**
     * Holds the index of "goodsTypeList" in the search-condition order, or -1 when absent. The
     * confirm button compares it with the open popup's cell position.
     */
    private var spuPos = -1
    /**
     * Computed as itemList.size - attrSize; for example 7 types with 3 attributes gives 4.
     * Multi-select uses it to offset selectedPos for attribute types.
     */
    private var functionCount = 0  //非属性筛选项的个数


    /**
     * Delegates with null attrs, so both construction paths run init().
     */
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        // init() runs in the secondary constructor body, after all property initializers. So
        // mCategoryAdapter, mSubcategoryAdapter and mKeyAdapter, declared further down, already
        // exist when init wires them.
        init()
    }

    //商品数量
    fun updateCount(showTotal: String?) {
        // The lookup chain is null until some popup has been created. In that case nothing is
        // written.
        val mSortDefaultTextView = mSortPopWindow?.popupWindow?.contentView?.findViewById<TextView>(R.id.filterLeftTitle)
        // With showTotal "12" this shows "(12 件商品)". A null value is rendered as the text "null"
        // by the string template.
        mSortDefaultTextView?.text = "($showTotal 件商品)"
    }


    /**
     * 初始化筛选数据
     */
    private fun init() {
        // Inflating with this as root attaches the layout's children to the header. Every
        // findViewById below depends on that.
        LayoutInflater.from(context).inflate(R.layout.widget_search_header, this)

        // The safe call skips wiring the listener when the view is not found.
        with(findViewById<TextView>(R.id.activity_search_result_filter_synthesize)) {
            this?.setOnClickListener {
                filterType = SearchResultActivity.FilterType.SYNTHESIZE
                setFilterStyle(filterType)
                // Each tab posts its own id so receivers can tell the sorts apart. SYNTHESIZE
                // posts switchDefaultSort, DELIVERY_DATE posts switchPriceSort and SALES posts
                // switchNewSort.
                EventBus.getDefault().post(TypeSwitchEvent(R.id.switchDefaultSort))

            }
        }

        with(findViewById<TextView>(R.id.activity_search_result_filter_delivery_date)) {
            this?.setOnClickListener {
                filterType = SearchResultActivity.FilterType.DELIVERY_DATE
                setFilterStyle(filterType)
                EventBus.getDefault().post(TypeSwitchEvent(R.id.switchPriceSort))
            }
        }

        with(findViewById<TextView>(R.id.activity_search_result_filter_sales)) {
            this?.setOnClickListener {
                filterType = SearchResultActivity.FilterType.SALES
                setFilterStyle(filterType)
                EventBus.getDefault().post(TypeSwitchEvent(R.id.switchNewSort))
            }
        }

        // The filter button leaves the tab colours unchanged and only posts switchFilter.
        findViewById<LinearLayout>(R.id.filterLl)?.setOnClickListener {
            EventBus.getDefault().post(TypeSwitchEvent(R.id.switchFilter))
        }

        setFilterStyle(filterType)

        //品牌
        findViewById<RecyclerView>(R.id.brandRecyclerView)?.apply {

            // A four-column grid of filter-category cells, served by mCategoryAdapter.
            layoutManager = GridLayoutManager(context, 4)
            this.adapter = mCategoryAdapter
            // The divider colour is transparent, so the decoration only adds spacing between
            // cells.
            val decoration = GridItemDecoration.Builder(this.context)
                .setColor(Color.TRANSPARENT)
                .setVerticalSpan(R.dimen.px_10)
                .setHorizontalSpan(R.dimen.px_5)
                .setShowLastLine(true)
                .build()
            this.addItemDecoration(decoration)
        }

        //关键字推荐
        findViewById<RecyclerView>(R.id.categoryRecyclerView)?.apply {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = mKeyAdapter
        }

        // The keyword click marks the tapped FilterCategoryBean as focused and gives it its row
        // position. It sets mIsHideKeyWords, which later stops buildWord from changing the bottom
        // line.
        mKeyAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mKeyAdapter.data?.get(position)
            item?.selectedPos = position
            item?.isFocusable = true

            mCategoryFilterType?.mSelectedPos = categoryPos
            // The event carries the category filter type, stamped with categoryPos. If
            // buildCategory found no category bean, that field is null.
            EventBus.getDefault().post(FilterItemTypeEvent(R.id.switchSpec, item, categoryFilterType = mCategoryFilterType))
            mIsHideKeyWords = true

            // Rebinds the category grid so every cell re-reads its filter state.
            mCategoryAdapter.notifyDataSetChanged()

        }

    }

    /**
     * 设置筛选按钮样式
     */
    private fun setFilterStyle(filterType: SearchResultActivity.FilterType) {
        // The tab matching filterType turns blue_light and the other two turn black.
        when (filterType) {
            SearchResultActivity.FilterType.SYNTHESIZE -> {
                findViewById<TextView>(R.id.activity_search_result_filter_synthesize)?.textColor =
                    ColorUtils.getColor(R.color.blue_light)
                findViewById<TextView>(R.id.activity_search_result_filter_delivery_date)?.textColor =
                    Color.BLACK
                findViewById<TextView>(R.id.activity_search_result_filter_sales)?.textColor =
                    Color.BLACK
            }
            SearchResultActivity.FilterType.DELIVERY_DATE -> {
                findViewById<TextView>(R.id.activity_search_result_filter_synthesize)?.textColor = Color.BLACK
                findViewById<TextView>(R.id.activity_search_result_filter_delivery_date)?.textColor =
                    ColorUtils.getColor(R.color.blue_light)
                findViewById<TextView>(R.id.activity_search_result_filter_sales)?.textColor = Color.BLACK
            }
            SearchResultActivity.FilterType.SALES -> {
                findViewById<TextView>(R.id.activity_search_result_filter_synthesize)?.textColor = Color.BLACK
                findViewById<TextView>(R.id.activity_search_result_filter_delivery_date)?.textColor = Color.BLACK
                findViewById<TextView>(R.id.activity_search_result_filter_sales)?.textColor =
                    ColorUtils.getColor(R.color.blue_light)
            }
        }
    }

    /**
     * Has one cell per SearchFilterType. Each tap inflates a fresh popup view and builds a new
     * CustomPopWindow around it.
     */
    var mCategoryAdapter: BaseQuickAdapter<SearchFilterType, BaseViewHolder> =
        object : BaseQuickAdapter<SearchFilterType, BaseViewHolder>(R.layout.item_search_brand) {
            override fun convert(
                holder: BaseViewHolder,
               item: SearchFilterType
            ) {
                // The listener is attached inside convert, so every rebind reattaches it with the
                // current holder and item.
                holder.itemView.setOnClickListener {
                    // Recording the position makes rebinds show this cell as open while the popup
                    // is up. The dismiss listener sets it back to -1.
                    mCategorySelectedPosition = holder.adapterPosition
                    val view: View =
                        LayoutInflater.from(context).inflate(R.layout.pop_filter_searchg_good, null)
                    // The popup list is wired before the popup exists. The click lambdas inside
                    // read mSortPopWindow only when they run, so they act on the popup assigned
                    // just below.
                    handleListView(view, holder.layoutPosition, item.isSingleChoice, item)

                    mSortPopWindow = CustomPopWindow.PopupWindowBuilder(context)
                        .setView(view)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .enableOutsideTouchableDissmiss(true)
                        .setAnimationStyle(R.style.CustomPopWindowStyle)
                        .setOnDissmissListener {
                            // Rebinding every cell after resetting the position turns the open
                            // cell's arrow back to down.
                            mCategorySelectedPosition = -1
                            notifyDataSetChanged()
                        }
                        .create()


                    // The tapped cell is styled directly because no rebind runs before the popup
                    // is shown.
                    holder.itemView.findViewById<LinearLayout>(R.id.itemLayout).setBackgroundResource(R.drawable.bg_search_result_filter_item_focusable)
                    holder.itemView.findViewById<TextView>(R.id.filterArrowTv).setText(R.string.icon_up)
                    mSortPopWindow?.showAsDropDown(holder.getView<LinearLayout>(R.id.activity_search_result_list_root))

                    // Asks for a goods count while the popup, and so the title that updateCount
                    // writes to, now exists.
                    EventBus.getDefault().post( GetGoodsCountEvent())

                }

                //选中状态
                if (mCategorySelectedPosition == holder.adapterPosition) {
                    // Compares against adapterPosition, so only the most recently tapped cell gets
                    // the focused background and up arrow.
                    holder.itemView.findViewById<LinearLayout>(R.id.itemLayout)
                        .setBackgroundResource(R.drawable.bg_search_result_filter_item_focusable)
                    holder.itemView.findViewById<TextView>(R.id.filterArrowTv).setText(R.string.icon_up)
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.itemLayout)
                        .setBackgroundResource(R.drawable.bg_search_result_filter_item2)
                    holder.itemView.findViewById<TextView>(R.id.filterArrowTv).setText(R.string.icon_down)
                }

                //重置的时候  恢复默认值
                val mIsSelectedFilter = item.isReset || item.isFiltered
                // A reset or filtered type shows blue text and no arrow. Any other type shows
                // black text with the arrow.
                if (mIsSelectedFilter) {
                    holder.itemView.findViewById<TextView>(R.id.brandNameTv)?.setTextColor(
                        resources?.getColor(R.color.color_0099ff) ?: Color.parseColor("#0099ff")
                    )
                    holder.itemView.findViewById<TextView>(R.id.filterArrowTv)?.visibility = GONE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.filterArrowTv)?.visibility = VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.brandNameTv)?.setTextColor(
                        resources?.getColor(R.color.color_000) ?: Color.parseColor("#000000")
                    )
                }
                // A filtered type shows showName and an unfiltered one shows defaultShowName.
                // Below, isReset overrides both with resetPreName.
                holder.itemView.findViewById<TextView>(R.id.brandNameTv).text =
                    if (mIsSelectedFilter) item.showName else item.defaultShowName

                if (item.isReset) {
                    holder.itemView.findViewById<TextView>(R.id.brandNameTv).text = item.resetPreName
                }

                // Goods-type cells are skipped. For the rest, mIsHideCategoryList latches to true
                // once any type has a focused item, and only buildCategory clears it.
                // filterDataList must be non-null here, or the !! throws.
                if (item !is SearchFilterGoodsTypeBean) {
                    if (!mIsHideCategoryList) {
                        mIsHideCategoryList = item.filterDataList?.map { it.isFocusable }!!.contains(true)
                    }

                    // When the last cell is bound, the keyword section is shown or hidden from the
                    // latched flag. data must be non-null here.
                    if (holder.layoutPosition == data!!.size - 1) {
                        findViewById<LinearLayout>(R.id.categoryKeywordsLL)?.visibility =
                            if (!mIsHideCategoryList) VISIBLE else GONE
                    }
                }
            }

            /**
             * 多选单选展示筛选item
             */
            private fun handleListView(
                view: View, pos: Int, singleSelect: Boolean,
                searchFilterType: SearchFilterType
            ) {


                //展示列表
                (view.findViewById<View>(R.id.filter_layout) as MaxHeightRecyclerView).let { mFilterListView ->

                    val shadowLayout: View = view.findViewById(R.id.shadowLayout)
                    // Tapping the shaded area calls onDismiss on the current popup.
                    shadowLayout.setOnClickListener {
                        mSortPopWindow?.onDismiss()
                    }

                    // Every popup reuses the one mSubcategoryAdapter instance in a two-column
                    // grid. Its mode fields are therefore overwritten for the tapped cell on each
                    // open.
                    mFilterListView.layoutManager = GridLayoutManager(context, 2)
                    mFilterListView.adapter = mSubcategoryAdapter
                    mSubcategoryAdapter?.mIsSingleSelect = singleSelect
                    mSubcategoryAdapter?.mSearchFilterType = searchFilterType
                    mSubcategoryAdapter?.currentPos = pos

                    // Each open replaces this listener. It captures that cell's singleSelect, pos
                    // and searchFilterType.
                    mSubcategoryAdapter?.setOnItemClickListener { adapter, view, position ->

                        val item = mSubcategoryAdapter.data?.get(position)

                        // In single-select mode, tapping the already chosen item returns early, so
                        // a single choice cannot be cleared by tapping it again.
                        if(item?.isFocusable == true && singleSelect) {
                            return@setOnItemClickListener
                        }
                            
                        
                        // Toggles the item's focus; a null flag counts as false.
                        item?.isFocusable = !(item?.isFocusable ?: false)

                        // Single mode stores the row position and posts with true; multi mode
                        // posts with false.
                        if (singleSelect) {
                            item?.selectedPos = position
                            EventBus.getDefault().post(FilterItemTypeEvent(R.id.switchSpec, item, true))
                        } else {
                            // For attribute types, the grid position is offset by functionCount.
                            // For example, cell 5 with functionCount 4 stores 1; other types store
                            // the row position.
                            item?.selectedPos =
                                if (searchFilterType is SearchFilterAttrBean) pos - functionCount else position
                            EventBus.getDefault().post(FilterItemTypeEvent(R.id.switchSpec, item, false))
                        }

                        // In single mode, only the item whose filterId matches the tapped one
                        // stays focused and all others are cleared. Multi mode just redraws.
                        if (singleSelect) {
                            mSubcategoryAdapter?.data?.forEach() { bean ->
                                bean ?: return@forEach
                                val isCurrentPos = bean.filterId == item?.filterId
                                bean.isFocusable = isCurrentPos
                            }
                            mSubcategoryAdapter?.notifyDataSetChanged()
                        } else {
                            mSubcategoryAdapter?.notifyDataSetChanged()

                        }
                    }

                }

                //确定
                val sureLayout: LinearLayout = view.findViewById(R.id.sureLL)
                // Confirm clears isReset on this type. It posts TypeSwitchEvent(0, type) only
                // while a cell position is recorded, first stamping that position into
                // mSelectedPos.
                sureLayout?.setOnClickListener {
                    searchFilterType.isReset = false
                    if (mCategorySelectedPosition != -1) {
                        searchFilterType.mSelectedPos = mCategorySelectedPosition
                        EventBus.getDefault().post(TypeSwitchEvent(0, searchFilterType))
                    }

                    //点击确认 隐藏 品类
                    if (spuPos != -1 && spuPos != pos) {
                        mIsHideKeyWords = true
                    }
                    // The event is posted before the dismiss call, and the dismiss listener resets
                    // mCategorySelectedPosition to -1.
                    mSortPopWindow?.dissmiss()

                }

                //重置
                val resetView: TextView = view.findViewById(R.id.resetTv)

                // Reset returns early when the type's selectedFilter is empty and none of its
                // items is focused. Goods-type and category types never return early here. A null
                // selectedFilter also skips the early return, because null == 0 is false.
                resetView?.setOnClickListener {
                    val isCurrentPosSelect = searchFilterType.filterDataList?.map { it.isFocusable }!!
                        .contains(true)

                    if ((searchFilterType.selectedFilter?.size == 0) && !isCurrentPosSelect
                        && searchFilterType !is SearchFilterGoodsTypeBean && searchFilterType !is SearchFilterCategoryBean) {
                        return@setOnClickListener
                    }

                    // Records this popup's cell position on the type before posting the reset.
                    searchFilterType.mSelectedPos = pos

                    // Resetting the goods type clears every type whose showName is non-empty. For
                    // each one it keeps showName as resetPreName, sets isReset, empties
                    // selectedFilter and unfocuses its items.
                    if (searchFilterType is SearchFilterGoodsTypeBean) {
                        data?.forEach lit@{ bean ->
                            if (!TextUtils.isEmpty(bean.showName)) {  //是否筛选了
                                bean.resetPreName = bean.showName
                                bean.isReset = true
                                bean.selectedFilter?.clear()
                                bean.filterDataList?.forEach { item -> item?.isFocusable = false }
                            }
                        }
                    } else if (searchFilterType is SearchFilterCategoryBean) {
                        // Resetting the category type clears every filtered type except goods-type
                        // beans, using the same steps.
                        data?.forEach lit@{ bean ->
                            if (bean is SearchFilterGoodsTypeBean) return@lit
                            if (!TextUtils.isEmpty(bean.showName)) {  //是否筛选了
                                bean.resetPreName = bean.showName
                                bean.isReset = true
                                bean.selectedFilter?.clear()
                                bean.filterDataList?.forEach { item -> item?.isFocusable = false }
                            }
                        }
                    } else {
                        // Any other type only keeps its showName as resetPreName and sets isReset.
                        // Its selectedFilter and items are left untouched here.
                        if (!TextUtils.isEmpty(searchFilterType.showName)) {
                            searchFilterType.resetPreName = searchFilterType.showName
                            searchFilterType.isReset = true
                        }
                    }

                    // After any reset, all popup items are unfocused and the keyword row and
                    // bottom line are shown. The reset event is then posted and the popup list
                    // redrawn.
                    mIsHideKeyWords = true
                    mSubcategoryAdapter.data?.forEach { item ->
                        item ?: return@forEach
                        item.isFocusable = false
                    }
                    findViewById<LinearLayout>(R.id.categoryKeywordsLL)?.visibility = VISIBLE
                    findViewById<View>(R.id.headerBottomLineV)?.visibility =
                        VISIBLE
                    findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = VISIBLE
                    EventBus.getDefault().post(TypeSwitchEvent(R.id.resetTv, searchFilterType))
                    mSubcategoryAdapter?.notifyDataSetChanged()
                }

                // filterNotNull drops null entries. When filterDataList is null, replaceData is
                // skipped and the adapter keeps the items it already held.
                val dataList = searchFilterType.filterDataList?.filterNotNull()
                if (dataList != null) {
                    mSubcategoryAdapter?.replaceData(dataList)
                }

            }


            override fun getItemCount(): Int {
                return super.getItemCount()
            }
        }


    /**
     * handleListView sets these mode fields before replacing the data, so they apply to the rows
     * bound next.
     */
    private val mSubcategoryAdapter =
        object : BaseQuickAdapter<FilterItemType, BaseViewHolder>(R.layout.item_search_sub_category) {
            var mIsSingleSelect = false //是否单选
            var mSearchFilterType: SearchFilterType? = null
            var currentPos = -1

            override fun convert(
                holder: BaseViewHolder,
                item: FilterItemType
            ) {
                val checkBox: CheckBox? = holder.itemView?.findViewById(R.id.categoryChBox)
                checkBox?.run {
                    //保持之前的选中状态。
                    val isChecked = if (!item.isFocusable) mSearchFilterType?.selectedFilter?.map { it.filterId }
                        ?.contains(item.filterId) == true else true
                    this.isChecked = isChecked
                }

                // The checkbox and name text come from the field that fits each of the eight
                // listed subtypes. Any other FilterItemType subtype gets no text set here.
                when (item) {//填充数据

                    is FilterBrandBean -> {
                        holder.itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.brandName
                        holder.itemView.findViewById<TextView>(R.id.filter_name)?.text =
                            item.brandName
                    }
                    is FilterServiceTagBean -> {
                        holder.itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.name
                        holder.itemView.findViewById<TextView>(R.id.filter_name)?.text =
                            item.name
                    }
                    is FilterDeptBean -> {
                        holder.itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.departmentName
                        holder.itemView.findViewById<TextView>(R.id.filter_name)?.text =
                            item.departmentName
                    }
                    is FilterAttrValueBean -> {
                        holder.itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.attrValueName
                        holder.itemView.findViewById<TextView>(R.id.filter_name)?.text =
                            item.attrValueName
                    }
                    is FilterSpuTypeBean -> {
                        holder.itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.typeName
                        holder.itemView.findViewById<TextView>(R.id.filter_name)?.text =
                            item.typeName
                    }

                    is FilterCategoryBean -> {
                        holder.itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.categoryName
                        holder.itemView.findViewById<TextView>(R.id.filter_name)?.text =
                            item.categoryName
                    }
                    is FilterMechanismBean -> {
                        holder.itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.mechanismName
                        holder.itemView.findViewById<TextView>(R.id.filter_name)?.text =
                            item.mechanismName

                    }
                    is FilterProjectBean -> {
                        holder.itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.projectName
                        holder.itemView.findViewById<TextView>(R.id.filter_name)?.text =
                            item.projectName
                    }
                }

                // A focused item gets the filled radio or checkbox icon, depending on the mode,
                // and 0099ff colouring. An unfocused one gets the empty icon with grey and black
                // text.
                if (item.isFocusable) { //选中
                    if (mIsSingleSelect) {
                        holder.itemView.findViewById<TextView>(R.id.filter_single)?.setText(R.string.icon_radio2)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.filter_single)?.setText(R.string.icon_checkbox2)
                    }
                    holder.itemView.findViewById<TextView>(R.id.filter_single)?.setTextColor(
                        ContextCompat.getColor(mContext, R.color.color_0099ff))
                    holder.itemView.findViewById<TextView>(R.id.filter_name)?.setTextColor(
                        ContextCompat.getColor(mContext, R.color.color_0099ff))

                } else { //未选中
                    if (mIsSingleSelect) {
                        holder.itemView.findViewById<TextView>(R.id.filter_single)?.setText(R.string.icon_radio1)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.filter_single)?.setText(R.string.icon_checkbox1)
                    }
                    holder.itemView.findViewById<TextView>(R.id.filter_single)?.setTextColor(
                        ContextCompat.getColor(mContext, R.color.color_b6babf))
                    holder.itemView.findViewById<TextView>(R.id.filter_name)?.setTextColor(
                        ContextCompat.getColor(mContext, R.color.color_000))
                }

                // The drawable is chosen by mode. Its bounds are set first, because
                // setCompoundDrawables draws a drawable only with the bounds already given to it.
                if (mIsSingleSelect) {
                    val drawable = resources?.getDrawable(R.drawable.selector_check_box)
                    drawable?.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }
                    holder.itemView.findViewById<CheckBox>(R.id.categoryChBox)?.setCompoundDrawables(drawable, null, null, null)
                } else {
                    val drawable = resources?.getDrawable(R.drawable.checkbox_selector_square)
                    drawable?.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }
                    //设置图片的方位
                    holder.itemView.findViewById<CheckBox>(R.id.categoryChBox)?.setCompoundDrawables(drawable, null, null, null)
                }
            }
        }

    /**
     * 关键字推荐
     */
    private val mKeyAdapter =
        object : BaseQuickAdapter<FilterCategoryBean, BaseViewHolder>(R.layout.item_search_key) {

            override fun convert(
                holder: BaseViewHolder,
                item: FilterCategoryBean
            ) {

                // Each keyword cell shows only the category name.
                holder.itemView.findViewById<TextView>(R.id.brandNameTv).text = item.categoryName

            }
        }

    /**
     * 构建品牌
     */
    fun buildCategory(
        itemList: ArrayList<SearchFilterType>,
        attrSize: Int,
        searchConditionOrder: ArrayList<String>,
        searchParam: SearchParam
    ) {

        mSearchParam = searchParam.clone()

        // Clears the latch so the rebind below can recompute it from fresh data.
        mIsHideCategoryList = false
        // indexOf returns -1 when the key is missing from the order list.
        categoryPos = searchConditionOrder.indexOf("categoryList") //当前筛选分类
        spuPos = searchConditionOrder.indexOf("goodsTypeList")

        functionCount = itemList.size - attrSize //功能点个数

        // If several category beans exist, the last one wins.
        itemList?.forEach {
            if (it is SearchFilterCategoryBean) {
                mCategoryFilterType = it
            }
        }

        // Pre-marks items found in their type's selectedFilter as focused, and items already
        // focused stay focused. For an unfocused item, selectedFilter must be non-null or the !!
        // throws.
        itemList?.forEach lit@{ searchFilterType ->
            searchFilterType.filterDataList?.forEach {
                it ?: return@forEach
                it.isFocusable = if (!it.isFocusable) searchFilterType.selectedFilter?.map { selected -> selected.filterId }!!.contains(it.filterId) else true
            }
        }


        // replaceData rebinds the grid, and that rebind recomputes mIsHideCategoryList and the
        // keyword section's visibility.
        mCategoryAdapter.replaceData(itemList)
        // Shows the grid wrapper when the list has items; an empty list leaves its visibility
        // unchanged.
        if (itemList != null && itemList.isNotEmpty() && itemList.size > 0) {
            findViewById<LinearLayout>(R.id.brandRecyclerViewLL)?.visibility = VISIBLE
        }
    }



    /**
     * 关键词
     */
    fun buildWord(categoryList: List<FilterCategoryBean>) {
        mKeyAdapter?.setNewData(categoryList)


        // The bottom line is updated only while keywords are not marked hidden. It follows
        // mIsHideCategoryList as set by the last grid binding.
        if (categoryList != null && categoryList.isNotEmpty() && categoryList.size > 0 && !mIsHideKeyWords) {
            findViewById<View>(R.id.headerBottomLineV)?.visibility = if (mIsHideCategoryList) GONE else VISIBLE
        }

        // The keyword row is hidden for an empty list and shown otherwise.
        if (categoryList == null || categoryList.isEmpty() || categoryList.size == 0) {
            findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = GONE
        } else {
            findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = VISIBLE
        }


    }

    /**
     * 更新 是否移除  已选中状态
     *  1. 全部清除 2. 保留商品类型外全部清除
     */
    fun updateSpecialItem(type: Int) {
        // Type 1 unfocuses every item of every type; type 2 skips goods-type beans; other values
        // do nothing. No notify is issued, so visible cells change on their next rebind.
        when (type) {
            1 ->
                mCategoryAdapter?.data?.forEach() { bean ->
                    bean?.filterDataList?.forEach { item -> item?.isFocusable = false }
                }
            2 ->
                mCategoryAdapter?.data?.forEach() { bean ->
                    if (bean is SearchFilterGoodsTypeBean) return@forEach
                    bean?.filterDataList?.forEach { item -> item?.isFocusable = false }
                }

        }
    }

}
