/*
 * Extends BaseResponse with a nullable list of ServiceTags as its data.
 */
package com.cynolia.android.net.response

data class AllServiceTagsResponse(var data: List<ServiceTags>?) : BaseResponse()
