/*
 * Registration success screen with two exits. The auth button opens the company authentication
 * page through FlutterToNativeRoute with argument "1", then calls LoginManager.exitLoginPage. The
 * close icon and the back key both call LoginManager.loginJump.
 */
package com.cynolia.android.ui.login

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.solledex.widget.button.TextButton
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute

class RegisterOKActivity: BaseActivity() {

    override fun loadView() {
        setContentView(R.layout.activity_register_ok)
    }

    override fun initId() {
        initTitleBar("")
    }

    override fun initListener() {
        findViewById<TextView>(R.id.icon_close)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.register_goto_auth)?.setOnClickListener(this)
    }

    override fun doLogic() {
    }


    override fun clickEvent(v: View) {
        when(v.id) {
            R.id.register_goto_auth -> {
                FlutterToNativeRoute.jumpCompanyAuthPage("1")
                LoginManager.exitLoginPage()
            }
            R.id.icon_close -> {
                goBack()
            }
        }
    }

    private fun goBack() {
        LoginManager.loginJump()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key so it follows the close icon's path instead of just finishing this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
