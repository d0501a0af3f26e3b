package com.cynolia.android.stat.bean

/**
 * The brand tapped on the home page, sent as JSON with the home brand-search event.
 */
class HomeBrandSearchTrackData {
    var brandId: String? = null
    var brandName: String? = null
}
