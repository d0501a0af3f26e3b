package com.cynolia.android.net.response

/**
 * 规格参数的封装
 */
data class SkuInfoBean(var modelSpecShowChineseName : String, //中文名称
                       var modelSpecShow : String //型号规格
)
