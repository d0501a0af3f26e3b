/*
 * Holds one brand's id, name and logo URI, all nullable.
 */
package com.cynolia.android.net.response

data class ChosenBrand(
    var brandId: Int?,
    var brandName: String?,
    var logoUri: String?
)
