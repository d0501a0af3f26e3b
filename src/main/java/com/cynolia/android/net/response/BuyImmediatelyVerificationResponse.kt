/*
 * Extends BaseResponse; generated equals compares only data, never BaseResponse's own state.
 */
package com.cynolia.android.net.response

data class BuyImmediatelyVerificationResponse(
    var data: BuyImmediatelyVerificationData?
) : BaseResponse()
