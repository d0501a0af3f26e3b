/*
 * Holds the fields of one product specification as read from a network response, with most values
 * nullable and yes/no flags stored as Int. isOnSelling turns the nullable isOnSale flag into a
 * plain Boolean.
 */
package com.cynolia.android.net.response

/**
 * Every property except picList accepts null, so callers must always supply a picture list, even
 * an empty one.
 */
data class SkuInfo(var skuNo: String?, //商品单规格编号
                   var skuName: String?, //商品名称
                   var subTitle: String?, //商品副标题
                   var isChosen: Int?, //是否精选商品
                   var isHot: Int?, //是否热卖商品
                   var isNew: Int?, //是否新品
                   var isOnSale: Int?, //是否上架 1是
                   var isSeven: Int?,
                   var opGoods: Int?,
                   var isContract: Int?, //是否合同商品
                   var isTeachLearn: Int?, //是否教学商品
                   var isLightningChange: Int?,
                   var minOrderInt: Int?, //最小起订量
                   var marketPrice: String?, //市场价格
                   var priceStatus: Int?, //价格状态
                   var baseAttributeValues: String?, //属性值
                   var modelSpecShow: String?, // 型号规格
                   var modelSpecShowChineseName: String?, //型号规格显示中文名称
                   var goodsParameterKey: List<String>?, //参数Key
                   var goodsParameterValue: List<String>?, //参数Value
                   var goodsParameterStr: String?, //参数字符串
                   var specUnitName: String?, //规格单位
                   var picList: List<Pic>, //商品图片列表
                   var deliveryDaysType: Int?, // 发货时间类型
                   var deliveryDays: String?,
                   var validityDate:String?,//有效期
                   var goodsPack:GoodsPack?
                   ) {

    /**
     * The result is true only when isOnSale is exactly 1. Null, 0 or any other value gives false.
     */
    fun isOnSelling() : Boolean {
        if (isOnSale == null){
            return false
        } else {
            // Kotlin's == compares the boxed Int? by value: isOnSale = 1 gives true, and 2 gives
            // false.
            return 1 == isOnSale
        }
    }

}
