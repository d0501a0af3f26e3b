/*
 * Adds a mutable ArrayList of keyword entries to BaseResponse's fields.
 */
package com.cynolia.android.net.response

data class ImKeywordsResponse(
    var data: ArrayList<ImKeywordsData>
) : BaseResponse()
