/*
 * Wraps either a category or a brand as one list row and reports that row's type to a multi-item
 * adapter.
 */
package com.cynolia.android.net.response

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 类型：1-分类，4-banner（分类带有非空banner列表时），其余为0
 */
class CategoryAndBrand(var category: Category? = null, var brand: Brand? = null) :
    MultiItemEntity {

    companion object {
        const val ITEM_TYPE_CATEGORY_WITH_TITLE = 1;
        const val ITEM_TYPE_BANNER = 4;
    }

    var selected: Boolean = false//分类选中

    /**
     * A non-empty banner list takes precedence over the category type, and a row with no category
     * gives 0.
     */
    override fun getItemType(): Int {
        val hasBanner = this.category?.bannerList?.isNotEmpty() ?: false
        return when {
            hasBanner -> ITEM_TYPE_BANNER
            category != null -> ITEM_TYPE_CATEGORY_WITH_TITLE
            else -> 0
        }
    }
}
