/*
 * Puts CouponCenterData in the data field of a BaseResponse subclass.
 */
package com.cynolia.android.net.response

data class CouponCenterResponse (var data:CouponCenterData?):BaseResponse(
)
