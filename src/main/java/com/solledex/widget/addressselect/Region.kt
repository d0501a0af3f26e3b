package com.solledex.widget.addressselect

/**
 * One level of an address (province, city, district or street): its code, its name and its parent's code
 * (1 for a province). app/address/regions answers a list of them for a parent.
 */
data class Region(
    var parentId: Int?,
    var regionId: Int?,
    var regionName: String?
)
