/*
 * Pairs a nullable category id with its nullable display name.
 */
package com.cynolia.android.net.response

data class CollegeTypeItem(
    var categoryId:Int?,
    var categoryName:String?
)
