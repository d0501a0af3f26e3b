/*
 * Plain holder for a tracking record with five spm fields plus page, device, cookie and timing
 * data. Unlike NewStatParam, its trackType is an Int, and all fields start as null.
 */
package com.cynolia.android.stat.bean

open class StatParam {
    var spmA: String? = null
    var spmB: String? = null
    var spmC: String? = null
    var spmD: String? = null
    var spmE: String? = null
    var trackType: Int? = null
    var trackData: String? = null
    var trackUserId: String? = null
    var trackCurrentPage: String? = null
    var trackRefererPage: String? = null
    var trackMobileModel: String? = null
    var trackMobileOsVersion: String? = null
    var trackAgent: String? = null
    var trackCookieId: String? = null
    var trackTimeOnPage: Long? = null
    var trackReportTime: Long? = null
    var trackAppVersion: String? = null
}
