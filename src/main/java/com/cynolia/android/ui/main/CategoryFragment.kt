package com.cynolia.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.material.tabs.TabLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.eventbus.CategoryRefreshEvent
import com.cynolia.android.eventbus.GoSearchEvent
import com.cynolia.android.net.request.BrandListRequest
import com.cynolia.android.net.request.CategoryListRequest
import com.cynolia.android.net.request.SpuTypesRequest
import com.cynolia.android.net.response.Brand
import com.cynolia.android.net.response.BrandListResponse
import com.cynolia.android.net.response.Category
import com.cynolia.android.net.response.CategoryListResponse
import com.cynolia.android.net.response.SpuType
import com.cynolia.android.net.response.SpuTypeListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.util.ImageUtil
import com.cynolia.android.view.LoadContainer
import com.cynolia.library.view.BaseLoadContainer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 分类 (tab 1 of HomeActivity). Goods types (spu types) run along the top when the backend has
 * any; the first-level categories of the chosen type on the left; on the right the second-level
 * categories of the chosen one, each as a title over its third-level categories. A first-level
 * entry of brand type lists the brands instead. A category opens the search result of that
 * category, a brand its showroom when it has one, else the search result of that brand.
 */
class CategoryFragment : BaseFragment() {

    /** The goods type chosen on top; null when the backend gives none. */
    private var spuType: Int? = null
    private var spuTypes: List<SpuType> = emptyList()
    private var categories: List<Category> = emptyList()
    private var loaded = false

