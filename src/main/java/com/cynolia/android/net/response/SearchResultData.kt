/*
 * Holds one page of search results: paging info, filter categories, matched goods, the order of
 * conditions, and two Int display flags.
 */
package com.cynolia.android.net.response

class SearchResultData {
    var pageInfo: PageInfoBean? = null //分页相关实体
    var filterCondition //搜索分类信息
            : SearchFilterBean? = null
    var searchInfo //搜索结果商品信息
            : SearchInfo? = null
    var searchConditionOrder //搜索条件项的顺序
            : String? = null
    var showSearchCondition //是否展示已选筛选项
            : kotlin.Int? = null
    var showTotal //是否展示搜索结果数字
            : kotlin.Int? = null
}
