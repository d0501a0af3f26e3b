/*
 * Holds one promotion zone's code, names, title, URL and nullable SKU list, which @Parcelize lets
 * pass through a Parcel.
 */
package com.cynolia.android.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PromotionZone(
    var specialCode: String?,
    var spacialName: String?,
    var specialTitle: String?,
    var portUrl: String?,
    var activitySkuList: ArrayList<ActivitySkuList?>?
) : Parcelable
