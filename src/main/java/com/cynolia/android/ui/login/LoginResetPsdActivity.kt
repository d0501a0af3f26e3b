/*
 * Screen for setting a new password for the phone number passed in the intent. Typing enables the
 * submit button once the input reaches 6 characters, and submitting validates the password before
 * sending the reset request. On success it stores the returned token and the phone number, shows a
 * toast and disables the button. After 1.5 s it calls LoginManager.loginSuccess and loginJump;
 * loginJump finishes this activity along with the other login pages. The close icon and the back
 * key both go through a confirmation dialog that returns to LoginActivity.
 */
package com.cynolia.android.ui.login

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.cynolia.common.view.InputView
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.ResetPsdRequest
import com.cynolia.android.net.response.ResetPsdResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.MtjUtil

class LoginResetPsdActivity  : BaseActivity() {

    /**
     * Read from the "intent_phone" extra; while it is null, submitting sends no request.
     */
    private var phoneNumber: String? = null
    private var fromPage: String? = null

    override fun loadView() {
        setContentView(R.layout.activity_login_reset_psd)
    }

    override fun initId() {
    }

    override fun initListener() {
        findViewById<TextView>(R.id.icon_close)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_submit_reset)?.setOnClickListener(this)
        // Only toggles the button color and clickability at the 6-character mark; the upper length
        // limit and the format are checked at submit time by checkPsd. A null Editable leaves the
        // button as it is.
        findViewById<InputView>(R.id.input_reset_psd)?.setTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length >=6 ) {
                        findViewById<TextButton>(R.id.btn_submit_reset)?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                        findViewById<TextButton>(R.id.btn_submit_reset)?.updateDrawable()//设置背景颜色后需要执行刷新
                        findViewById<TextButton>(R.id.btn_submit_reset)?.isClickable = true
                    }else {
                        findViewById<TextButton>(R.id.btn_submit_reset)?.setBgColor(ColorUtils.getColor(R.color.color_260066ff))
                        findViewById<TextButton>(R.id.btn_submit_reset)?.updateDrawable()//设置背景颜色后需要执行刷新
                        findViewById<TextButton>(R.id.btn_submit_reset)?.isClickable = false
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun doLogic() {
        intent?.let { intent ->
            phoneNumber = intent.getStringExtra("intent_phone")
            fromPage = intent.getStringExtra("from_page")
        }

        findViewById<InputView>(R.id.input_reset_psd)?.getEditText()?.requestFocus()
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.icon_close -> {
                goBack()
            }
            R.id.btn_submit_reset -> {
                if (checkPsd()) {
                    // The reset request is sent only when the input passes checkPsd and a phone
                    // number is known.
                    phoneNumber?.let { phone ->
                        requestResetPsd(phone, findViewById<InputView>(R.id.input_reset_psd)?.getInputText() )
                    }
                }
            }
        }
    }

    /**
     * Only doEnter is handled: it finishes this screen and opens LoginActivity tagged with
     * login_page_from.
     */
    private fun goBack() {
        XDialog(this@LoginResetPsdActivity)
            .setTitle("确定离开当前页面?")
            .setCancelText("取消")
            .setEnterText("确定")
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    finish()
                    startActivity(
                        Intent(
                            this@LoginResetPsdActivity,
                            LoginActivity::class.java
                        ).putExtra("login_page_from", "LoginResetPsdActivity")
                    )
                }
            })
            .build()
    }

    /**
     * The back key is consumed by returning true, so the default finish does not run and the
     * dialog decides whether to leave.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A null input is treated as empty and gets the "please enter password" toast; otherwise
     * StringUtil.isValidPwd decides.
     */
    private fun checkPsd() : Boolean {
        return when {
            (findViewById<InputView>(R.id.input_reset_psd)?.getInputText()
                ?: "").isEmpty() -> {
                ToastUtils.showShort("请输入密码")
                false
            }
            !StringUtil.isValidPwd(
                findViewById<InputView>(R.id.input_reset_psd)?.getInputText() ?: "") -> {
                ToastUtils.showShort("请输入正确格式的密码")
                false
            }
            else -> true
        }
    }

    private fun checkPasswordFormat(psd: String) : Boolean {
        return when {
            psd.length < 6 || psd.length > 16 || StringUtil.containsCN(psd) -> false
            else -> true
        }
    }


    /**
     * Only onSuccess is overridden, so any other outcome falls to BaseCallback's default handling.
     */
    private fun requestResetPsd(phone: String, psd: String?) {
        ResetPsdRequest().requestAsync(
            ResetPsdRequest.Param(phone, psd),
            object : BaseCallback<ResetPsdResponse>() {
                override fun onSuccess(response: ResetPsdResponse?, userCore: UserCore?) {
                    // The returned sid is saved as the token, along with the phone number taken
                    // from the intent.
                    SP.save("flutter.token", response?.data?.sid)
                    SP.save("flutter.loginPhone", phoneNumber)
                    XToast(this@LoginResetPsdActivity).setView(R.layout.toast_hint)
                        .setImageDrawable(R.drawable.svg_success)
                        .setText("重置密码成功").show()
                    // Keeps the button from being pressed again during the 1.5 s before the login
                    // steps run.
                    findViewById<TextButton>(R.id.btn_submit_reset)?.isClickable=false
                    MtjUtil.onEvent(this@LoginResetPsdActivity, "000103")
                    // loginJump closes every login page, including this activity, once the account
                    // request finishes.
                    Handler().postDelayed({
                        LoginManager.loginSuccess(this@LoginResetPsdActivity)
                        LoginManager.loginJump()
                    }, 1500)

                }
            }
        )
    }
}
