/*
 * Extends BaseResponse with a nullable GoodsDetailData payload in data.
 */
package com.cynolia.android.net.response

data class GoodsDetailResponse(var data: GoodsDetailData?) : BaseResponse()
