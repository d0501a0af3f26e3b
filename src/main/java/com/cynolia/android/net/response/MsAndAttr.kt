package com.cynolia.android.net.response

/**
 * A model/spec of a goods and the attribute values (each with its sku) under it.
 */
data class MsAndAttr(
    var modelSpecShow: String?, //型号/规格
    var allOffFlag: Int?, //0 有在售sku，否则全部下架
    var skuNo: String?,
    var attrList: MutableList<AttrBean>?
)
