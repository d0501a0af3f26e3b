/*
 * Shows a course page in a ValvoZaWeb view and passes it a user token. initListener reads the
 * course id, link and token from the intent, builds the web view on the link and listens to its JS
 * bridge. It then syncs a token, taken from the intent when both parts are present or else fetched
 * by gooseSyncUser. Lifecycle, back and activity-result callbacks are passed on to the web view,
 * and the share button, shown only for a course id, opens ShareDialog.
 */
package com.cynolia.android.ui.college

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.GooseSyncUserRequest
import com.cynolia.android.net.response.GooseSyncUserResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.view.ShareDialog
import com.valvoza.shop.webcore.core.XEToken
import com.valvoza.shop.webcore.core.ValvoZaWeb

class CollegeDetailActivity : BaseActivity() {

    private var mGooseWeb: ValvoZaWeb? = null
    /**
     * Stays 0 when the intent carries no id, and then no share button is shown.
     */
    private var collegeId: Int? = 0
    /**
     * Falls back to VDConfig.GOOSE_SHOP_URL when the intent has no link.
     */
    private var mCourseLink = ""
    /**
     * Both parts must be non-empty for the intent's token to be used; otherwise gooseSyncUser
     * replaces them.
     */
    private var mTokenKey = ""
    private var mTokenValue = ""

    override fun loadView() {
        setContentView(R.layout.activity_college_detail)
    }

    override fun initListener() {
        initTitleBar("课程详情")
        intent?.let {
            collegeId = it.getIntExtra("college_detail_id", 0)
            mCourseLink = it.getStringExtra("college_detail_link") ?: VDConfig.GOOSE_SHOP_URL
            mTokenKey = it.getStringExtra("college_token_key") ?: ""
            mTokenValue = it.getStringExtra("college_token_value") ?: ""
        }
        // A missing id reads as 0, so only a positive id, say 42, gets the share button that
        // clickRight handles.
        if ((collegeId ?: 0) > 0) {
            setRightText(getString(R.string.icon_share1))
            setRightTextColor(R.color.color_666)
        }
        // The web view must exist before the sync below, because both sync paths reach it through
        // mGooseWeb.
        mGooseWeb = ValvoZaWeb
            .with(this)
            .setWebParent(findViewById(R.id.layout_web_goose), ViewGroup.LayoutParams(-1, -1))
            .useDefaultUI()
            .useDefaultTopIndicator(ColorUtils.getColor(R.color.blue_light))
            .buildWeb()
            .loadUrl(mCourseLink)
        // Bridge code 4 puts a non-empty page title into the title bar. Codes 2 and 5 are only
        // logged, and unknown codes are ignored.
        mGooseWeb?.setJsBridgeListener { i, response ->
            when (i) {
                1 -> {
                    response?.responseData
                }

                2 -> {
                    LogUtils.i("商学院Token同步--->", response?.responseData)//商学院Token同步
                }

                4 -> {
                    val title = response?.responseData
                    LogUtils.i("商学院H5标题--->", title)//商学院H5标题
                    title?.let { str ->
                        if (str.isNotEmpty()) {
                            findViewById<TextView>(R.id.base_title_bar_name)?.let {
                                it.text = str
                            }
                        }
                    }
                }

                5 -> {
                    LogUtils.i("商学院 outLink--->", response?.responseData)//商学院 outLink
                }
            }

        }
        if (mTokenKey.isNotEmpty() && mTokenValue.isNotEmpty()) {
            mGooseWeb?.sync(XEToken(mTokenKey, mTokenValue))
        } else {
            gooseSyncUser()
        }

    }

    override fun onResume() {
        super.onResume()
        mGooseWeb?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mGooseWeb?.onPause()
    }

    override fun clickRight() {
        // A banner course shares as type 11 with its link. Any other course shares as type 9 with
        // the course id, so 42 becomes the text 42.
        ShareDialog(this, Bundle().apply {
            putString(
                "shareType",
                if (intent?.getBooleanExtra("college_banner", false) == true) "11" else "9"
            )
            putString(
                "shareBundle",
                if (intent?.getBooleanExtra("college_banner", false) == true) intent?.getStringExtra(
                    "college_detail_link"
                ) else collegeId.toString()
            )
            // The value 0 switches QQ sharing off.
            putString("showQQShare", "0")
        }).show(
            supportFragmentManager,
            "CollegeDetail"
        )
    }

    private fun gooseSyncUser() {
        LogUtils.i("CollegeDetail-getToken--> reGet")
        GooseSyncUserRequest().requestAsync(null, object : BaseCallback<GooseSyncUserResponse>(false) {
            override fun onSuccess(response: GooseSyncUserResponse?, userCore: UserCore?) {
                // Missing token parts become empty strings and are still passed to sync.
                mTokenKey = response?.data?.tokenKey ?: ""
                mTokenValue = response?.data?.tokenValue ?: ""
                mGooseWeb?.sync(XEToken(mTokenKey, mTokenValue))
            }
        })
    }

    override fun clickEvent(view: View) {

    }

    override fun doLogic() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mGooseWeb?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back steps through the web page history first; the screen closes only when there is no
        // history left.
        if (mGooseWeb?.canGoBack() == true) {
            mGooseWeb?.handlerBack()
        } else {
            webViewClearCache()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webViewClearCache()
        mGooseWeb?.onDestroy()
    }

    override fun statPageStayTime(timeStamp: Long?) {
        // Page stay time is reported under a fixed page id.
        StatMap.statPage(
            "10041019",
            pageStay = timeStamp
        )
    }

    private fun webViewClearCache() {
    }
}
