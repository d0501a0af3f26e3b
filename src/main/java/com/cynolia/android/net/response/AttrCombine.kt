/*
 * Groups the first-level, second-level and packaging option lists, their display names, and the
 * current SKU's selections. Only the first-level and second-level lists are non-null.
 */
package com.cynolia.android.net.response

data class AttrCombine(
    var primaryShowName: String?,
    var secondShowName: String?,
    var packagingShowName: String?,
    //二级属性列表
    var secondAttr: MutableList<PrimaryAttrBean>,
    //一级属性列表
    var primaryAttr: MutableList<PrimaryAttrBean>,
    //包装属性列表
    var packagingAttr: MutableList<PackagingAttrBean>?,
    //当前SKU的二级属性
    var currentSkuSecondAttr: CurrentSkuSecondAttr?,
    //当前SKU的一级属性
    var currentSkuPrimaryAttr: CurrentSkuPrimaryAttr?,
    //当前包装属性
    var currentPackingAttr: CurrentPackingAttr?
)
