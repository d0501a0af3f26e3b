/*
 * Wraps CollegeListData under data; data-class equality ignores anything inherited from
 * BaseResponse.
 */
package com.cynolia.android.net.response

data class CollegeListResponse(var data:CollegeListData?): BaseResponse()
