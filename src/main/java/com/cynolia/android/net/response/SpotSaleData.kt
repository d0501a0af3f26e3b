/*
 * Holds a nullable Int status and a nullable flag, as a plain class with no generated equals or
 * copy.
 */
package com.cynolia.android.net.response

class SpotSaleData(
    var directBuyCompanyStatus: Int?,
    var isSelect: Boolean?
)
