package com.cynolia.android.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 品牌展馆详情
 */
@Parcelize
data class BrandShowRoomInfo(
    var brandId: String,
    var brandName: String,
    var brandLogo: String,
    var brandRecommendDesc: String,
    var hasBrandShowroom: Boolean
) : Parcelable
