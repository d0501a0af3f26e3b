/*
 * A RecyclerView adapter that draws a search filter panel as one row per filter group.
 * setFilterData puts the fixed groups (type, category, brand, service tag, mechanism, project,
 * department) that have data first, then initOpenState adds one row per attribute. typeList maps
 * each row position to a group code, and attribute i sits at position CONSTANT_FILTER_COUNT + i.
 * Each row holds its own FilterItemAdapter grid, which stays capped at MAX_PUCK_COUNT items until
 * its arrow opens it; openStateArray keeps that state. Taps update the selection fields kept here
 * and post GetGoodsCountEvent and SyncFilterConditionEvent on EventBus. Until setFilterData runs,
 * getItemCount is 0.
 */
package com.cynolia.android.ui.adapter

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.eventbus.GetGoodsCountEvent
import com.cynolia.android.eventbus.SyncFilterConditionEvent
import com.cynolia.android.net.response.FilterAttrBean
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterBrandBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterDeptBean
import com.cynolia.android.net.response.FilterMechanismBean
import com.cynolia.android.net.response.FilterProjectBean
import com.cynolia.android.net.response.FilterServiceTagBean
import com.cynolia.android.net.response.FilterSpuTypeBean
import com.cynolia.android.net.response.SearchFilterBean
import org.greenrobot.eventbus.EventBus

//品牌
const val BRAND_FILTER_CONDITION = 0

//机构部门
const val DEPT_FILTER_CONDITION = 1

//属性
const val ATTR_FILTER_CONDITION = 3

//spu
const val SPU_FILTER_CONDITION = 4

//品类
const val CATEGORY_FILTER_CONDITION = 5

//机构简称
const val MECHANISM_FILTER_CONDITION = 6

//项目名称
const val PROJECT_FILTER_CONDITION = 7

//服务标签
const val SERVICE_FILTER_CONDITION = 2

/**
 * spuType and initSelectCategory seed the single-choice ids spuTypeSelectId and categorySelectId,
 * while initSelectBrand is turned into a pre-selected brand by the init block.
 */
