/*
 * Holds a product's promotion and purchase-limit data; Parcelable, so it can be passed between
 * Android components in a Bundle or Intent.
 */
package com.cynolia.android.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LimitInfo(
    var activityType: String, //促销类型
    var limitBuyNum: Int, //限购数量
    var countDown: Long, //倒计时时间
    var activityId: String, //促销活动id
    var progress:Int,//限购进度
    var promotePrice: String,
    var surplusBuyNum:Int,//剩余限购数量
    var alreadySaleNum:String,//已售数量
    var activeAvailableStock:Int,//可用的活动库存
    var specUnitName: String,//单位名称
) : Parcelable {

    /**
     * Returns true unless activityType is exactly "0"; any other value counts as an active
     * promotion.
     */
    fun hasActivity(): Boolean {
        return "0" != activityType
    }
}
