/*
 * Wraps a nullable TenderDetailData payload in a BaseResponse subclass.
 */
package com.cynolia.android.net.response

data class TenderDetailResponse (
    var data: TenderDetailData?
):BaseResponse()
