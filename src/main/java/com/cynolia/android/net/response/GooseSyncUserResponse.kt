/*
 * Extends BaseResponse with a nullable GooseSyncUserData payload in its data field.
 */
package com.cynolia.android.net.response

data class GooseSyncUserResponse(
    var data: GooseSyncUserData?
) : BaseResponse()
