/*
 * Wraps a nullable purchase guide detail payload in the shared base response.
 */
package com.cynolia.android.net.response

data class PurchaseGuideDetailResponse(
    var data: PurchaseGuideDetailData?
) : BaseResponse()
