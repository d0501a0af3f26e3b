/*
 * Wraps the switch data in the base response; data may be null.
 */
package com.cynolia.android.net.response

data class SearchResultSwitchResponse(var data: SearchResultSwitchData?) : BaseResponse()
