/*
 * Holds a parsed address as contact details, region names with optional codes, and detail text.
 */
package com.cynolia.android.net.response

data class AutoResolveAddressData(
    var accountName: String,
    var phone: String,
    var province: String,
    var city: String,
    var district: String,
    var provinceCode: Int?,
    var cityCode: Int?,
    var districtCode: Int?,
    var addressInfo: String
) {
    /**
     * Joins the three names with no separator, so "A", "B" and "C" yield "ABC".
     */
    fun getZone() : String {
        return "$province$city$district"
    }
}
