/*
 * Models a page of filter results: filter groups, an optional SKU list and a next-page flag. Each
 * FilterItem keeps the server's selectedIdList apart from a mutable working copy, mCurSubIdSet.
 * initCurSubIdMap must run before setIsExpend or resetMultiple, which do nothing while that copy
 * is null. selectedItemName reads the original selectedIdList, not the working copy.
 */
package com.cynolia.android.net.response

import com.cynolia.common.bean.SKU

/**
 * 筛选结果
 */
data class SearchFilterDataNew(
        var filterItemList: ArrayList<FilterItem>,
        var skuList: ArrayList<SKU>?,
        var hasNextPage:Boolean
) {

    data class FilterItem(
            var id: String?,
            var type: Int?,
            var attrId: String?,
            var selectedIdList: List<String>?
    ) {
        var name: String? = null
        var itemList: List<FilterSubItem>? = null
        var multipled: Boolean = false
        var isExpend = false

        var mCurSubIdSet: ArrayList<String>? = null

        /**
         * True only for more than six options, the same threshold setIsExpend uses; a null list
         * counts as zero.
         */
        val isShowArrow: Boolean
            get() = (itemList?.size ?: 0) > 6


        /**
         * 手动校正一下itemList 里面的id，与selectedList中的相同
         */
        fun initCurSubIdMap() {
            // Builds a fresh list on each call, so earlier edits are dropped; duplicate ids are
            // kept.
            mCurSubIdSet = ArrayList()
            selectedIdList?.let { mCurSubIdSet?.addAll(it) }
        }

        /**
         * 当有选进来的，发现原来只显示6项的全显示出来
         */
        fun setIsExpend() {
            if ((itemList?.size ?: 0) > 6) {
                itemList?.forEachIndexed { index, filterSubItem ->
                    //如果后面的项目只要被选择过，就需要全部显示出来
                    if (index >= 6) {
                        // For example, a selected id at index 7 sets isExpend; nothing here sets
                        // it back to false.
                        if (mCurSubIdSet?.contains(filterSubItem.id) == true) {
                            isExpend = true
                        }
                    }
                }
            }
        }

        /**
         * 用于在展开的时候获取当前被选中择项的名称
         */
        val selectedItemName: String get() {
            val substring = selectedIdList?.let { idList ->
                val stringBuilder = ArrayList<String>()
                idList.forEach { id ->
                    itemList?.forEach { filterSubItem ->
                        if (filterSubItem.id == id) {
                            stringBuilder.add(filterSubItem.name)
                        }
                    }
                }
                // The list prints as "[a, b]", so cutting the first and last characters gives "a,
                // b"; an empty list gives "".
                stringBuilder.toString().substring(1, stringBuilder.toString().length -1)
            } ?: ""
            return substring
        }

        /**
         * 将本组数据中的所有都置为false
         */
        fun resetMultiple() {
            // Only the working copy is cleared; selectedIdList and isExpend keep their values.
            mCurSubIdSet?.clear()
        }

    }

    data class FilterSubItem(
            var id: String,
            var name: String
    ) {
    }
}
