/*
 * Extends BaseResponse with a nullable BusinessCollegeData payload; callers must null-check data.
 */
package com.cynolia.android.net.response

data class BusinessCollegeResponse(
    var data: BusinessCollegeData?
) : BaseResponse()