    private val firstAdapter = object : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_category_name) {
        override fun convert(helper: BaseViewHolder, item: Category?) {
            item ?: return
            helper.itemView.findViewById<TextView>(R.id.item_category_name)?.apply {
                text = item.categoryName
                setTextColor(ContextCompat.getColor(context, if (item.selected) R.color.blue_light else R.color.color_000))
            }
        }
    }

    private val secondAdapter = SecondAdapter()

    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initListener() {
        if (!newCreateFlag) return
        val root = view ?: return
        root.findViewById<TextView>(R.id.category_search)?.setOnClickListener(this)
        root.findViewById<RecyclerView>(R.id.category_first_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = firstAdapter
        }
        firstAdapter.setOnItemClickListener { _, _, position ->
            categories.getOrNull(position)?.let { selectFirst(it) }
        }
        root.findViewById<RecyclerView>(R.id.category_second_rv)?.apply {
            layoutManager = GridLayoutManager(context, SPAN_COUNT).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        if (secondAdapter.getItem(position)?.itemType == TYPE_TITLE) SPAN_COUNT else 1
                }
            }
            adapter = secondAdapter
        }
        secondAdapter.setOnItemClickListener { _, _, position ->
            val cell = secondAdapter.getItem(position) ?: return@setOnItemClickListener
            cell.category?.let { openCategory(it) }
            cell.brand?.let { openBrand(it) }
        }
        root.findViewById<TabLayout>(R.id.category_spu_tabs)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val type = spuTypes.getOrNull(tab?.position ?: -1)?.typeId
                if (type != spuType) {
                    spuType = type
                    root.findViewById<LoadContainer>(R.id.category_lc)?.showLoading()
                    requestCategories()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        root.findViewById<LoadContainer>(R.id.category_lc)?.setOnLoadListener(object :
            BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                // The goods types are asked once; a reload asks the categories again.
                if (spuTypes.isEmpty()) requestSpuTypes() else requestCategories()
            }
        })
    }

    override fun doLogic() {
        // The tab is added hidden when the home screen opens; it loads when it is first shown
        // (CategoryRefreshEvent).
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.category_search -> EventBus.getDefault().post(GoSearchEvent(null))
        }
    }

    /**
     * Posted each time the tab is shown: the first time loads, a forced one loads again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCategory(event: CategoryRefreshEvent) {
        if (loaded && !event.force) return
        view?.findViewById<LoadContainer>(R.id.category_lc)?.apply {
            showLoading()
            load()
        }
    }

    private fun requestSpuTypes() {
        SpuTypesRequest().requestAsync(Any(), object : BaseCallback<SpuTypeListResponse>(false) {
            override fun onSuccess(response: SpuTypeListResponse?, userCore: UserCore?) {
                spuTypes = response?.data.orEmpty().filter { it.typeId != null }
                showSpuTabs()
            }

            // Without goods types the categories of all types are shown.
            override fun onLoadEnd(isSuccess: Boolean?) {
                requestCategories()
            }
        })
    }

    private fun showSpuTabs() {
        val tabs = view?.findViewById<TabLayout>(R.id.category_spu_tabs) ?: return
        tabs.removeAllTabs()
        spuTypes.forEach { tabs.addTab(tabs.newTab().setText(it.typeName), false) }
        tabs.visibility = if (spuTypes.size > 1) View.VISIBLE else View.GONE
        spuType = spuTypes.firstOrNull()?.typeId
        tabs.getTabAt(0)?.select()
    }

    private fun requestCategories() {
        val lc = view?.findViewById<LoadContainer>(R.id.category_lc)
        val type = spuType
        CategoryListRequest().requestAsync(CategoryListRequest.Param(type), object : CallBackWithLC<CategoryListResponse>(lc) {
            override fun onSuccess(response: CategoryListResponse?, userCore: UserCore?) {
                // An answer for a type that is no longer chosen is dropped.
                if (type != spuType) return
                super.onSuccess(response, userCore)
                loaded = true
                categories = response?.data.orEmpty().filterNotNull()
                categories.forEach { it.selected = false }
                firstAdapter.replaceData(categories)
                val first = categories.firstOrNull()
                if (first == null) {
                    secondAdapter.replaceData(emptyList())
                    lc?.showEmpty()
                } else {
                    selectFirst(first)
                }
            }
        })
    }

    /**
     * Marks the first-level entry chosen and fills the right side with what it holds.
     */
    private fun selectFirst(category: Category) {
        categories.forEach { it.selected = it === category }
        firstAdapter.notifyDataSetChanged()
        view?.findViewById<RecyclerView>(R.id.category_second_rv)?.scrollToPosition(0)
        if (category.brandType) {
            requestBrands()
        } else {
            secondAdapter.replaceData(categoryCells(category))
        }
    }

    private fun requestBrands() {
        val type = spuType
        BrandListRequest().requestAsync(BrandListRequest.Param(type), object : BaseCallback<BrandListResponse>() {
            override fun onSuccess(response: BrandListResponse?, userCore: UserCore?) {
                // Dropped when the type or the first-level entry has changed meanwhile.
                if (type != spuType || categories.firstOrNull { it.selected }?.brandType != true) return
                secondAdapter.replaceData(brandCells(response?.data.orEmpty()))
            }
        })
    }

    private fun openCategory(category: Category) {
        val categoryId = category.vCategoryId ?: return
        startActivity(Intent(requireContext(), NewSearchResultActivity::class.java).apply {
            putExtra("search_type", 1)
            putExtra("search_key_id", categoryId.toString())
            putExtra("search_keywords", category.categoryName)
        })
    }

    /**
     * A brand with a showroom opens it; the others open their search result. Both take the same
     * extras.
     */
    private fun openBrand(brand: Brand) {
        val target = if (brand.hasBrandShowroom) BrandRoomActivity::class.java else NewSearchResultActivity::class.java
        startActivity(Intent(requireContext(), target).apply {
            putExtra("search_keywords", brand.brandName)
            putExtra("search_key_id", brand.brandId.toString())
            putExtra("search_type", 2)
        })
    }

    /**
     * A row of the right side: a title over a group, or a category or brand to open.
     */
    private class Cell(
        val title: String? = null,
        val category: Category? = null,
        val brand: Brand? = null
    ) : MultiItemEntity {
        override fun getItemType(): Int = if (title != null) TYPE_TITLE else TYPE_CELL
    }

    private class SecondAdapter : BaseMultiItemQuickAdapter<Cell, BaseViewHolder>(ArrayList()) {
        init {
            addItemType(TYPE_TITLE, R.layout.item_category_name)
            addItemType(TYPE_CELL, R.layout.item_chosen_category)
        }

        override fun convert(helper: BaseViewHolder, item: Cell?) {
            item ?: return
            if (item.itemType == TYPE_TITLE) {
                helper.itemView.findViewById<TextView>(R.id.item_category_name)?.text = item.title
                return
            }
            helper.itemView.findViewById<TextView>(R.id.name)?.text =
                item.category?.categoryName ?: item.brand?.brandName
            helper.itemView.findViewById<ImageView>(R.id.img)?.let {
                ImageUtil.showImage(mContext, item.category?.url ?: item.brand?.logo?.uri, it)
            }
        }
    }

    companion object {
        private const val SPAN_COUNT = 3
        private const val TYPE_TITLE = 1
        private const val TYPE_CELL = 2

        /**
         * Each second-level category with children becomes a title over its children; one without
         * children is a category to open itself.
         */
        private fun categoryCells(first: Category): List<Cell> {
            val cells = ArrayList<Cell>()
            first.childCategoryList.orEmpty().filterNotNull().forEach { second ->
                val children = second.childCategoryList.orEmpty().filterNotNull()
                if (children.isEmpty()) {
                    cells.add(Cell(category = second))
                } else {
                    cells.add(Cell(title = second.categoryName ?: ""))
                    children.forEach { cells.add(Cell(category = it)) }
                }
            }
            return cells
        }

        /**
         * A brand with child brands is a group (e.g. an initial letter) over them; the others are
         * brands to open.
         */
        private fun brandCells(brands: List<Brand>): List<Cell> {
            val cells = ArrayList<Cell>()
            brands.forEach { brand ->
                val children = brand.childBrandList.orEmpty().filterNotNull()
                if (children.isEmpty()) {
                    cells.add(Cell(brand = brand))
                } else {
                    cells.add(Cell(title = brand.brandName ?: ""))
                    children.forEach { cells.add(Cell(brand = it)) }
                }
            }
            return cells
        }
    }
}
