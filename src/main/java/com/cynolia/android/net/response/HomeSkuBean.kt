/*
 * Holds one home product row; getItemType returns homeSkuType, so a multi-type list adapter picks
 * the row layout from that field, which defaults to 0.
 */
package com.cynolia.android.net.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeSkuBean(
    var skuNo: String? = null,
    var skuName:String?=null,
    var picUrl:String?=null,
    var marketPrice:String?=null,
    var isOnSale:Int?=null,//是否可上架 1是 0否
    var homeSkuType:Int=0,
    var directBuyFlag: Int? = null,
    var coreSkuFlag: Int? = 0
):MultiItemEntity{
    override fun getItemType(): Int = homeSkuType
    /**
     * Values for homeSkuType; the default 0 matches none of them.
     */
    companion object {
        const val ITEM_TYPE_SEARCH = 1
        const val ITEM_TYPE_HELP_FIND = 2
        const val ITEM_TYPE_BRAND = 3
        const val ITEM_TYPE_CERTIFICATION = 4
    }

}
