/*
 * Groups one response payload: account info, order and coupon count lists, point,
 * directBuyCompanyStatus and several nested data objects.
 */
package com.cynolia.android.net.response

data class BaseInfoData(
    var accountJx: BaseInfo?,
    var orderCountDataList: ArrayList<OrderCountData>?,
    var couponCountDataList:ArrayList<CouponCountData>?,
    var oftenBuyGoodsEntranceData: OftenBuyGoodsEntranceData,
    var regionalData: RegionalData, var collectGoodsData: CollectGoodsData, var point: String
    , var directBuyCompanyStatus: Int
)
