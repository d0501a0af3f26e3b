/*
 * Response wrapper that adds the search page data to the BaseResponse fields.
 */
package com.cynolia.android.net.response

data class NewSearchResultResponse(

    var data: NewSearchResultData?
) : BaseResponse()
