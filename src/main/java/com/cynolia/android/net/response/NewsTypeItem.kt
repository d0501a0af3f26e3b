/*
 * Holds one news category as an id and display name, both nullable.
 */
package com.cynolia.android.net.response

data class NewsTypeItem(var categoryId:Int?,
                        var categoryName:String?
)
