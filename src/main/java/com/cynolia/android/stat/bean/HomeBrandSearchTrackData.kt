package com.cynolia.android.stat.bean

/**
 * The brand tapped on the home page: its id and name, sent as JSON with the brand-search event.
 */
class HomeBrandSearchTrackData {
    var brandId: String? = null
    var brandName: String? = null
}
