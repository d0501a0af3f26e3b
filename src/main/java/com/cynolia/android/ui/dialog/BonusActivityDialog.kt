/*
 * Bottom-anchored dialog that shows one ActivityInfo's name, time range and rule, with a button
 * that opens the activity's web page and a login prompt. The login prompt is visible only while
 * the flutter.token value read through SP is empty. Its click registers a callback with
 * LoginManager and opens LoginActivity, and both buttons dismiss the dialog afterwards.
 */
package com.cynolia.android.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.solledex.util.SP
import com.cynolia.android.R
import com.cynolia.android.eventbus.GoodDetailRefreshEvent
import com.cynolia.android.net.response.ActivityInfo
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.webview.X5WebViewActivity

import org.greenrobot.eventbus.EventBus

/**
 * The default ActivityInfo of empty strings and 0 lets the fragment be created without arguments;
 * its fields then show blank.
 */
class BonusActivityDialog(var activityInfo:ActivityInfo = ActivityInfo("", "", "", "", "", 0, "")):AppCompatDialogFragment(){


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.dialog_bonus_activity,dialog?.window?.findViewById<View>(android.R.id.content)as ViewGroup?,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }

        // Visibility is decided once here; the callback below hides the prompt after a login.
        requireView().findViewById<TextView>(R.id.loginActivityTv)?.visibility = if(SP.getString("flutter.token").isNotEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.loginActivityTv)?.setOnClickListener {
            if(SP.getString("flutter.token").isEmpty()){
                // The callback hides the prompt only if this dialog still has a view, and it posts
                // GoodDetailRefreshEvent(1) in either case.
                LoginManager.setRunnable {
                    view?.findViewById<TextView>(R.id.loginActivityTv)?.visibility = View.GONE
                    // 通知刷新商品详情页面
                    EventBus.getDefault().post(GoodDetailRefreshEvent(1))

                }
                context?.startActivity(Intent(context,LoginActivity::class.java).putExtra("login_page_from", "GoodsDetailActivity"))

            }
            // Dismisses whether or not a login was started, including when a token already exists.
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.confirmTv)?.setOnClickListener {
            // The page title and URL travel as the web_title_name and web_view_url extras.
            startActivity(Intent(context,X5WebViewActivity::class.java).also {
                it.putExtra("web_title_name", activityInfo.activityName)
                it.putExtra("web_view_url",activityInfo.activityUrl)
            })
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.activityNameTv)?.text = activityInfo.activityName
        // Joins the two times with a hyphen, so "10:00" and "12:00" show as "10:00-12:00".
        requireView().findViewById<TextView>(R.id.activityTimeTv)?.text = "${activityInfo.startTime}-${activityInfo.endTime}"
        requireView().findViewById<TextView>(R.id.activityRuleTv)?.text = activityInfo.activityRule
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
