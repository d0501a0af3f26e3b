package com.cynolia.android.net.response

//包装尺寸数据
data class PackagingAttrBean(
    var baseAttributeValues: String?,
    var changeNum: Int?,
    var exsitFlag: Int?,
    var skuList: List<SkuListBean>?,
)
