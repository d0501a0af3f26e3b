/*
 * Wraps an optional TenderCenterData payload in a class extending BaseResponse.
 */
package com.cynolia.android.net.response

data class TenderCenterResponse (
    var data: TenderCenterData?
) : BaseResponse()
