/*
 * Collects the reason for closing the account from a radio group and passes it on to
 * LogoutDescriptionActivity. The checked-change listener records the checked id and the reason
 * text. For the three fixed choices it locks and dims the free-text field; the "other" choice
 * unlocks and focuses it. The next-step click then branches on the recorded id: the "other" choice
 * re-reads the field and requires text, no choice shows a prompt, and any other id proceeds with
 * the stored reason.
 */
package com.cynolia.android.ui.logout

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import kotlinx.android.synthetic.main.activity_logout.*

class LogoutActivity : BaseActivity() {

    // Reason text sent as the "logout_reason" extra; it stays empty until a choice is checked.
    private var mLogoutReason = ""
    // Checked radio id; -1 means nothing has been chosen yet, and the next-step click treats that
    // as a missing choice.
    private var mSelectedId = -1

    override fun loadView() {
        setContentView(R.layout.activity_logout)
    }

    override fun initListener() {
        reasonsRg?.setOnCheckedChangeListener { group, checkedId ->
            mSelectedId = checkedId
            when (checkedId) {
                R.id.unbindPhoneRb -> {
                    mLogoutReason = unbindPhoneRb?.text.toString()
                    selectReason()
                }
                R.id.shoppingDifficultyRb -> {
                    mLogoutReason = shoppingDifficultyRb?.text.toString()
                    selectReason()
                }
                R.id.secureConsiderRb -> {
                    mLogoutReason = secureConsiderRb?.text.toString()
                    selectReason()
                }
                R.id.otherTb -> {
                    // This is only a first value: the field is usually still empty when the option
                    // is checked, so the click handler reads the typed text again.
                    mLogoutReason = inputReasonEt?.text.toString()
                    // Made touch-focusable here because selectReason turns that off whenever a
                    // fixed choice is checked.
                    inputReasonEt?.isFocusableInTouchMode = true
                    inputReasonEt?.requestFocus()
                    inputReasonEt?.setBackgroundResource(R.drawable.bg_f5f7fa_solid_6_radius)
                }
            }
        }

        nextStepTv?.setOnClickListener {
            when(mSelectedId) {
                R.id.otherTb -> {
                    // Read fresh at click time so the reason matches what the user typed after
                    // checking this option.
                    mLogoutReason = inputReasonEt?.text.toString()
                    if (TextUtils.isEmpty(mLogoutReason)) {
                        ToastUtils.showShort("请输入其他原因")
                        return@setOnClickListener
                    } else {
                        goToNext()
                    }
                }
                -1 -> {
                    ToastUtils.showShort("请选择注销原因")
                }
                else -> {
                    goToNext()
                }
            }
        }
    }

    private fun goToNext() {
        val intent = Intent(this, LogoutDescriptionActivity::class.java)
        intent.putExtra("logout_reason", mLogoutReason)
        startActivity(intent)
    }

    // Disables and unfocuses the free-text field, gives it the inactive background and hides the
    // keyboard, so typed text is not left active beside a fixed choice.
    private fun selectReason() {
        inputReasonEt?.isFocusableInTouchMode = false
        inputReasonEt?.clearFocus()
        inputReasonEt?.setBackgroundResource(R.drawable.bg_edf0f2_solid_6_radius)
        KeyboardUtils.hideSoftInput(inputReasonEt)
    }

    override fun doLogic() {
        initTitleBar(
            "注销账号",
            leftText = getString(R.string.icon_app_left),
            rightText = getString(R.string.icon_app_more)
        )
    }

    override fun clickEvent(view: View) {

    }

    override fun clickRight() {
        val dialog = SatelliteMenuDialog(directMsgCount)
        dialog.show(supportFragmentManager, "LogoutActivity")
    }

    override fun onResume() {
        super.onResume()

        getNoReadCount()
    }
}
