package com.cynolia.android.net.response

/**
 * Flag encodings differ: isOnSale 1 means invalid, isHot and isNew are strings "0"/"1", and
 * isHaveDiscount uses 2, not 0, for no.
 */
data class SkuBean(
    var skuNo:String? =  null,
    var skuName: String? = null,
    var skuImg: String? = null,
    var brandId: String? = null,
    var brandName: String? = null,
    var brandImg: String? = null,
    var marketPrice: String? = null,
    var isOnSale: Int? = null, // 0 1 是否失效 1失效
    var homeSkuType: Int=0,//  参看 HomeSkuType 刷新参数
    var isHot: String? = null, //	是 "是否是热销 0非 1是"
    var isNew: String? = null, //是	"是否是新品 0非 1是"
    var giftFlag:Int? =null,//是否参与赠品活动 0 否 1 是
    var type: String? = null,// 使用类型 0:SKU 1:案例案件
    var directBuyFlag:Int? =null,//0表示不是直供
    var isHaveDiscount:Int? =null//是否有折扣商品 1 有 2 没有
)
