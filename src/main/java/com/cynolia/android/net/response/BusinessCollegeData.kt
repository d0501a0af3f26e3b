/*
 * Holds three nullable lists: ThreePrefecture entries, banners and KingKongData1 items.
 */
package com.cynolia.android.net.response

data class BusinessCollegeData(
    var threePrefecture: ArrayList<ThreePrefecture>?,
    var bannerData: ArrayList<BannerData>?,
    var kingKongData: ArrayList<KingKongData1>?
)
