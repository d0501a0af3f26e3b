/*
 * Buffers tracking records in memory and uploads them in batches. stat builds a StatParam from the
 * shared BaseApp.stat fields and its own arguments, then appends it. Once the buffer holds
 * STAT_MAX_SIZE records, stat starts an upload; the StatInfo timer also calls uploadStat.
 * isUploading lets only one request run at a time. On success, clearSection removes the records
 * reported up to the upload's start time and keeps those reported later.
 */
package com.cynolia.android.stat

import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.base.BaseApp
import com.cynolia.android.net.request.StatUploadRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.bean.StatParam
import retrofit2.Call

object StatMap {

    const val TRACK_TYPE_PAGE = 1
    const val TRACK_TYPE_ACTION = 2
    var STAT_MAX_SIZE = 10

    var STAT_MAP = ArrayList<StatParam>()

    /**
     * currentPage goes into the spm slot, and the record's own currentPage is set to "". When
     * pageStay is null, the negated lock time is passed, e.g. 3000 becomes -3000. stat keeps only
     * a stay above zero, so a positive lock time leaves no time on page.
     */
    fun statPage(currentPage: String?, referPage: String? = null, pageStay: Long?, trackType: Int = TRACK_TYPE_PAGE) {
        val lockTime = BaseApp.getLockTime()
        LogUtils.i("Stat Filter Screen Rest Time -> $lockTime")
        if(currentPage.isNullOrEmpty()) return
        stat(null, trackType, currentPage, "", referPage, pageStay?: -lockTime)
    }

    /**
     * Locks on the StatMap object, the same lock as uploadStat and clearSection, so timer-thread
     * uploads and new records don't interleave on STAT_MAP.
     */
    @Synchronized
    fun stat(trackDataJson: String?, trackType: Int = TRACK_TYPE_ACTION, spm: String?, currentPage: String? = null, referPage: String? = null, pageStay: Long? = null, agent: String? = null) {
        val stateParam = StatParam()
        BaseApp.stat.apply {
            stateParam.trackCookieId = deviceCookie
            stateParam.trackUserId = userId
            stateParam.trackAppVersion = appVersion
            stateParam.trackMobileOsVersion = osVersion
            stateParam.trackMobileModel = phoneModel
        }
        stateParam.trackReportTime = System.currentTimeMillis()
        stateParam.trackData = trackDataJson
        stateParam.trackType = trackType
        stateParam.trackCurrentPage = currentPage
        stateParam.trackRefererPage = referPage
        // A zero or negative stay leaves trackTimeOnPage unset.
        if(pageStay != null && pageStay > 0) stateParam.trackTimeOnPage = pageStay
        stateParam.trackAgent = agent
        // The spm is cut into nested prefixes of 4, 8, 12, 16 and 20 characters. For example, a
        // 10-character "abcdefghij" sets spmA "abcd" and spmB "abcdefgh" and leaves the deeper
        // levels unset.
        spm?.apply {
            if (length >= 4) {
                stateParam.spmA = substring(0,4)
            }
            if (length >= 8) {
                stateParam.spmB = substring(0,8)
            }
            if (length >= 12) {
                stateParam.spmC = substring(0,12)
            }
            if (length >= 16) {
                stateParam.spmD = substring(0,16)
            }
            if (length >= 20) {
                stateParam.spmE = substring(0,20)
            }
        }
        STAT_MAP.add(stateParam)
        // With the default of 10, the tenth buffered record starts an upload.
        if(STAT_MAP.size >= STAT_MAX_SIZE) uploadStat()
    }

    internal var isUploading = false

    @Synchronized
    fun uploadStat() {
        // Records stay buffered when an upload is already running and go out on a later call.
        if(STAT_MAP.size <= 0 || isUploading) {
            return
        }
        // Taken before sending, so records added while the request is in flight have a later
        // report time and survive clearSection.
        val pot = System.currentTimeMillis()
        isUploading = true
        // toTypedArray copies the current records, so records added later do not change this
        // request.
        StatUploadRequest().requestAsync(STAT_MAP.toTypedArray(),object : BaseCallback<BaseResponse>(false) {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                clearSection(pot)
                isUploading = false
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // The records are kept on failure and sent again by the next upload.
                super.onFailure(call, t)
                isUploading = false
            }
        })
    }

    @Synchronized
    fun clearSection(pot : Long) {
        // Records with a null report time count as 0 and are removed.
        STAT_MAP = STAT_MAP.filter {
            (it.trackReportTime ?: 0L) > pot
        } as ArrayList<StatParam>
    }
}
