/*
 * Carries a nullable String under data; generated equality compares only that field.
 */
package com.cynolia.android.net.response

data class CommitAfterSaleResponse(
    var data: String?

    ) : BaseResponse()