class SearchResultFilterAdapter(
    private val spuType: Int?, private val initSelectCategory:Int?,private val initSelectBrand:Int?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds one flag per row, indexed by adapter position, and true means the row is open;
     * initOpenState sizes it to getItemCount. While it is null, `openStateArray?.get(position) ==
     * false` is false, so rows bind with no item limit.
     */
    private var openStateArray: Array<Boolean>? = null

    /**
     * Holds the views of one filter row: the group title, the comma-joined names of the current
     * choices, the expand arrow, the value grid and the divider.
     */
    class SearchFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var filterLayout: LinearLayout = itemView.findViewById(R.id.layout_filter)
        var filterName: TextView = itemView.findViewById(R.id.tv_filter_name)
        var filterHasSelect: TextView = itemView.findViewById(R.id.tv_filter_select_list)
        var filterArrow: TextView = itemView.findViewById(R.id.icon_filter_arrow)
        var filterGridView: RecyclerView = itemView.findViewById(R.id.tv_filter_grid)
        var dividerLine: View = itemView.findViewById(R.id.line_divider)
    }

    private var brandFilterList: List<FilterBrandBean>? = null
    /**
     * This is the largest brand grid index picked since the brand selection was last empty.
     * Binding opens the row when it is at least MAX_PUCK_COUNT, so a chosen brand past the
     * collapsed cut stays visible; it is not lowered when that brand is deselected while others
     * remain.
     */
    var brandSelectMaxIndex: Int? = null

    private var deptFilterList: List<FilterDeptBean>? = null

    /**
     * Same role as brandSelectMaxIndex, for the department row.
     */
    var deptSelectMaxIndex: Int? = null

    private var serviceTagFilterList: List<FilterServiceTagBean>? = null

    /**
     * Same role as brandSelectMaxIndex, for the service tag row.
     */
    var serviceTagSelectMaxIndex: Int? = null

    private var attrFilterList: List<FilterAttrBean>? = null

    private var  attrShow = false

    /**
     * This is the grid index of the chosen type. The in-adapter handler keeps the largest index
     * picked until deselection, while SpuTypeItemClickListener overwrites it with the tapped
     * index.
     */
    var spuTypeSelectIndex:Int? = null

    /**
     * This is the grid index of the chosen category, kept the same way as spuTypeSelectIndex, and
     * it is used to auto-open the category row.
     */
    var categorySelectIndex:Int? = null

    private var  mechanismFilterList: List<FilterMechanismBean>? = null

    /**
     * Same role as brandSelectMaxIndex, for the mechanism row.
     */
    var  mechanismSelectMaxIndex: Int? = null

    private var  projectFilterList: List<FilterProjectBean>? = null

    /**
     * Same role as brandSelectMaxIndex, for the project row.
     */
    var  projectSelectMaxIndex: Int? = null

    /**
     * This holds the single chosen type id; a value of null or 0 counts as no choice when binding.
     */
    var spuTypeSelectId:Int? = spuType

    /**
     * This holds the single chosen category id; a value of null or 0 counts as no choice when
     * binding.
     */
    var categorySelectId:Int? = initSelectCategory

    /**
     * Holds the chosen brand beans in tap order, and the hint text lists their names in that same
     * order.
     */
    var brandSelectList:ArrayList<FilterBrandBean> = arrayListOf()

    var serviceTagSelectList:ArrayList<FilterServiceTagBean> = arrayListOf()

    var deptSelectList:ArrayList<FilterDeptBean> = arrayListOf()

    /**
     * Holds one inner list of chosen values per attribute row, at index position -
     * CONSTANT_FILTER_COUNT.
     */
    var attrSelectList:ArrayList<ArrayList<FilterAttrValueBean>> = arrayListOf()

    var  mechanismSelectList:ArrayList<FilterMechanismBean> = arrayListOf()
    var  projectSelectList:ArrayList<FilterProjectBean> = arrayListOf()

    /**
     * Binding switches on typeList[position], so its size must match getItemCount; the literal
     * codes equal the *_FILTER_CONDITION constants above.
     */
    private var typeList:ArrayList<Int> = arrayListOf() // 0 品牌 1 科室 2 服务 3属性 4类型  5 分类 6机构  7检查项目


    /**
     * The pre-selected brand starts with an empty name; the brand branch of onBindViewHolder later
     * fills the name in from brandFilterList.
     */
    init {
        // 初始化接口传递的品牌id
        if (initSelectBrand != null && initSelectBrand !=0) {
            val bean = FilterBrandBean()
            bean.brandId = initSelectBrand
            bean.brandName = ""
            brandSelectList.add(bean)
        }
    }

    /**
     * CategoryItemClickListener also reads this list to find the hint name for a category id.
     */
    internal var categoryFilterList : List<FilterCategoryBean>? = null

    /**
     * SpuTypeItemClickListener also reads this list to find the hint name for a type id.
     */
    internal var spuTypeFilterList : List<FilterSpuTypeBean>? = null

    /**
     * Rebuilds the row layout from a server filter bean. For example, with an empty goodsTypeList,
     * non-empty categoryList and brandList, and two attributes, typeList becomes [5, 0, 3, 3],
     * CONSTANT_FILTER_COUNT becomes 2 and getItemCount returns 4. It does not notify the
     * RecyclerView.
     */
    fun setFilterData(filterBean: SearchFilterBean?){
        typeList.clear()
        // The count and typeList are reset on every call so that a second call does not add more
        // rows on top of the first.
        CONSTANT_FILTER_COUNT = 0

        if (filterBean != null) {

            // The order of these blocks fixes the order of the rows: type, category, brand,
            // service, mechanism, project, then department.
            spuTypeFilterList = filterBean.goodsTypeList
            if (!spuTypeFilterList.isNullOrEmpty()) {
                CONSTANT_FILTER_COUNT += 1
                // A group with a null or empty list gets no row, so both the count and typeList
                // skip it.
                typeList.add(4)
            }

            categoryFilterList = filterBean.categoryList
            if (!categoryFilterList.isNullOrEmpty()){
                CONSTANT_FILTER_COUNT += 1
                typeList.add(5)
            }

            brandFilterList = filterBean.brandList
            if (!brandFilterList.isNullOrEmpty()) {
                CONSTANT_FILTER_COUNT += 1
                typeList.add(0)
            }

            serviceTagFilterList = filterBean.serviceTags
            if (!serviceTagFilterList.isNullOrEmpty()) {
                CONSTANT_FILTER_COUNT += 1
                typeList.add(2)
            }

            mechanismFilterList = filterBean.mechanismList
            if (!mechanismFilterList.isNullOrEmpty()) {
                CONSTANT_FILTER_COUNT += 1
                typeList.add(6)
            }

            projectFilterList = filterBean.projectList
            if (!projectFilterList.isNullOrEmpty()) {
                CONSTANT_FILTER_COUNT += 1
                typeList.add(7)
            }

            deptFilterList = filterBean.deptList
            if (!deptFilterList.isNullOrEmpty()) {
                CONSTANT_FILTER_COUNT += 1
                typeList.add(1)
            }

            // The attribute rows are not added to typeList here; initOpenState adds one code 3 for
            // each attribute.
            attrFilterList = filterBean.attrList
        } else {
            // With a null bean the fixed lists keep their old values, but typeList and the count
            // are already 0, so getItemCount returns 0.
            attrFilterList = null
        }

        // This must come last, because it sizes openStateArray from the count worked out above.
        initOpenState()
    }

    /**
     * This counts the fixed rows that sit before the attribute rows. It is initialised when the
     * adapter is constructed, even though it is declared after setFilterData.
     */
    internal var CONSTANT_FILTER_COUNT = 0

    /**
     * Closes every row and adds one code 3 to typeList and one empty slot to attrSelectList for
     * each attribute. It adds to both lists and does not rebuild them, so it is meant to run right
     * after setFilterData has cleared typeList.
     */
    fun initOpenState(){
        openStateArray = Array(CONSTANT_FILTER_COUNT +(attrFilterList?.size?:0)){
            false
        }
        attrFilterList?.forEach { _ ->
            attrSelectList.add(arrayListOf<FilterAttrValueBean>())
            typeList.add(3)
        }
    }

    /**
     * Puts new empty lists in place of all multi-select lists and rebuilds attrSelectList with one
     * empty slot per attribute. It leaves spuTypeSelectId, categorySelectId, the index fields and
     * openStateArray unchanged, and it does not notify the RecyclerView.
     */
    fun clearSelectState(){
        brandSelectList = arrayListOf<FilterBrandBean>()
        deptSelectList = arrayListOf<FilterDeptBean>()
        attrSelectList = arrayListOf<ArrayList<FilterAttrValueBean>>()
        serviceTagSelectList = arrayListOf<FilterServiceTagBean>()
        mechanismSelectList = arrayListOf<FilterMechanismBean>()
        projectSelectList = arrayListOf<FilterProjectBean>()
        attrFilterList?.forEach { _ ->
            attrSelectList.add(arrayListOf<FilterAttrValueBean>())
        }
    }

    /**
     * Every row uses the same layout whatever the view type, because the group is chosen in
     * onBindViewHolder from typeList.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchFilterViewHolder {
        return SearchFilterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_result_filter, parent, false)
        )
    }


    companion object{
        /**
         * This is the number of items a closed row shows; the arrow appears only when a group has
         * more values than this.
         */
        const val MAX_PUCK_COUNT = 6
    }

    /**
     * This is the attribute count plus the fixed row count, for example 2 + 2 = 4.
     */
    override fun getItemCount(): Int {
        return (attrFilterList?.size ?: 0)  + CONSTANT_FILTER_COUNT
    }

    /**
     * Each bind creates a new FilterItemAdapter, so the grid's tap listener captures the lists and
     * position of this bind. Each branch sets visibility, title, item limit, arrow and hint, then
     * installs the listener.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SearchFilterViewHolder
        val itemAdapter =  FilterItemAdapter()

        // The grid uses three cells per line.
        viewHolder.filterGridView.layoutManager = GridLayoutManager(viewHolder.itemView.context,3 )
        viewHolder.filterGridView.adapter = itemAdapter

        // The codes are the ones setFilterData and initOpenState put in typeList; code 3 falls to
        // the else branch.
        when (typeList[position]) {
            5 -> { // 分类
                // An empty group hides its row and turns its divider transparent.
                viewHolder.filterLayout.visibility = if((categoryFilterList?.size?:0)>0) View.VISIBLE else View.GONE
                viewHolder.dividerLine.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, if((categoryFilterList?.size?:0)>0) R.color.placeholder else R.color.trans_all))
                viewHolder.filterName.text = "分类"
                // A false flag caps the grid; a true flag, or an array that is still null, shows
                // every item.
                if (openStateArray?.get(position) == false) itemAdapter.setMaxCount(MAX_PUCK_COUNT) else itemAdapter.cancelMaxLimit()
                // A choice at index 6 or beyond would be cut off by the cap, so the row is forced
                // open. For example, categorySelectIndex 7 gives no cap and sets the flag to true,
                // so the next arrow tap closes the row.
                if ((categorySelectIndex?:0)>= MAX_PUCK_COUNT) {
                    itemAdapter.cancelMaxLimit()
                    openStateArray?.set(position,true)
                }

                // The arrow appears only when there are more than 6 categories; with exactly 6
                // nothing is hidden.
                viewHolder.filterArrow.visibility = if((categoryFilterList?.size?:0)> MAX_PUCK_COUNT) View.VISIBLE else View.GONE
                // The listener reads the flag at tap time, turns the arrow to the new state,
                // switches the cap and redraws the grid, then flips the flag. position is the one
                // captured at bind time.
                viewHolder.filterArrow.setOnClickListener {
                    val itemOpenState = openStateArray?.get(position)?:false
                    rotateArrow(it,!itemOpenState)
                    if (!itemOpenState) {
                        itemAdapter.cancelMaxLimit()
                    } else {
                        itemAdapter.setMaxCount(MAX_PUCK_COUNT)
                    }
                    itemAdapter.notifyDataSetChanged()
                    openStateArray?.set(position,!itemOpenState)
                }

                // These are parallel lists, so grid index p means categoryIdList[p],
                // categoryNameList[p] and categoryFilterList[p].
                val categoryIdList = arrayListOf<Int?>()
                val categoryNameList = arrayListOf<String?>()
                categoryFilterList?.forEach {
                    categoryIdList.add(it.categoryId)
                    categoryNameList.add(it.categoryName)
                }

                // An id of 0 is treated the same as null, meaning no category is chosen.
                if (categorySelectId!=0&&categorySelectId!=null) {
                    itemAdapter.setSelect(arrayListOf(categorySelectId))
                    val threeCategoryName = categoryFilterList?.find { it.categoryId == categorySelectId }?.categoryName
                    val categoryName = "${threeCategoryName?:""}"
                    viewHolder.filterHasSelect.text = categoryName
                }else {
                    viewHolder.filterHasSelect.text = ""
                }

                itemAdapter.setList(categoryIdList, categoryNameList,object :AdapterClickListener{
                    override fun itemClick(p: Int) {

                        val clickId = categoryIdList[p]
                        // Tapping the chosen category clears it, and a select list holding only
                        // null highlights nothing.
                        if (clickId == categorySelectId) {
                            categorySelectId = null
                            categorySelectIndex = null
                            itemAdapter.setSelect(arrayListOf(categorySelectId))
                        }else {
                            categorySelectId = clickId
                            if (categorySelectId != null) {
                                // The index keeps the largest value picked. For example, picking
                                // index 8 and then index 2 keeps 8, so the row stays open on the
                                // next bind until the choice is cleared.
                                if ((categorySelectIndex) != null) {
                                    if (p>=(categorySelectIndex?:0)){
                                        categorySelectIndex = p
                                    }
                                }else {
                                    categorySelectIndex = p
                                }
                            }
                            itemAdapter.setSelect(arrayListOf(categorySelectId))
                        }

                        // If nothing is chosen, or the id is not in the list, the hint becomes "".
                        val threeCategoryName = categoryFilterList?.find { it.categoryId == categorySelectId }?.categoryName
                        viewHolder.filterHasSelect.text =
                            "${threeCategoryName?:""}"
                        updateGoodCount()
                        // This branch sends viewHolder.adapterPosition, while the other branches
                        // send the position captured at bind time.
                        syncFilterCondition(viewHolder.adapterPosition)
                    }
                })
            }

            // This branch works the same way as the category row, but uses spuTypeFilterList,
            // typeId, spuTypeSelectId and spuTypeSelectIndex.
            4 -> { // 类型
                viewHolder.filterLayout.visibility = if((spuTypeFilterList?.size?:0)>0) View.VISIBLE else View.GONE
                viewHolder.dividerLine.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, if((spuTypeFilterList?.size?:0)>0) R.color.placeholder else R.color.trans_all))
                viewHolder.filterName.text = "类型"
                if (openStateArray?.get(position) == false) itemAdapter.setMaxCount(MAX_PUCK_COUNT) else itemAdapter.cancelMaxLimit()
                // A chosen type at grid index 6 or beyond forces the row open, so it is not hidden
                // by the cap.
                if ((spuTypeSelectIndex?:0)>= MAX_PUCK_COUNT) {
                    itemAdapter.cancelMaxLimit()
                    openStateArray?.set(position,true)
                }

                viewHolder.filterArrow.visibility = if((spuTypeFilterList?.size?:0)> MAX_PUCK_COUNT) View.VISIBLE else View.GONE
                viewHolder.filterArrow.setOnClickListener {
                    val itemOpenState = openStateArray?.get(position)?:false
                    rotateArrow(it,!itemOpenState)
                    if (!itemOpenState) {
                        itemAdapter.cancelMaxLimit()
                    } else {
                        itemAdapter.setMaxCount(MAX_PUCK_COUNT)
                    }
                    itemAdapter.notifyDataSetChanged()
                    openStateArray?.set(position,!itemOpenState)
                }

                val typeIdList = arrayListOf<Int?>()
                val typeNameList = arrayListOf<String?>()
                spuTypeFilterList?.forEach {
                    typeIdList.add(it.typeId)
                    typeNameList.add(it.typeName)
                }

                // An id of 0 is treated the same as null, meaning no type is chosen.
                if (spuTypeSelectId!=0&&spuTypeSelectId!=null) {
                    itemAdapter.setSelect(arrayListOf(spuTypeSelectId))
                    val categoryName = spuTypeFilterList?.find { it.typeId == spuTypeSelectId }?.typeName
                    viewHolder.filterHasSelect.text = categoryName
                }else {
                    viewHolder.filterHasSelect.text = ""
                }

                itemAdapter.setList(typeIdList, typeNameList,object :AdapterClickListener{
                    override fun itemClick(p: Int) {

                        val clickId = typeIdList[p]
                        if (clickId == spuTypeSelectId) {
                            spuTypeSelectId = null
                            spuTypeSelectIndex = null
                            itemAdapter.setSelect(arrayListOf(spuTypeSelectId))
                        }else {
                            spuTypeSelectId = clickId
                            if (spuTypeSelectId != null) {
                                // The index keeps the largest value picked until the type is
                                // deselected, and then it is reset to null.
                                if ((spuTypeSelectIndex) != null) {
                                    if (p>=(spuTypeSelectIndex?:0)){
                                        spuTypeSelectIndex = p
                                    }
                                }else {
                                    spuTypeSelectIndex = p
                                }
                            }
                            itemAdapter.setSelect(arrayListOf(spuTypeSelectId))
                        }

                        // The hint is the chosen type's name, or "" when no type is chosen.
                        val typeName = spuTypeFilterList?.find { it.typeId == spuTypeSelectId }?.typeName
                        viewHolder.filterHasSelect.text =
                            "${typeName?:""}"
                        updateGoodCount()
                        syncFilterCondition(viewHolder.adapterPosition)
                    }
                })
            }

            // The brand row allows several choices at once, kept in brandSelectList, and each tap
            // toggles one brand.
            0 -> { //品牌
                viewHolder.filterLayout.visibility = if((brandFilterList?.size?:0)>0) View.VISIBLE else View.GONE
                viewHolder.dividerLine.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, if((brandFilterList?.size?:0)>0) R.color.placeholder else R.color.trans_all))
                viewHolder.filterName.text = "品牌"
                if (openStateArray?.get(position) == false) itemAdapter.setMaxCount(MAX_PUCK_COUNT) else itemAdapter.cancelMaxLimit()
                // If any chosen brand has a grid index of 6 or more, the row opens so that the
                // brand is visible.
                if ((brandSelectMaxIndex?:0)>= MAX_PUCK_COUNT) {
                    itemAdapter.cancelMaxLimit()
                    openStateArray?.set(position,true)
                }
                viewHolder.filterArrow.visibility = if((brandFilterList?.size?:0)> MAX_PUCK_COUNT) View.VISIBLE else View.GONE
                viewHolder.filterArrow.setOnClickListener {
                    val itemOpenState = openStateArray?.get(position)?:false
                    rotateArrow(it,!itemOpenState)
                    if (!itemOpenState) {
                        itemAdapter.cancelMaxLimit()
                    } else {
                        itemAdapter.setMaxCount(MAX_PUCK_COUNT)
                    }
                    itemAdapter.notifyDataSetChanged()
                    openStateArray?.set(position,!itemOpenState)
                }

                val brandIdList = arrayListOf<Int?>()
                val brandNameList = arrayListOf<String?>()
                brandFilterList?.forEach {
                    brandIdList.add(it.brandId)
                    brandNameList.add(it.brandName)
                }
                // The highlight and the hint are rebuilt from brandSelectList on every bind, not
                // from the grid's own state.
                if(brandSelectList.isNotEmpty()) {
                    val selectIds = brandSelectList.map {
                        it.brandId
                    }
                    itemAdapter.setSelect(selectIds)
                    val hasSelect = brandSelectList.map {
                        it.brandName
                    }.toMutableList()

                    // This fills in the brand added by init with an empty name. If initSelectBrand
                    // is still the first choice and its name is blank, the name is looked up in
                    // brandFilterList, or set to "" if the brand is not there.
                    if (selectIds.isNotEmpty() && selectIds[0] == initSelectBrand) {
                        if (hasSelect.isNotEmpty() && TextUtils.isEmpty(hasSelect[0])) {
                            val brandName = brandFilterList?.find { it.brandId==initSelectBrand }?.brandName?:""
                            hasSelect[0] = brandName
                        }
                    }

                    // Names such as ["A", "B"] become "A, B".
                    viewHolder.filterHasSelect.text = hasSelect.toString().substring(1,hasSelect.toString().length-1)
                }else {
                    viewHolder.filterHasSelect.text = ""
                }
                itemAdapter.setList(brandIdList, brandNameList,object :AdapterClickListener{
                    override fun itemClick(p: Int) {
                        // The tapped index p points to the same brand in brandFilterList as in
                        // brandIdList, because both come from one pass over the list.
                        val clickBrand = brandFilterList?.get(p)
                        clickBrand?.let { it ->
                            val selectIdList = brandSelectList.map {
                                it.brandId
                            }
                            // A brand counts as chosen when its id matches; the stored bean with
                            // that id is removed, so a choice added by init with a blank name is
                            // also removed.
                            if (selectIdList.contains(it.brandId)) {
                                brandSelectList.remove(brandSelectList.first { position->
                                    position.brandId == it.brandId
                                })
                            }else {
                                brandSelectList.add(clickBrand)
                            }

                            // For example, picking indexes 2 and 9 gives 9; deselecting 9 while 2
                            // is still chosen keeps 9; deselecting every brand resets it to null.
                            if (brandSelectList.isNotEmpty()) {
                                if (brandSelectMaxIndex != null) {
                                    if (p>(brandSelectMaxIndex?:-1)){
                                        brandSelectMaxIndex = p
                                    }
                                }else {
                                    brandSelectMaxIndex = p
                                }
                            }else {
                                brandSelectMaxIndex = null
                            }

                            itemAdapter.setSelect(brandSelectList.map {
                                it.brandId
                            })
                        }

                        val hasSelect = brandSelectList.map {
                            // A chosen brand with a blank name, such as the one added by init,
                            // shows its name from brandFilterList, or "" if it is not found.
                            if (TextUtils.isEmpty(it.brandName)) brandFilterList?.find { b -> b.brandId == it.brandId }?.brandName ?: "" else it.brandName
                        }
                        viewHolder.filterHasSelect.text =
                            hasSelect.toString().substring(1,hasSelect.toString().length-1)
                        updateGoodCount()
                        syncFilterCondition(position)
                    }
                })
            }

            // Service tags allow several choices and are matched by their type field, which also
            // serves as the grid id.
            2 -> {//服务
                viewHolder.filterLayout.visibility = if((serviceTagFilterList?.size?:0)>0) View.VISIBLE else View.GONE
                viewHolder.dividerLine.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, if((serviceTagFilterList?.size?:0)>0) R.color.placeholder else R.color.trans_all))
                viewHolder.filterName.text = "服务"
                if (openStateArray?.get(position) == false) itemAdapter.setMaxCount(MAX_PUCK_COUNT) else itemAdapter.cancelMaxLimit()
                // A chosen tag at grid index 6 or beyond forces the row open.
                if ((serviceTagSelectMaxIndex?:0)>= MAX_PUCK_COUNT) {
                    itemAdapter.cancelMaxLimit()
                    openStateArray?.set(position,true)
                }

                viewHolder.filterArrow.visibility = if((serviceTagFilterList?.size?:0)> MAX_PUCK_COUNT) View.VISIBLE else View.GONE
                viewHolder.filterArrow.setOnClickListener {
                    val itemOpenState = openStateArray?.get(position)?:false
                    rotateArrow(it,!itemOpenState)
                    if (!itemOpenState) {
                        itemAdapter.cancelMaxLimit()
                    } else {
                        itemAdapter.setMaxCount(MAX_PUCK_COUNT)
                    }
                    itemAdapter.notifyDataSetChanged()
                    openStateArray?.set(position,!itemOpenState)
                }


                val typeIdList = arrayListOf<Int?>()
                val typeNameList = arrayListOf<String?>()
                serviceTagFilterList?.forEach {
                    typeIdList.add(it.type)
                    typeNameList.add(it.name)
                }
                if(serviceTagSelectList.isNotEmpty()) {
                    itemAdapter.setSelect(serviceTagSelectList.map {
                        it.type
                    })
                    val joinToString = serviceTagSelectList.map {
                        it.name
                    }
                    viewHolder.filterHasSelect.text =
                        joinToString.toString().substring(1,joinToString.toString().length-1)
                }else {
                    viewHolder.filterHasSelect.text = ""
                }
                itemAdapter.setList(typeIdList, typeNameList,object :AdapterClickListener{
                    override fun itemClick(p: Int) {
                        // The tapped index p points to serviceTagFilterList[p], because typeIdList
                        // was built from that list in the same order.
                        val clickTag = serviceTagFilterList?.get(p)
                        clickTag?.let { it ->
                            val selectIdList = serviceTagSelectList.map {
                                it.type
                            }
                            // Tapping a tag whose type is already chosen removes the stored entry;
                            // any other tap adds the tag.
                            if (selectIdList.contains(it.type)) {
                                serviceTagSelectList.remove(serviceTagSelectList.first { position->
                                    position.type == it.type
                                })
                            }else {
                                serviceTagSelectList.add(clickTag)
                            }

                            // This is the largest tapped index while any tag is chosen, and it is
                            // reset to null once none is chosen.
                            if (serviceTagSelectList.isNotEmpty()) {
                                if (serviceTagSelectMaxIndex != null) {
                                    if (p>(serviceTagSelectMaxIndex?:-1)){
                                        serviceTagSelectMaxIndex = p
                                    }
                                }else {
                                    serviceTagSelectMaxIndex = p
                                }
                            }else {
                                serviceTagSelectMaxIndex = null
                            }

                            itemAdapter.setSelect(serviceTagSelectList.map {
                                it.type
                            })

                        }

                        // The hint lists the chosen tag names without brackets, or shows "" when
                        // none is chosen.
                        viewHolder.filterHasSelect.text =
                            serviceTagSelectList.map {
                                it.name
                            }.toString().substring(1,serviceTagSelectList.map {
                                it.name
                            }.toString().length-1)

                        updateGoodCount()
                        syncFilterCondition(position)
                    }
                })
            }

            // Projects allow several choices and are matched by projectId; this branch mirrors the
            // service tag row.
            7 -> { // 检查项目
                viewHolder.filterLayout.visibility = if((projectFilterList?.size?:0)>0) View.VISIBLE else View.GONE
                viewHolder.dividerLine.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, if((projectFilterList?.size?:0)>0) R.color.placeholder else R.color.trans_all))
                viewHolder.filterName.text = "检查项目"
                if (openStateArray?.get(position) == false) itemAdapter.setMaxCount(MAX_PUCK_COUNT) else itemAdapter.cancelMaxLimit()
                // A chosen project at grid index 6 or beyond forces the row open.
                if ((projectSelectMaxIndex?:0)>= MAX_PUCK_COUNT) {
                    itemAdapter.cancelMaxLimit()
                    openStateArray?.set(position,true)
                }

                viewHolder.filterArrow.visibility = if((projectFilterList?.size?:0)> MAX_PUCK_COUNT) View.VISIBLE else View.GONE
                viewHolder.filterArrow.setOnClickListener {
                    val itemOpenState = openStateArray?.get(position)?:false
                    rotateArrow(it,!itemOpenState)
                    if (!itemOpenState) {
                        itemAdapter.cancelMaxLimit()
                    } else {
                        itemAdapter.setMaxCount(MAX_PUCK_COUNT)
                    }
                    itemAdapter.notifyDataSetChanged()
                    openStateArray?.set(position,!itemOpenState)
                }

                val typeIdList = arrayListOf<Int?>()
                val typeNameList = arrayListOf<String?>()
                projectFilterList?.forEach {
                    typeIdList.add(it.projectId)
                    typeNameList.add(it.projectName)
                }

                if(projectSelectList.isNotEmpty()) {
                    itemAdapter.setSelect(projectSelectList.map {
                        it.projectId
                    })
                    val joinToString = projectSelectList.map {
                        it.projectName
                    }
                    viewHolder.filterHasSelect.text =
                        joinToString.toString().substring(1,joinToString.toString().length-1)
                }else {
                    viewHolder.filterHasSelect.text = ""
                }

                itemAdapter.setList(typeIdList, typeNameList,object :AdapterClickListener{
                    override fun itemClick(p: Int) {
                        val clickTag = projectFilterList?.get(p)
                        clickTag?.let { it ->
                            val selectIdList = projectSelectList.map {
                                it.projectId
                            }
                            // Tapping an already chosen projectId removes the stored entry; any
                            // other tap adds the project.
                            if (selectIdList.contains(it.projectId)) {
                                projectSelectList.remove(projectSelectList.first { position->
                                    position.projectId == it.projectId
                                })
                            }else {
                                projectSelectList.add(clickTag)
                            }

                            // This is the largest tapped index while any project is chosen, and it
                            // is reset to null once none is chosen.
                            if (projectSelectList.isNotEmpty()) {
                                if (projectSelectMaxIndex != null) {
                                    if (p>(projectSelectMaxIndex?:-1)){
                                        projectSelectMaxIndex = p
                                    }
                                }else {
                                    projectSelectMaxIndex = p
                                }
                            }else {
                                projectSelectMaxIndex = null
                            }

                            itemAdapter.setSelect(projectSelectList.map {
                                it.projectId
                            })

                        }

                        viewHolder.filterHasSelect.text =
                            projectSelectList.map {
                                it.projectName
                            }.toString().substring(1,projectSelectList.map {
                                it.projectName
                            }.toString().length-1)

                        updateGoodCount()
                        syncFilterCondition(position)
                    }
                })
            }

            // Departments allow several choices and are matched by departmentId; this branch
            // mirrors the service tag row.
            1 -> {// 科室
                viewHolder.filterLayout.visibility = if(deptFilterList?.size?:0>0) View.VISIBLE else View.GONE
                viewHolder.dividerLine.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, if((deptFilterList?.size?:0)>0) R.color.placeholder else R.color.trans_all))
                viewHolder.filterName.text = "科室"
                if (openStateArray?.get(position) == false) itemAdapter.setMaxCount(MAX_PUCK_COUNT) else itemAdapter.cancelMaxLimit()
                // A chosen department at grid index 6 or beyond forces the row open.
                if ((deptSelectMaxIndex?:0)>= MAX_PUCK_COUNT) {
                    itemAdapter.cancelMaxLimit()
                    openStateArray?.set(position,true)
                }
                viewHolder.filterArrow.visibility = if((deptFilterList?.size?:0)> MAX_PUCK_COUNT) View.VISIBLE else View.GONE
                viewHolder.filterArrow.setOnClickListener {
                    val itemOpenState = openStateArray?.get(position)?:false
                    rotateArrow(it,!itemOpenState)
                    if (!itemOpenState) {
                        itemAdapter.cancelMaxLimit()
                    } else {
                        itemAdapter.setMaxCount(MAX_PUCK_COUNT)
                    }
                    itemAdapter.notifyDataSetChanged()
                    openStateArray?.set(position,!itemOpenState)
                }

                val deptIdList = arrayListOf<Int?>()
                val deptNameList = arrayListOf<String?>()
                deptFilterList?.forEach {
                    deptIdList.add(it.departmentId)
                    deptNameList.add(it.departmentName)
                }
                if(deptSelectList.isNotEmpty()) {
                    itemAdapter.setSelect(deptSelectList.map {
                        it.departmentId
                    })
                    val selectList = deptSelectList.map {
                        it.departmentName
                    }
                    viewHolder.filterHasSelect.text =
                        selectList.toString().substring(1,selectList.toString().length-1)
                }else {
                    viewHolder.filterHasSelect.text = ""
                }
                itemAdapter.setList(deptIdList, deptNameList,object :AdapterClickListener{
                    override fun itemClick(p: Int) {
                        val clickDept = deptFilterList?.get(p)
                        clickDept?.let { it ->
                            val selectIdList = deptSelectList.map {
                                it.departmentId
                            }
                            // Tapping an already chosen departmentId removes the stored entry; any
                            // other tap adds the department.
                            if (selectIdList.contains(it.departmentId)) {
                                deptSelectList.remove(deptSelectList.first { position->
                                    position.departmentId == it.departmentId
                                })
                            }else {
                                deptSelectList.add(clickDept)
                            }

                            // This is the largest tapped index while any department is chosen, and
                            // it is reset to null once none is chosen.
                            if (deptSelectList.isNotEmpty()) {
                                if (deptSelectMaxIndex != null) {
                                    if (p>(deptSelectMaxIndex?:-1)){
                                        deptSelectMaxIndex = p
                                    }
                                }else {
                                    deptSelectMaxIndex = p
                                }
                            }else {
                                deptSelectMaxIndex = null
                            }

                            itemAdapter.setSelect(deptSelectList.map {
                                it.departmentId
                            })

                        }
                        val hasSelect = deptSelectList.map {
                            it.departmentName
                        }.toString()
                        // The brackets from List.toString are cut off, so an empty selection shows
                        // "".
                        viewHolder.filterHasSelect.text = hasSelect.substring(1,hasSelect.length-1)

                        updateGoodCount()
                        syncFilterCondition(position)
                    }
                })
            }

            // Mechanisms allow several choices and are matched by mechanismId; this branch mirrors
            // the service tag row.
            6 -> {// 机构
                viewHolder.filterLayout.visibility = if((mechanismFilterList?.size?:0)>0) View.VISIBLE else View.GONE
                viewHolder.dividerLine.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, if((mechanismFilterList?.size?:0)>0) R.color.placeholder else R.color.trans_all))
                viewHolder.filterName.text = "机构"
                if (openStateArray?.get(position) == false) itemAdapter.setMaxCount(MAX_PUCK_COUNT) else itemAdapter.cancelMaxLimit()
                // A chosen mechanism at grid index 6 or beyond forces the row open.
                if ((mechanismSelectMaxIndex?:0)>= MAX_PUCK_COUNT) {
                    itemAdapter.cancelMaxLimit()
                    openStateArray?.set(position,true)
                }
                viewHolder.filterArrow.visibility = if((mechanismFilterList?.size?:0)> MAX_PUCK_COUNT) View.VISIBLE else View.GONE
                viewHolder.filterArrow.setOnClickListener {
                    val itemOpenState = openStateArray?.get(position)?:false
                    rotateArrow(it,!itemOpenState)
                    if (!itemOpenState) {
                        itemAdapter.cancelMaxLimit()
                    } else {
                        itemAdapter.setMaxCount(MAX_PUCK_COUNT)
                    }
                    itemAdapter.notifyDataSetChanged()
                    openStateArray?.set(position,!itemOpenState)
                }

                val mechanismIdList = arrayListOf<Int?>()
                val mechanismNameList = arrayListOf<String?>()
                mechanismFilterList?.forEach {
                    mechanismIdList.add(it.mechanismId)
                    mechanismNameList.add(it.mechanismName)
                }
                if(mechanismSelectList.isNotEmpty()) {
                    itemAdapter.setSelect(mechanismSelectList.map {
                        it.mechanismId
                    })
                    val selectList = mechanismSelectList.map {
                        it.mechanismName
                    }
                    viewHolder.filterHasSelect.text =
                        selectList.toString().substring(1,selectList.toString().length-1)
                }else {
                    viewHolder.filterHasSelect.text = ""
                }
                itemAdapter.setList(mechanismIdList, mechanismNameList,object :AdapterClickListener{
                    override fun itemClick(p: Int) {
                        val clickBrand = mechanismFilterList?.get(p)
                        clickBrand?.let { it ->
                            val selectIdList = mechanismSelectList.map {
                                it.mechanismId
                            }
                            // Tapping an already chosen mechanismId removes the stored entry; any
                            // other tap adds the mechanism.
                            if (selectIdList.contains(it.mechanismId)) {
                                mechanismSelectList.remove(mechanismSelectList.first { position->
                                    position.mechanismId == it.mechanismId
                                })
                            }else {
                                mechanismSelectList.add(clickBrand)
                            }

                            // This is the largest tapped index while any mechanism is chosen, and
                            // it is reset to null once none is chosen.
                            if (mechanismSelectList.isNotEmpty()) {
                                if (mechanismSelectMaxIndex != null) {
                                    if (p>(mechanismSelectMaxIndex?:-1)){
                                        mechanismSelectMaxIndex = p
                                    }
                                }else {
                                    mechanismSelectMaxIndex = p
                                }
                            }else {
                                mechanismSelectMaxIndex = null
                            }

                            itemAdapter.setSelect(mechanismSelectList.map {
                                it.mechanismId
                            })

                        }
                        val hasSelect = mechanismSelectList.map {
                            it.mechanismName
                        }
                        viewHolder.filterHasSelect.text =
                            hasSelect.toString().substring(1,hasSelect.toString().length-1)
                        updateGoodCount()
                        syncFilterCondition(position)
                    }
                })
            }

            else -> {
                // Attribute rows always use the placeholder divider colour, even when the row is
                // hidden.
                viewHolder.dividerLine.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context,  R.color.placeholder))
                // With 3 fixed rows, the row at position 5 shows attribute 2.
                val attrBean = attrFilterList?.get(position - CONSTANT_FILTER_COUNT)
                val valueList = attrBean?.valueList
                viewHolder.filterLayout.visibility = if((valueList?.size?:0)>0) View.VISIBLE else View.GONE
                viewHolder.filterName.text = attrBean?.attrName?:"-"


                // Attribute rows keep no max index, so a choice past the cap does not open the row
                // by itself.
                if (openStateArray?.get(position) == false) itemAdapter.setMaxCount(MAX_PUCK_COUNT) else itemAdapter.cancelMaxLimit()
                viewHolder.filterArrow.visibility = if((valueList?.size?:0)> MAX_PUCK_COUNT) View.VISIBLE else View.GONE
                viewHolder.filterArrow.setOnClickListener {
                    val itemOpenState = openStateArray?.get(position)?:false
                    rotateArrow(it,!itemOpenState)
                    if (!itemOpenState) {
                        itemAdapter.cancelMaxLimit()
                    } else {
                        itemAdapter.setMaxCount(MAX_PUCK_COUNT)
                    }
                    itemAdapter.notifyDataSetChanged()
                    openStateArray?.set(position,!itemOpenState)
                }

                val idList = arrayListOf<Int?>()
                val nameList = arrayListOf<String?>()
                valueList?.forEach {
                    idList.add(it.attrValueId)
                    nameList.add(it.attrValueName)
                }
                // The slot is read only when attrSelectList has entries; otherwise the hint is
                // cleared.
                if (attrSelectList.size>0) {
                    val selectList = attrSelectList[position-CONSTANT_FILTER_COUNT]
                    if(selectList.isNotEmpty()) {
                        itemAdapter.setSelect(selectList.map {
                            it.attrValueId
                        })
                        val attrSelectText = selectList.map {
                            it.attrValueName
                        }
                        viewHolder.filterHasSelect.text =
                            attrSelectText.toString().substring(1,attrSelectText.toString().length-1)
                    }else {
                        viewHolder.filterHasSelect.text = ""
                    }

                }else {
                    viewHolder.filterHasSelect.text = ""
                }

                itemAdapter.setList(idList, nameList,object :AdapterClickListener{
                    // The handler reads the slot again at tap time, so it uses the new lists put
                    // in place by clearSelectState. If there is no slot, it returns before posting
                    // any event.
                    override fun itemClick(p: Int) {
                        // selections of this attribute row
                        val selectList = attrSelectList.getOrNull(position-CONSTANT_FILTER_COUNT) ?: return
                        val clickValue = valueList?.get(p)
                        clickValue?.let { it ->
                            val selectIdList = selectList.map {
                                it.attrValueId
                            }
                            if (selectIdList.contains(it.attrValueId)) {
                                // Tapping an already chosen attrValueId removes the stored value;
                                // any other tap adds it.
                                selectList.remove(selectList.first { value->
                                    value.attrValueId == it.attrValueId
                                })
                            }else {
                                selectList.add(clickValue)
                            }

                            itemAdapter.setSelect(selectList.map {
                                it.attrValueId
                            })
                        }

                        val hasSelect = selectList.map {
                            it.attrValueName
                        }
                        viewHolder.filterHasSelect.text =
                            hasSelect.toString().substring(1,hasSelect.toString().length-1)
                        // Both events are posted after every handled tap, whether it selected or
                        // deselected a value.
                        updateGoodCount()
                        syncFilterCondition(position)
                    }
                })
            }
        }
    }

    /**
     * Posts GetGoodsCountEvent(true) on the default EventBus; every tap handler in this adapter
     * and AttrValueItemClickListener calls it.
     */
    internal fun updateGoodCount(){
        EventBus.getDefault().post(GetGoodsCountEvent(true))
    }

    /**
     * Posts SyncFilterConditionEvent with the row position it is given; the callers pass that
     * row's position.
     */
    internal fun syncFilterCondition(pos:Int){
        EventBus.getDefault().post(SyncFilterConditionEvent(pos))
    }

    /**
     * With reset true, meaning the row is opening, the arrow turns from 0 to -180 degrees; with
     * false it turns back from -180 to 0. Both turns take 300 ms.
     */
    private fun rotateArrow(arrow: View,reset:Boolean){
        val rotateAnimation = if (reset) ObjectAnimator.ofFloat(arrow,"rotation",0f,-180f) else ObjectAnimator.ofFloat(arrow,"rotation",-180f,0f)
        rotateAnimation.duration = 300
        rotateAnimation.start()
    }
}
