package com.cynolia.common.bean

/**
 * One goods item (SKU) of a search result or a goods list, as the backend sends it. skuFlag marks the
 * list's special rows (an error-correction row, the "find goods for me" row ...) that the screen adds itself.
 */
class SKU {
    var skuFlag: Int? = null
    var skuNo: String? = null
    var skuName: String? = null
    var skuImg: String? = null
    var picUrl: String? = null
    var skuMultiBatch: Int? = null
    var skuLabelList: List<String>? = null
    var tmStock: Int? = null
    var tmPrice: String? = null
    var jxPrice: String? = null
    var jxMarketPrice: String? = null
    var modelSpecShow: String? = null
    var modelSpecShowChineseName: String? = null
    var modelOrSpecName: String? = null
    var modelOrSpecValue: String? = null
    var coreSkuFlag: Int? = null
    var deliverTotalDays: String? = null
    var couponTag: Boolean? = null
    var giftFlag: Int? = null
    var isLightningChange: Int? = null
    var isTeachLearn: Int? = null
    var isContract: Int? = null
    var isSeven: Int? = null
    var isNew: Int? = null
    var isBdzz: Int? = null
    var isHot: Int? = null
    var pageText: String? = null
    var activityTagName: String? = null
    var directBuyFlag: Int? = null
    var directBuyRights: String? = null
    var isHaveDiscount: Int? = null
}
