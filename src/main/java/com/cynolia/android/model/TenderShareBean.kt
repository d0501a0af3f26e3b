/*
 * A parcelable record pairing a province ID, a city ID and an info ID.
 */
package com.cynolia.android.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TenderShareBean(
    var provinceId: Int?,
    var cityId:Int?,
    var infoId:String?

) : Parcelable {

}
