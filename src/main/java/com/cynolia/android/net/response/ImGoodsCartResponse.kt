package com.cynolia.android.net.response

/**
 * 查询客户在购物车中已选择的商品
 */
data class ImGoodsCartResponse(
    var data: ArrayList<ImGoodsCartData>
) : BaseResponse()
