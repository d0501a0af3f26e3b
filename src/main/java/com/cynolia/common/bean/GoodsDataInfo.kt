/*
 * Holds one goods item's display fields, filled from a SKU and handed to a VDBaseView. Builder
 * stores the raw object and an origin code, and build creates an empty instance and runs
 * convertToGoodsData. That method copies one of two field subsets, chosen by the origin. Fields
 * outside the chosen subset keep their defaults, so which fields are filled depends on the origin
 * used to build the object. bindDataToView then passes the whole filled object to the view's
 * update.
 */
package com.cynolia.common.bean

import com.cynolia.common.view.VDBaseView

/**
 *
 * VDBaseView<T>的数据对象类，用于存储VDBaseView<T>所需要的数据，专供 VDBaseView<T>使用
 *
 */
class GoodsDataInfo {

    /**
     * Set only for the special-sale origin, as are the label list, stock, image, tmPrice, jxPrice
     * and the two modelSpecShow fields.
     */
    var skuMultiBatch: Int? = null

    var skuLabelList: List<String>? = null

    var skuName: String? = null

    var skuNo: String? = null

    var tmStock: Int? = null

    var skuImg: String? = null

    var tmPrice: String? = null

    var jxPrice: String? = null

    var modelSpecShowChineseName: String? = null

    var modelSpecShow: String? = null

    var jxMarketPrice: String? = null

    /**
     * Set only for the search-result origin, as is every later field up to picUrl except discount,
     * discountPrice, discountDoorsill and coreSkuFlag.
     */
    var deliverTotalDays: String? = null

    var couponTag: Boolean? = null

    var isLightningChange: Int? = null

    var isTeachLearn: Int? = null

    var isContract: Int? = null

    var isSeven: Int? = null

    var isNew: Int? = null

    var isBdzz: Int? = null

    var isHot: Int? = null

    var directBuyFlag: Int? = null

    var pageText: String? = null

    var activityTagName: String? = null

    var directBuyRights: String? = null

    /**
     * Neither converter writes discount, discountPrice or discountDoorsill, so build leaves them
     * null.
     */
    var discount: String? = null

    var discountPrice: String? = null

    var modelOrSpecValue: String? = null

    var giftFlag: Int? = null

    var discountDoorsill: Int? = null

    var isHaveDiscount: Int? = null

    var modelOrSpecName: String? = null

    /**
     * Starts at 0, but both converters overwrite it with the SKU's value, which can be null.
     */
    var coreSkuFlag: Int? = 0

    var picUrl: String? = null


    /**
     * Origin 0 copies the search-result fields and 1 the special-sale fields; any other or null
     * origin copies nothing. For the two known origins, data must be a non-null SKU or the cast
     * throws.
     */
    fun convertToGoodsData(data: Any?, origin: Int?) {
        when (origin) {
            ORIGIN_SEARCH_RESULT -> {
                convertToSearchResultData(data as SKU)
            }
            ORIGIN_SPECIAL_SALE_SEARCH_RESULT -> {
                convertToSpecialSaleSearchResultData(data as SKU)
            }
        }
    }

    private fun convertToSpecialSaleSearchResultData(sku: SKU?) {
        this.skuMultiBatch = sku?.skuMultiBatch
        this.skuLabelList = sku?.skuLabelList
        this.skuName = sku?.skuName
        this.skuNo = sku?.skuNo
        this.tmStock = sku?.tmStock
        this.skuImg = sku?.skuImg
        this.tmPrice = sku?.tmPrice
        this.jxPrice = sku?.jxPrice
        this.modelSpecShowChineseName = sku?.modelSpecShowChineseName
        this.modelSpecShow = sku?.modelSpecShow
        this.jxMarketPrice = sku?.jxMarketPrice
        this.coreSkuFlag = sku?.coreSkuFlag
    }

    private fun convertToSearchResultData(sku: SKU?) {
        this.deliverTotalDays = sku?.deliverTotalDays
        this.couponTag = sku?.couponTag
        this.giftFlag = sku?.giftFlag
        this.isLightningChange = sku?.isLightningChange
        this.isTeachLearn = sku?.isTeachLearn
        this.isContract = sku?.isContract
        this.skuName = sku?.skuName
        this.skuNo = sku?.skuNo
        this.picUrl = sku?.picUrl
        this.modelOrSpecName = sku?.modelOrSpecName
        this.modelOrSpecValue = sku?.modelOrSpecValue
        this.jxMarketPrice = sku?.jxMarketPrice
        this.isSeven = sku?.isSeven
        this.isNew = sku?.isNew
        this.isBdzz = sku?.isBdzz
        this.isHot = sku?.isHot
        this.pageText = sku?.pageText
        this.activityTagName = sku?.activityTagName
        this.directBuyFlag = sku?.directBuyFlag
        this.directBuyRights = sku?.directBuyRights
        this.isHaveDiscount = sku?.isHaveDiscount
        this.coreSkuFlag = sku?.coreSkuFlag
    }

    fun bindDataToView(view: VDBaseView<GoodsDataInfo>) {
        view.update(this)
    }

    companion object {
        class Builder(
            private var originData: Any? = null,
            private var origin: Int? = null
        ) {

            fun setOrigin(origin: Int?) = apply {
                this.origin = origin
            }

            fun setGoodsDataBean(originData: Any?) = apply {
                this.originData = originData
            }

            /**
             * Each call makes a new instance, so one Builder can build several objects from the
             * same data.
             */
            fun build(): GoodsDataInfo {
                return GoodsDataInfo().apply {
                    convertToGoodsData(originData, origin)
                }
            }
        }
    }
}
