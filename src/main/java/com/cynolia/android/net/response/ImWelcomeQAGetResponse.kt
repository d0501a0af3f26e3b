/*
 * Extends BaseResponse; its non-null data field carries the ImWelcomeQAData welcome settings.
 */
package com.cynolia.android.net.response

data class ImWelcomeQAGetResponse(var data: ImWelcomeQAData) : BaseResponse()
