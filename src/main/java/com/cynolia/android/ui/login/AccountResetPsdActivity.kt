/*
 * Lets a user set a new password for a phone number passed in through the launching intent, and
 * then starts the login flow. doLogic stores that phone number, and clickEvent needs it before a
 * request can go out. As the user types, the submit button is tinted and made clickable only once
 * the input holds at least six characters. On a click, the text is checked again before
 * ResetPsdRequest is sent. On success, the returned sid and the phone are saved, a toast is shown,
 * and the login jump runs after a delay; both the title bar's left button and the back key ask for
 * confirmation before closing.
 */
package com.cynolia.android.ui.login

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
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
import com.cynolia.android.ui.personal.AccountInfoActivity
import com.cynolia.android.util.MtjUtil

class AccountResetPsdActivity : BaseActivity() {
    /**
     * Read from the launching intent in doLogic. It stays null if the extra is absent, and then
     * submitting sends nothing.
     */
    private var phone: String? = null
    override fun loadView() {
        setContentView(R.layout.activity_account_reset_psd)
    }

    override fun initId() {
        initTitleBar("重置密码")
    }

    override fun initListener() {
        // The activity itself is the click listener, so taps reach clickEvent.
        findViewById<TextButton>(R.id.btn_account_submit_reset)?.setOnClickListener(this)
        findViewById<InputView>(R.id.input_account_reset_psd)?.setTipText(tipIcon = getDrawable(R.mipmap.icon_psd))
        findViewById<InputView>(R.id.input_account_reset_psd)?.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit. A length of 6 or more, such as "abc123", turns the button
            // blue and clickable; deleting back to 5 characters greys it and blocks clicks. Only
            // length is tested here, and format is checked on submit.
            override fun afterTextChanged(s: Editable?) {
                s?.let { editable ->
                    if (editable.length >= 6) {
                        findViewById<TextButton>(R.id.btn_account_submit_reset)?.apply {
                            setBgColor(ColorUtils.getColor(R.color.blue_light))
                            updateDrawable()
                            isClickable = true
                        }
                    } else {
                        findViewById<TextButton>(R.id.btn_account_submit_reset)?.apply {
                            setBgColor(ColorUtils.getColor(R.color.color_dae0e6))
                            updateDrawable()
                            isClickable = false
                        }
                    }
                }
            }
        })
    }

    override fun doLogic() {
        intent?.apply {
            phone = getStringExtra("intent_phone")
        }
    }

    override fun clickEvent(view: View) {
        if (view.id == R.id.btn_account_submit_reset) {
            if (checkPsd()) {
                // With no phone number the request is skipped and no message is shown.
                phone?.let {
                    requestResetPsd(it, findViewById<InputView>(R.id.input_account_reset_psd)?.getInputText())
                }
            }
        }
    }

    /**
     * Reads the input again, treating a missing view or null text as empty. It toasts for the
     * first failing rule, emptiness first and then StringUtil.isValidPwd, and returns true only
     * when both pass.
     */
    private fun checkPsd(): Boolean {
        val psd = findViewById<InputView>(R.id.input_account_reset_psd)?.getInputText() ?: ""
        return when {
            psd.isEmpty() -> {
                ToastUtils.showShort("请输入密码")
                false
            }
            !StringUtil.isValidPwd(psd) -> {
                ToastUtils.showShort("请输入正确格式的密码")
                false
            }
            else -> {
                true
            }
        }
    }

    private fun checkPasswordFormat(psd: String): Boolean {
        return psd.length in 6..16 && !StringUtil.containsCN(psd)
    }

    override fun clickLeft() {
        goBack()
    }

    /**
     * Only the enter button finishes the activity; cancelling keeps the page open.
     */
    private fun goBack() {
        XDialog(this)
            .setTitle("确定离开当前页面?")
            .setCancelText("取消")
            .setEnterText("确定")
            .setListener(object : DialogListener {
                override fun doEnter(view: Dialog?) {
                    finish()
                }
            }).build()
    }


    /**
     * The back key is consumed by returning true, so the page closes only through the dialog;
     * every other key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                goBack()
                true
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    private fun requestResetPsd(phone: String, psd: String?) {
        ResetPsdRequest().apply {
            this.requestAsync(ResetPsdRequest.Param(phone, psd), object : BaseCallback<ResetPsdResponse>() {
                override fun onSuccess(response: ResetPsdResponse?, userCore: UserCore?) {
                    // The sid is saved even when the response or its data is null, so the stored
                    // token can be null.
                    val sid = response?.data?.sid
                    SP.save("flutter.token", sid)
                    SP.save("flutter.loginPhone", phone)

                    XToast(this@AccountResetPsdActivity)
                            .setView(R.layout.toast_hint)
                            .setImageDrawable(R.drawable.svg_success)
                            .setText("重置密码成功")
                            .show()
                    // Disabling the button stops a second tap from sending another reset during
                    // the wait.
                    findViewById<TextButton>(R.id.btn_account_submit_reset)?.isClickable = false
                    MtjUtil.onEvent(this@AccountResetPsdActivity, "000104")
                    val handler = Handler()
                    // 延迟后执行登录跳转，跳转完成后打开账户信息页面
                    val runnable = Runnable {
                        // The callback is registered before loginJump is called.
                        LoginManager.setRunnable {
                            this@AccountResetPsdActivity.startActivity(Intent(this@AccountResetPsdActivity, AccountInfoActivity::class.java))
                        }
                        LoginManager.loginJump()
                    }
                    // Navigation starts 1500 ms after the success toast is shown.
                    handler.postDelayed(runnable, 1500)
                }
            })
        }
    }
}
