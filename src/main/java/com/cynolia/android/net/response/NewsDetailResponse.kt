/*
 * Response wrapper that adds the news detail data to the BaseResponse fields.
 */
package com.cynolia.android.net.response

data class NewsDetailResponse(var data: NewsDetailData?) : BaseResponse(){

}
