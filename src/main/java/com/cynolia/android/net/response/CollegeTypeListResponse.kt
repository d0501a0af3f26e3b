/*
 * Carries a nullable ArrayList of CollegeTypeItem under data, extending BaseResponse.
 */
package com.cynolia.android.net.response

data class CollegeTypeListResponse(var data:ArrayList<CollegeTypeItem>?): BaseResponse()
