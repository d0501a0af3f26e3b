/*
 * Shows the terms of closing the account and, after a confirm dialog, asks the server to close it
 * with the reason from the "logout_reason" extra. Only the dialog's enter action starts the
 * request, which runs behind a WaitingDialog. On success it clears local session state: the stored
 * token, the saved IM account key, the in-memory token, the IM login and web storage. It then
 * calls LoginManager.logoutSuccess, opens HomeActivity on page index 4 and finishes this screen.
 */
package com.cynolia.android.ui.logout

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.solledex.util.SP
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.smtt.sdk.WebStorage
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.LogoutOffRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.tencent.qcloud.tim.demo.login.UserInfo
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import kotlinx.android.synthetic.main.activity_logout_description.*

class LogoutDescriptionActivity : BaseActivity() {

    override fun loadView() {
        setContentView(R.layout.activity_logout_description)
    }

    override fun initListener() {
        agreeLogoutTv?.setOnClickListener {
            showDialog()
        }
    }

    // Only doEnter is overridden, so the server request starts only when the user confirms;
    // cancelling just leaves the user on this screen.
    private fun showDialog() {
        XDialog(this)
            .setTitle("确定注销账号?")
            .setMessage("账号注销后，您的所有信息将被清空，且不可撤销，请慎重操作。")
            .setEnterText("立即注销")
            .setCancelText("我再想想")
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    logoutOff()
                }
            })
            .build()

    }

    override fun clickEvent(view: View) {

    }

    override fun doLogic() {
        initTitleBar(
            "注销权益说明",
            leftText = getString(R.string.icon_app_left),
            rightText = getString(R.string.icon_app_more)
        )
    }

    override fun clickRight() {
        val dialog = SatelliteMenuDialog(directMsgCount)
        dialog.show(supportFragmentManager, "LogoutDescriptionActivity")
    }

    override fun onResume() {
        super.onResume()

        getNoReadCount()
    }

    private fun logoutOff() {
        // The reason is null if this screen was started without the extra, and it is passed to the
        // request unchanged.
        LogoutOffRequest().requestAsync(
            LogoutOffRequest.Param(intent?.getStringExtra("logout_reason")),
            object: CallBackWithWD<BaseResponse>(WaitingDialog(this@LogoutDescriptionActivity)) {
                override fun onLoadEnd(isSuccess: Boolean?) {
                    super.onLoadEnd(isSuccess)
                }

                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)

                    // The token is cleared both in SP and on UserInfo, so neither the stored nor
                    // the in-memory state keeps the closed account signed in.
                    SP.save("flutter.token", "")
                    SP.deleteKey("account_imUser")
                    UserInfo.getInstance().token = ""
                    // The IM logout runs asynchronously and its result is only logged. The steps
                    // below do not wait for it, so a failed IM logout still leads to navigation
                    // home.
                    TUIKit.logout(object : IUIKitCallBack {
                        override fun onSuccess(data: Any?) {
                            LogUtils.i("loginAccount logout success.")
                        }

                        override fun onError(module: String?, code: Int, desc: String?) {
                            LogUtils.i("loginAccount logout error.")
                        }
                    })
                    // Deletes all data held by the web view's storage, so pages opened later do
                    // not see the old session.
                    WebStorage.getInstance().deleteAllData()

                    LoginManager.logoutSuccess(this@LogoutDescriptionActivity)
                    // HomeActivity receives page index 4 through the "home_current_page" extra,
                    // and finish removes this screen from the back stack.
                    startActivity(Intent(this@LogoutDescriptionActivity, HomeActivity::class.java).apply {
                        putExtra("home_current_page", 4)
                    })
                    finish()
                }
            }
        )
    }
}
