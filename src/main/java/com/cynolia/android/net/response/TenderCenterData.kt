/*
 * Holds two nullable Int counts and two nullable, mutable lists of TenderInfoItem.
 */
package com.cynolia.android.net.response

data class TenderCenterData(
    var sumInfoCount: Int?,
    var sumInfoDayCount: Int?,
    var latestTenderList: ArrayList<TenderInfoItem>?,
    var latestTenderWinList: ArrayList<TenderInfoItem>?
)
