/*
 * Extends BaseResponse with a nullable CartCouponData payload holding both coupon lists.
 */
package com.cynolia.android.net.response

data class CartCouponResponse(
    var data: CartCouponData?
) : BaseResponse()
