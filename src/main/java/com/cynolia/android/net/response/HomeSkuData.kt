/*
 * Wraps a nullable list of HomeSkuBean rows with a nullable paging flag.
 */
package com.cynolia.android.net.response

data class HomeSkuData(
    var hasNextPage: Boolean?=null,
    var appIndexSkuData: ArrayList<HomeSkuBean>?=null,
)
