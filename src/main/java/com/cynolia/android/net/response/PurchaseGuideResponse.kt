/*
 * Wraps a nullable purchase guide payload in the shared base response.
 */
package com.cynolia.android.net.response

data class PurchaseGuideResponse(
    var data: PurchaseGuideData?
) : BaseResponse()
