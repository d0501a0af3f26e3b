/*
 * Handles the home screen's startup prompts: an app update check and then a popup ad.
 * requestAppUpdate either shows the update dialog or calls view.startAdPopup, so the ad flow
 * starts only after the update check has finished. Along the way it sets BaseApp's new-version
 * flag and posts a MinePointEvent. checkAppVersionOutDate decides whether the server's version is
 * newer. requestPopupAd uses the SP keys for ad id, last date, daily count and last show time to
 * decide whether the ad may appear again.
 */
package com.cynolia.android.ui.main

import android.content.Context
import com.solledex.util.SP
import com.blankj.utilcode.util.AppUtils
import com.cynolia.android.base.BaseApp
import com.cynolia.android.eventbus.MinePointEvent
import com.cynolia.android.net.request.AppUpdateRequest
import com.cynolia.android.net.request.PopupAdRequest
import com.cynolia.android.net.response.AppUpdateResponse
import com.cynolia.android.net.response.PopupAdResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomePresenter(private val mCtx: Context, private val view: HomeContact.View) {

    fun requestAppUpdate(){
        val request = AppUpdateRequest();
        // The current version name is sent; a failed request goes straight to the ad popup.
        request.requestAsync(AppUpdateRequest.Param(AppUtils.getAppVersionName()), object : BaseCallback<AppUpdateResponse>(false) {
            override fun onSuccess(response: AppUpdateResponse?, userCore: UserCore?) {
                // status records whether the dialog was shown; when it stays false, the ad popup
                // is started instead.
                var status = false
                if(response!=null && response.data!=null){
                    val appUpdate = response.data!!

                    if(checkAppVersionOutDate(appUpdate.versionNo)){
                        BaseApp.setHasNewVersion(true)
                        EventBus.getDefault().post(MinePointEvent(true))
                        // An updateType of 1 shows the dialog whatever the ignore date says; a
                        // non-zero isCpm shows it only if the update has not been ignored today.
                        val isCpm = (appUpdate.updateType==1||(appUpdate.isCpm!=0))
                        if (isCpm){

                            //强制弹窗，或者不强制弹窗但当天未被忽略
                            if (appUpdate.updateType==1 ||!SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).
                                format(Date(System.currentTimeMillis())).equals(SP.getString("update_ignore_date"))){
                                // For a non-forced update, if update_ignore_date holds today's
                                // date in yyyy-MM-dd form, the prompt is skipped until the date
                                // changes.
                                view.showUpdateDialog(appUpdate)
                                status = true
                            }
                        }else{
                            // For a newer version with neither condition set, the method returns
                            // here, so neither the dialog nor the ad popup is started.
                            return
                        }
                    }else{
                        // The flag is cleared only when a server version is present and not newer;
                        // when data is missing, the flag is left unchanged.
                        BaseApp.setHasNewVersion(false)
                    }
                }
                if(!status)
                    view.startAdPopup()
            }

            override fun onException(exception: Exception, content: Any?) {
                super.onException(exception, content)
                view.startAdPopup()
            }
        })
    }

    /**
     * 应用版本比较
     *
     * @param serverNo 服务端版本
     * @return 服务端版本是否高于当前应用版本
     */
    fun checkAppVersionOutDate(serverNo: String?): Boolean {
        return try {
            // Each dot-separated part is compared as a number in turn, e.g. "1.2.3" against
            // "1.2.4" gives true. A parse failure returns false.
            val cur = AppUtils.getAppVersionName().split(".").map { it.toInt() }
            // A null serverNo becomes [0], which is never greater, so the result is false. Missing
            // parts count as 0, so "1.2" against "1.2.0" is equal and gives false.
            val ser = serverNo?.split(".")?.map { it.toInt() } ?: listOf(0)
            ((0 until maxOf(cur.size, ser.size)).map { ser.getOrElse(it) { 0 }.compareTo(cur.getOrElse(it) { 0 }) }
                .firstOrNull { it != 0 } ?: 0) > 0
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 请求首页弹出广告
     */
    fun requestPopupAd(){
        val request = PopupAdRequest();
        request.requestAsync(null, object : BaseCallback<PopupAdResponse>(false) {
            override fun onSuccess(response: PopupAdResponse?, userCore: UserCore?) {
                val adID = SP.getInt("home_ad_id")
                // When there is no ad id, 0 is used, and an id of 0 means nothing is shown.
                val nowAdId = response?.data?.advertiseId ?: 0
                val isStart = nowAdId != 0
                val nowTime = System.currentTimeMillis()

                if (isStart) {
                    // A missing cached id, or one that differs from the current ad, shows the ad
                    // at once without any frequency or interval check.
                    if (adID!=null && nowAdId ==adID){

                        //上次曝光与当日不同
                        if (!SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).
                            format(Date(nowTime)).equals(SP.getString("home_ad_daily_date"))){
                            // The first showing on a new day resets the daily counter before the
                            // popup is shown.
                            SP.save("home_ad_daily_frequency",0)//重置每日曝光数
                            view.showHomeAdPopup(response?.data)
                        }else{//当日已有曝光
                            //需要曝光数大于0 且 当日曝光数量已达到需要曝光数
                            val isOutLook = (response?.data?.frequency ?: 0) in 1..(SP.getInt("home_ad_daily_frequency") ?: 0)

                            // The interval is compared in milliseconds: with a timeInterval of
                            // 60000 and the last show 30000 ms ago, the ad is blocked. A missing
                            // show time counts as 0, so the interval check passes.
                            val isTimeLook = ( nowTime - (SP.getLong("home_ad_show_time") ?: 0L) < (response?.data?.timeInterval ?: 0L))
                            if (!isOutLook && !isTimeLook){//未超过最大曝光数，且间隔时间也满足
                                view.showHomeAdPopup(response?.data)
                            }
                        }
                    }else{
                        //缓存的不是最新广告则显示最新的
                        view.showHomeAdPopup(response?.data)
                    }
                }

            }
        })
    }
}
