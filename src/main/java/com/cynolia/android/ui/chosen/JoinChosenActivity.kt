/*
 * Drives a single join action. The button sends ChosenJoinRequest when a stored user token exists,
 * and otherwise opens LoginActivity after registering a LoginManager runnable that reopens this
 * activity carrying IntentConfig.JX_AUTO_JOIN. When an intent with that flag reaches onNewIntent
 * and a token is stored, the button is clicked in code after a delay, re-entering clickEvent. A
 * successful join shows the response message in a dialog whose enter action opens ChosenActivity
 * and finishes this screen.
 */
package com.cynolia.android.ui.chosen

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View

import com.cynolia.android.R
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.config.SPConfig
import com.cynolia.android.net.request.ChosenJoinRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.solledex.util.SP
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.button.TextButton

class JoinChosenActivity :BaseActivity(){
    override fun loadView() {
        setContentView(R.layout.activity_join_chosen)
    }

    override fun initId() {
        initTitleBar("加入示例精选")
    }

    override fun initListener() {
        // Registers this activity as the click listener, and the button's id is matched in
        // clickEvent.
        findViewById<TextButton>(R.id.btn_add_chosen).setOnClickListener(this)
    }

    override fun doLogic() {

    }

    /**
     * Handles intents delivered to an instance that is already running. The auto-join flag is
     * checked only here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.also {
            // Back from login: join automatically once a token is present
            if(it.getBooleanExtra(IntentConfig.JX_AUTO_JOIN,false)){
                 val token= SP.getString(SPConfig.USER_TOKEN,"")
                // The token must be non-empty; otherwise the intent is ignored and the button is
                // not pressed.
                if(!token.isNullOrEmpty()&&token.isNotEmpty()){
                    // Posts the simulated tap 600 ms later rather than during onNewIntent.
                    // performClick goes through clickEvent like a user tap, so the token check
                    // runs again there.
                    Handler().postDelayed({
                        findViewById<TextButton>(R.id.btn_add_chosen).performClick()
                    },600)
                }
            }
        }
    }

    override fun clickEvent(view: View) {
        when(view.id){
            R.id.btn_add_chosen->{
                val token=SP.getString(SPConfig.USER_TOKEN,"")
                // TextUtils.isEmpty treats null and empty alike, and either case sends the user to
                // login.
                if(!TextUtils.isEmpty(token)){
                    // The request body is a bare Any(), and only onSuccess is overridden here.
                    ChosenJoinRequest().requestAsync(Any(),object :BaseCallback<BaseResponse>(){
                        override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                            XDialog(this@JoinChosenActivity).setMessage(response?.message).setCancelText("知道了").setCancelTextColor(R.color.color_333).setEnterText("去逛逛").setEnterTextColor(R.color.blue_light)
                                .setListener(object : XDialog.DialogListener {
                                // Only doEnter is implemented. It starts ChosenActivity and then
                                // finishes this screen through AppManager, so going back does not
                                // return here.
                                override fun doEnter(dialog: Dialog?) {
                                    startActivity(Intent(this@JoinChosenActivity,ChosenActivity::class.java))
                                    AppManager.finishActivity(this@JoinChosenActivity)
                                }
                            }).build()
                        }

                    })
                }else{
                    // Registered before login is opened. The runnable relaunches this activity
                    // with JX_AUTO_JOIN set to true, which onNewIntent checks.
                    LoginManager.setRunnable {
                        startActivity(Intent(this, JoinChosenActivity::class.java).apply { putExtra(IntentConfig.JX_AUTO_JOIN,true) })
                    }
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }
    }
}
