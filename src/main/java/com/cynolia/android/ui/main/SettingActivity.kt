/*
 * Drives the app's settings screen: it shows the size of the app cache, the installed version with
 * a badge when a newer one exists, the notification permission state and a logout button that
 * appears only while a token is stored. Clicks on every row go through one shared handler, which
 * opens agreement pages in the web view, sends the user to the system notification settings,
 * clears caches on a worker thread, checks for updates or logs out. The version check runs
 * silently when the screen is set up and loudly when the version row is tapped, and both modes
 * share the process-wide new-version flag in BaseApp that drives the badge. Logout clears the
 * stored token and IM state, then closes the screen after a short delay.
 */
package com.cynolia.android.ui.main

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.solledex.util.SP
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.smtt.sdk.WebStorage
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.BaseApp
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.AppUpdateRequest
import com.cynolia.android.net.request.LogoutRequest
import com.cynolia.android.net.request.PushRecordRequest
import com.cynolia.android.net.response.AppUpdateData
import com.cynolia.android.net.response.AppUpdateResponse
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.tencent.qcloud.tim.demo.login.UserInfo
import com.cynolia.android.ui.dialog.AppUpdateDialog
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.MtjUtil
import com.cynolia.android.util.NotificationsUtil
import com.cynolia.library.util.popup.XPopup
import com.cynolia.library.util.popup.anim.SlideDownExit
import com.cynolia.library.util.popup.anim.SlideTopExit
import com.cynolia.library.view.BadgeDrawable

import java.util.Locale

/**
 * 设置页面
 * */
class SettingActivity : BaseActivity() {

    override fun loadView() {
        setContentView(R.layout.activity_setting)
    }

    /**
     * Both title-bar icons come from string resources, which suggests an icon font rather than
     * images; the right icon opens the menu in clickRight.
     */
    override fun initId() {
        val left = getString(R.string.icon_app_left)
        val right = getString(R.string.icon_app_more)
        initTitleBar("设置", left, right)
    }

    /**
     * Each listener is the activity itself, so every tap lands in clickEvent and is told apart by
     * view id; the safe calls skip rows the layout does not contain.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.setting_rl_cache)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setting_ll_version)?.setOnClickListener(this)
        findViewById<TextView>(R.id.setting_logout)?.setOnClickListener(this)

        // 用户协议
        findViewById<LinearLayout>(R.id.account_info_protocol)?.setOnClickListener(this)
        //隐私协议
        findViewById<LinearLayout>(R.id.account_info_privacy)?.setOnClickListener(this)
        //法律声明
        findViewById<LinearLayout>(R.id.account_info_legal_notice)?.setOnClickListener(this)
        //开启消息通知
        findViewById<LinearLayout>(R.id.notification_exit)?.setOnClickListener(this)
    }

    /**
     * Fills in the parts of the screen that do not depend on permission state: cache label,
     * version text, logout visibility and the update badge.
     */
    override fun doLogic() {
        val cacheSize = getAllCacheSize()
        findViewById<TextView>(R.id.cache_size)?.let {
            // The label shows one third of the combined internal and external cache length; the
            // cache-clearing flow repeats the same division so both places agree.
            val size = cacheSize / 3
            it.text = if (size == 0L) {
                "无缓存"
            } else {
                "缓存${byte2FitMemorySize(size)}"
            }
        }

        findViewById<TextView>(R.id.version_num)?.let {
            it.text = "V${AppUtils.getAppVersionName()}"
        }

        // A missing or empty token hides the logout button, so a logged-out user cannot trigger
        // the logout request.
        val token = SP.getString("flutter.token", "")
        if (TextUtils.isEmpty(token)) {
            findViewById<TextView>(R.id.setting_logout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.setting_logout).visibility = View.VISIBLE
        }

        // The badge is first drawn from the flag already stored in BaseApp; the silent check below
        // may then turn it on once the server answers.
        setUpdateStyle()
        //获取最新版本号
        getLatestVersion(false)
    }

