/*
 * Holds a nullable list of TenderCityListData entries and extends BaseResponse.
 */
package com.cynolia.android.net.response

data class TenderCityListResponse (
    var data: ArrayList<TenderCityListData>?
) : BaseResponse()
