/*
 * Holds the filter options for a search, one nullable list per kind (attributes, brands,
 * categories, goods types, and more), each null until set.
 */
package com.cynolia.android.net.response

class SearchFilterBean {
    var attrList: List<FilterAttrBean>? = null
    var brandList: List<FilterBrandBean>? = null
    var categoryList: List<FilterCategoryBean>? = null
    var goodsTypeList: List<FilterSpuTypeBean>? = null
    var mechanismList: List<FilterMechanismBean>? = null
    var projectList: List<FilterProjectBean>? = null
    var deptList: List<FilterDeptBean>? = null
    var serviceTags: List<FilterServiceTagBean>? = null
}