    /**
     * Runs on every return to the screen, so the notification row updates after the user comes
     * back from the system settings page.
     */
    override fun onResume() {
        super.onResume()
        getNoReadCount()

        // The current permission state is reported to the server on each resume (1 when enabled, 0
        // when disabled), not only when it changes.
        val isNotify = NotificationsUtil.checkNotifySetting(this)
        if (isNotify) {
            notifyRecord(1)
            findViewById<TextView>(R.id.notificationTipTv)?.text = "接受消息通知"
            findViewById<TextView>(R.id.notificationStateTv)?.text = "已开启"
            findViewById<TextView>(R.id.notificationStateTv)?.setTextColor(ColorUtils.getColor(R.color.color_999))
        } else {
            notifyRecord(0)
            findViewById<TextView>(R.id.notificationTipTv)?.text = "消息通知已关闭"
            // clickEvent reads this exact text back to pick its branch, so changing the wording
            // here would break the notification row.
            findViewById<TextView>(R.id.notificationStateTv)?.text = "去开启"
            findViewById<TextView>(R.id.notificationStateTv)?.setTextColor(ColorUtils.getColor(R.color.color_0099ff))
        }
    }

    /**
     * Sends the permission flag and ignores the result; the empty onSuccess means neither success
     * nor failure changes the screen.
     */
    private fun notifyRecord(notifyFlag: Int) {
        val request = PushRecordRequest()
        request.requestAsync(PushRecordRequest.Param(notifyFlag),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, data: UserCore?) {
                }
            })
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            //用户协议
            R.id.account_info_protocol -> {
                val intent = Intent(this, X5WebViewActivity::class.java)
                intent.putExtra("web_title_name", "")
                intent.putExtra("web_view_url", VDConfig.VD_SERVICE_PROTOCOL_URL)
                startActivity(intent)
            }
            //隐私协议
            R.id.account_info_privacy -> {
                val intent = Intent(this, X5WebViewActivity::class.java)
                intent.putExtra("web_title_name", "")
                intent.putExtra("web_view_url", VDConfig.VD_PRIVACY_PROTOCOL_URL)
                startActivity(intent)
            }

            //法律声明
            R.id.account_info_legal_notice -> {
                val intent = Intent(this, X5WebViewActivity::class.java)
                intent.putExtra("web_title_name", "")
                intent.putExtra("web_view_url", VDConfig.VD_LAW_STATEMENT_URL)
                startActivity(intent)
            }
            //关闭消息通知
            R.id.notification_exit -> {
                // When notifications are off, the row goes straight to the system settings; when
                // they are on, the user must confirm in a dialog first, and turning them off also
                // happens in the system settings.
                if (findViewById<TextView>(R.id.notificationStateTv)?.text == "去开启") {
                    NotificationsUtil.openNotifySetting(this)
                } else {
                    XDialog(this)
                        .setMessage("关闭消息通知后，您将无法收到订单通知、商机推荐等消息。")
                        .setMessageGravity(Gravity.START)
                        .setCancelText("保持开启")
                        .setCancelTextColor(ColorUtils.getColor(R.color.color_000))
                        .setEnterText("关闭通知")
                        .setEnterTextColor(ColorUtils.getColor(R.color.c_e64545))
                        .setListener(object : DialogListener {
                            override fun doEnter(dialog: Dialog?) {
                                NotificationsUtil.openNotifySetting(this@SettingActivity)
                            }
                        }).build()
                }
            }
            //清除缓存
            R.id.setting_rl_cache -> {
                //清除缓存
                XDialog(this)
                    .setTitle("确定清除缓存?")
                    .setEnterText("清除").setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            showLoading()

                            // Disk work runs on a plain thread so the dialog callback returns at
                            // once; the loading indicator stays up until the finally block posts
                            // back to the UI thread.
                            Thread {
                                try {
                                    // Glide's disk cache is cleared before the two cache
                                    // directories are deleted.
                                    Glide.get(this@SettingActivity).clearDiskCache()
                                    FileUtils.deleteAllInDir(PathUtils.getInternalAppCachePath())
                                    FileUtils.deleteAllInDir(PathUtils.getExternalAppCachePath())
                                    ToastUtils.showShort("清除成功")
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                    // A failure is logged and reported as an analytics event
                                    // carrying the exception message, with an empty string when
                                    // the message is null.
                                    MtjUtil.onEvent(
                                        this@SettingActivity,
                                        "000801",
                                        hashMapOf(
                                            "Exception" to (e.message ?: ""),
                                            "Exp2" to "设置-清除缓存-异常"
                                        )
                                    )
                                } finally {
                                    // The finally block recomputes the size and hides the loading
                                    // indicator even after a failure, so the label always shows
                                    // what is left on disk.
                                    runOnUiThread {
                                        val size = getAllCacheSize() / 3
                                        findViewById<TextView>(R.id.cache_size)?.let {
                                            it.text = if (size == 0L) {
                                                "无缓存"
                                            } else {
                                                "缓存${byte2FitMemorySize(size)}"
                                            }
                                        }
                                        hideLoading()
                                    }
                                }
                            }.start()
                        }
                    })
                    .build()
            }
            // A tap runs the same check as doLogic, but with warnings on, so the user sees either
            // the update dialog or a toast.
            R.id.setting_ll_version -> {
                getLatestVersion(true)
            }
            R.id.setting_logout -> {
                XDialog(this)
                    .setTitle("确认退出当前帐号? ")
                    .setEnterText("退出登录")
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            requestLogout()
                        }
                    })
                    .build()
            }
        }
    }

    override fun clickRight() {
        // directMsgCount is passed by value when the menu is built, so a count that changes later
        // does not reach a menu that is already open.
        SatelliteMenuDialog(directMsgCount).show(supportFragmentManager, "SettingActivity")
    }

    /**
     * Inflates the popup layout and anchors it below the title bar's right view with no arrow,
     * sliding down when shown and up when dismissed.
     */
    fun pop() {
        val view = LayoutInflater.from(this).inflate(R.layout.popup_menu, null)
        XPopup(this, view)
            .anchorView(findViewById<TextView>(R.id.base_title_bar_right))
            .gravity(Gravity.BOTTOM)
            .margin(0f, 0f)
            .triangleHeight(0f)
            .triangleWidth(0f)
            .showAnim(SlideDownExit())
            .dismissAnim(SlideTopExit())
            .showAtLocation(0, -100)
    }

    /**
     * Adds the lengths of the internal and external app cache directories; callers then divide the
     * sum by 3 before showing it.
     */
    private fun getAllCacheSize(): Long {
        val path1 = PathUtils.getInternalAppCachePath()
        val len1 = FileUtils.getLength(path1)

        val path2 = PathUtils.getExternalAppCachePath()
        val len2 = FileUtils.getLength(path2)
        return len1 + len2
    }

    /**
     * Always formats in megabytes and adds 0.1 before rounding to one decimal, so 2097152 bytes
     * becomes 2.0 + 0.1 and shows as "2.1M".
     */
    private fun byte2FitMemorySize(byteNum: Long): String {
        return String.format(
            Locale.getDefault(),
            "%.1fM", byteNum.toDouble() / 1048576 + 0.1
        )
    }

    /**
     * Picks the largest unit for which the value is below the next power of 1024, for example 1536
     * bytes gives "1.500KB"; negative input returns a message string, not a size.
     */
    private fun byte2FitSize(byteNum: Long): String {
        return when {
            byteNum < 0 -> "shouldn't be less than zero!"
            byteNum < 1024 -> String.format(Locale.getDefault(), "%.3fB", byteNum.toDouble())
            byteNum < 1048576 -> String.format(
                Locale.getDefault(),
                "%.3fKB",
                byteNum.toDouble() / 1024
            )
            byteNum < 1073741824 -> String.format(
                Locale.getDefault(),
                "%.3fM",
                byteNum.toDouble() / 1048576
            )
            else -> String.format(
                Locale.getDefault(),
                "%.3fG",
                byteNum.toDouble() / 1073741824
            )
        }
    }

    /**
     * Reads only the global flag, so the badge matches whatever the most recent version check
     * stored.
     */
    private fun setUpdateStyle() {
        if (BaseApp.getHasNewVersion()) {
            findViewById<ImageView>(R.id.iv_version_tip)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_version_tip)?.setImageDrawable(
                BadgeDrawable.Builder()
                    .badgeColor(ContextCompat.getColor(this, R.color.color_e64545))
                    .cornerRadius(30F)
                    .type(1)
                    .number(1)
                    .textSize(10F)
                    .padding(8F, 8F, 9F, 9F, 0F)
                    .build()
            )
        } else {
            findViewById<ImageView>(R.id.iv_version_tip)?.visibility = View.GONE
        }

    }

    /**
     * 退出登录
     * */
    private fun requestLogout() {
        val request = LogoutRequest()
        request.requestAsync(Any(),
            object : CallBackWithWD<BaseResponse>(WaitingDialog(this)) {
                override fun onSuccess(response: BaseResponse?, data: UserCore?) {
                    // The super call comes first, presumably so the base callback can close the
                    // waiting dialog it was given before local state is cleared.
                    super.onSuccess(response, data)
                    // The token is emptied in shared preferences and in the in-memory UserInfo,
                    // and the stored IM user is removed, so doLogic hides the logout button next
                    // time and no stale IM login is kept.
                    SP.save("flutter.token", "")
                    SP.deleteKey("account_imUser")
                    UserInfo.getInstance().token = ""
                    val loginCallBack = object : IUIKitCallBack {
                        override fun onSuccess(data: Any?) {
                            LogUtils.i("loginAccount logout success.")
                        }

                        override fun onError(module: String?, errCode: Int, errMsg: String?) {
                            LogUtils.i("loginAccount logout error.")
                        }
                    }
                    // The IM logout result is only logged; local logout continues whether it
                    // succeeds or fails.
                    TUIKit.logout(loginCallBack)

                    //清除缓存
                    WebStorage.getInstance().deleteAllData()
                    // Web storage is wiped before LoginManager.logoutSuccess is called, so pages
                    // loaded later start without the old session data.
                    LoginManager.logoutSuccess(this@SettingActivity)

                    XToast(this@SettingActivity)
                        .setView(R.layout.toast_hint)
                        .setImageDrawable(R.drawable.svg_success)
                        .setText("退出成功")
                        .show()

                    // The button is made unclickable during the 1500 ms delay before finish, which
                    // blocks a second logout request.
                    findViewById<TextView>(R.id.setting_logout)?.isClickable = false
                    Handler().postDelayed({
                        finish()
                    }, 1500)
                }

                override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                    super.onBusinessException(exception, response)
                    // If the server says the session is already gone ("noLogin"), only the stored
                    // token is cleared; the IM and web state are left as they are.
                    if (response?.code == "noLogin") {
                        SP.save("flutter.token", "")
                    }
                }
            })
    }


    /**
     * 获取最新的版本号
     */
    private fun getLatestVersion(willWarn: Boolean) {
        // The installed version name is sent along with the request, and the reply is compared
        // against it again on the client.
        AppUpdateRequest().requestAsync(AppUpdateRequest.Param(
            AppUtils.getAppVersionName()
        ),
            object : BaseCallback<AppUpdateResponse>() {
                override fun onSuccess(response: AppUpdateResponse?, data: UserCore?) {
                    response?.data?.let {
                        // The version row is badged here, but when the server version is not newer
                        // only the flag is reset and the badge keeps its current state until
                        // setUpdateStyle runs again.
                        if (checkAppVersionOutDate(it.versionNo)) {//有新版本
                            BaseApp.setHasNewVersion(true)
                            setUpdateStyle()
                            if (willWarn) {
                                // This flag is set on the response data only in the user-triggered
                                // path, just before that data is handed to the update dialog.
                                it.isCpm = 1
                                showUpdateDialog(it)
                            }
                        } else {
                            BaseApp.setHasNewVersion(false)
                            if (willWarn) {
                                ToastUtils.showShort("当前已是最新版本")
                            }
                        }
                    }
                }

                // In the silent mode the base error handling is skipped, so a failed background
                // check shows nothing to the user.
                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    if (willWarn) {
                        super.onException(exception, content)
                    }
                }
            })
    }


    /**
     * @param serverNo 服务端版本号
     */
    fun checkAppVersionOutDate(serverNo: String?): Boolean {
        return kotlin.runCatching {
            // Dot-separated segments are compared as integers from the left, a missing segment
            // counting as 0; any parse failure, on either side, counts as "not outdated".
            val local = AppUtils.getAppVersionName().split(".").map { it.toInt() }
            val server = (serverNo ?: "0").split(".").map { it.toInt() }
            (0 until maxOf(local.size, server.size))
                .map { server.getOrElse(it) { 0 }.compareTo(local.getOrElse(it) { 0 }) }
                .firstOrNull { it != 0 }?.let { it > 0 } ?: false
        }.getOrElse { false }
    }

    /**
     * The dialog is shown only while activityStateOk holds and the data is not null, so a reply
     * that arrives after the screen is gone is dropped.
     */
    private fun showUpdateDialog(data: AppUpdateData?) {
        if (activityStateOk && data != null) {
            AppUpdateDialog(data).show(supportFragmentManager, "SettingUpdate")
        }
    }


}
