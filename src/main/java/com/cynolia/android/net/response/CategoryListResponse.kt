/*
 * Response body whose data is a category list, which may be null or hold null entries.
 */
package com.cynolia.android.net.response

data class CategoryListResponse (
        var data: ArrayList<Category?>?
): BaseResponse()
