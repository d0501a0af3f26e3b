package com.cynolia.android.net.response

/**
 * The sku of the picked attribute combination; data may be null.
 */
data class NewGoodsDetailSwitchResponse(
    var data: SkuAttrCombin?
) : BaseResponse()
