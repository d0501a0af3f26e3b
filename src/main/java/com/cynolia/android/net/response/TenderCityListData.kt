/*
 * Pairs a nullable info category id with a nullable category name.
 */
package com.cynolia.android.net.response

data class TenderCityListData (
    var infoCategoryId: Int?,
    var infoCategoryName: String?
)
