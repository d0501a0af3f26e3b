/*
 * Wraps one row of a mixed coupon list so the adapter library can choose a layout by row type.
 */
package com.cynolia.android.net.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CouponMultiEntity(
        var item:CouponItem? = null,
        var title:String? = null,
        var empty:Int=0
) : MultiItemEntity {
    companion object{
        const val TYPE_COUPON=1
        const val TYPE_COUPON_TITLE=2
        const val TYPE_COUPON_EMPTY=3
    }
    /**
     * A non-empty title wins over empty. For example, title "" with empty 2 gives
     * TYPE_COUPON_EMPTY, and neither set gives TYPE_COUPON.
     */
    override fun getItemType(): Int {
        title?.run {
            if(title!!.isNotEmpty()){
                return TYPE_COUPON_TITLE
            }
        }
        empty?.run {
            if(empty!!>0){
                return TYPE_COUPON_EMPTY
            }
        }
        return TYPE_COUPON
    }
}
