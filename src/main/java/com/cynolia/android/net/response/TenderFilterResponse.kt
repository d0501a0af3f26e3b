/*
 * Adds the filtered tender data to the fields inherited from BaseResponse.
 */
package com.cynolia.android.net.response

data class TenderFilterResponse(
    var data: TenderFilterData?/*筛选后的招标列表*/) : BaseResponse()
