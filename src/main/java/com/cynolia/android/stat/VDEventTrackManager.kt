/*
 * Buffers tracking events in memory, mirrors the buffer as JSON in shared preferences, and uploads
 * it in batches. trackPageEvent adds and saves each event, and uploads once the buffer reaches
 * StatMap.STAT_MAX_SIZE. initTrackTimer restores the saved buffer and schedules periodic uploads.
 * Changes to trackList and isUploading hold the instance monitor, because the timer thread and the
 * network callbacks also reach them.
 */
package com.cynolia.android.stat

import android.os.Build
import com.solledex.util.SP
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynolia.android.net.request.EventAppRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.bean.NewStatParam
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call

class VDEventTrackManager private constructor() {

    companion object {
        /**
         * Returns the single instance, which is created when Helper is first accessed.
         */
        fun getInstance() = Helper.instance
    }

    /**
     * Blocks a second upload while one request is in flight, and is cleared on both success and
     * failure.
     */
    private var isUploading = false
    private var trackList = arrayListOf<NewStatParam>()
    private var timer: Timer? = null
    /**
     * Milliseconds between timer uploads, which is also the delay before the first one.
     */
    private var SEND_TIMING = 30000L

    init {
        timer = Timer()
    }

    @Synchronized
    fun saveDataToLocal() {
        SP.save(
            "track_data",
            GsonUtils.toJson(trackList)
        )
    }

    /**
     * 上报新的页面事件
     * @param pageName 页面标志
     * @param eventMethod 点击事件标志
     * @param trackData 上报内容
     */
    @Synchronized
    fun trackPageEvent(
        pageName: String,
        trackData: HashMap<String, String>?,
        eventMethod: String = "",
        type: String = "1"
    ) {
        var param = NewStatParam()
        param.trackCookieId = SP.getString("flutter.cookieId")
        param.userPhone = SP.getString("flutter.loginPhone")
        param.trackPageMethod = pageName
        param.trackReportTime = System.currentTimeMillis()
        param.trackAppModelName = Build.BRAND + " " + DeviceUtils.getModel()
        param.trackAppModelVersion = "Android " + DeviceUtils.getSDKVersionName()
        param.trackAppNetworkMethod = NetworkUtils.getNetworkType().name
        param.trackEventMethod = eventMethod
        param.trackType = type

        if (trackData != null && trackData.isNotEmpty()) {
            param.msgTrackData = Gson().toJson(trackData)
        }
        trackList.add(param)
        saveDataToLocal()
        if (trackList.size >= StatMap.STAT_MAX_SIZE) {
            uploadTrackList(trackList)
        }
    }

    @Synchronized
    private fun uploadTrackList(tracks: ArrayList<NewStatParam>) {
        if (tracks.size > 0 && !isUploading) {
            val trackTime = System.currentTimeMillis()
            isUploading = true
            // Sends a copy, so events added during the request don't change the payload.
            EventAppRequest().requestAsync(ArrayList(tracks), object : BaseCallback<BaseResponse>() {
                override fun onSuccess(model: BaseResponse?, userCore: UserCore?) {
                    // The label is needed because a plain this would be the callback, and it locks
                    // the same monitor as the @Synchronized methods.
                    synchronized(this@VDEventTrackManager) {
                        isUploading = false
                        val iterable = tracks.iterator()
                        while (iterable.hasNext()) {
                            val item = iterable.next()
                            // Drops only events stamped before the send began, so events added
                            // mid-request stay queued, and a null time counts as 0.
                            if ((item?.trackReportTime ?: 0L) < trackTime) {
                                iterable.remove()
                            }
                        }
                        saveDataToLocal()
                    }
                }

                // The buffer stays intact, so the next timer tick or size trigger resends it.
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    super.onFailure(call, t)
                    synchronized(this@VDEventTrackManager) {
                        isUploading = false
                    }
                }
            })
        }
    }

    @Synchronized
    fun initTrackTimer() {
        //本地数据
        SP.getString("track_data")?.takeIf {
            it.isNotEmpty()
        }?.apply {
            val newTrackList: ArrayList<NewStatParam> =
                GsonUtils.fromJson(this, object : TypeToken<List<NewStatParam>>() {}.type)
            // Restores only into an empty buffer, so events already in memory aren't duplicated.
            if (trackList.isEmpty()) {
                trackList.addAll(newTrackList)
            }
            uploadTrackList(trackList)
        }
        // Replaces the timer from init or from an earlier call, so repeated calls keep one
        // periodic task.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                uploadTrackList(trackList)
            }
        }, SEND_TIMING, SEND_TIMING)
    }

    private object Helper {
        val instance = VDEventTrackManager()
    }

}
