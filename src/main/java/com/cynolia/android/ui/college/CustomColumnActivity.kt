/*
 * Hosts a BaseCollegeFragment for one zone and opens course details when a GooseDetailOpenEvent
 * arrives over EventBus, between registering in initListener and unregistering in onDestroy. For a
 * logged-out user it opens LoginActivity and queues a retry in LoginManager. For a logged-in user
 * without cached tokens it runs GooseSyncUserRequest, stores the returned pair in mTokenKey and
 * mTokenValue, then opens CollegeDetailActivity. Later events reuse the stored pair without
 * another request.
 */
package com.cynolia.android.ui.college

import android.content.Intent
import android.os.Handler
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.GooseDetailOpenEvent
import com.cynolia.android.net.request.GooseSyncUserRequest
import com.cynolia.android.net.response.GooseSyncUserResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CustomColumnActivity : BaseActivity() {

    override fun loadView() {
        setContentView(R.layout.activity_custom_column)
    }

    override fun initListener() {
        EventBus.getDefault().register(this)

        // The title falls back to the custom_column string when the "zone_title" extra is absent.
        initTitleBar(
            intent?.getStringExtra("zone_title") ?: getString(R.string.custom_column),
            getString(R.string.icon_app_left),
            getString(R.string.icon_app_more), R.color.color_fff
        )
    }

    override fun doLogic() {

        // Missing extras give zone_id -1 and column_type 0.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.container,
                BaseCollegeFragment(
                    intent?.getIntExtra("zone_id", -1),
                    intent?.getIntExtra("column_type", 0)
                )
            )
            .commit()
    }

    override fun clickRight() {
        SatelliteMenuDialog(directMsgCount).show(supportFragmentManager, "CustomColumnActivity")
    }

    override fun clickEvent(view: View) {

    }

    override fun onResume() {
        super.onResume()
        getNoReadCount()

        // This runs on every resume, so returning from the detail or login screen records another
        // visit.
        StatMap.stat(
            JSONObject().put("prefectureId", intent?.getIntExtra("zone_id", -1))
                .put("prefectureName", intent?.getStringExtra("zone_title"))
                .toString(), 1, StatSpm.recordCustomColumn
        )
    }

    @Subscribe
    fun prepareCollegeDetail(event: GooseDetailOpenEvent) {

        if (hasLogin()) {
            // Both tokens must be non-empty to skip the sync request; one empty value forces a new
            // sync.
            if (mTokenKey.isNotEmpty() && mTokenValue.isNotEmpty()) {
                jumpToCourseDetail(event.courseId, event.courseLink, mTokenKey, mTokenValue)
            } else {
                gooseSyncUser(event.courseId, event.courseLink)
            }
        } else {
            // Retry opening the course once the user has logged in
            LoginManager.setRunnable {
                // After login the retry waits 300 ms and then calls the handler directly with a
                // copied event rather than posting through EventBus.
                Handler().postDelayed({
                    prepareCollegeDetail(GooseDetailOpenEvent(event.courseId, event.courseLink))
                }, 300)
            }

            startActivity(
                Intent(this, LoginActivity::class.java)
                    .putExtra("login_page_from", "CustomColumnActivity")
            )
        }
    }

    /**
     * An empty string means no token has been fetched yet in this activity instance.
     */
    private var mTokenKey: String = ""
    private var mTokenValue: String = ""

    private fun jumpToCourseDetail(
        courseId: Int?,
        courseLink: String?,
        tokenKey: String?,
        tokenValue: String?
    ) {
        // Only empty strings are rejected; null tokens pass through. If a sync returns no
        // tokenKey, the elvis default gives "", so the toast shows and the next event syncs again.
        if ((tokenKey != null && tokenKey.isEmpty()) || (tokenValue != null && tokenValue.isEmpty())) {
            ToastUtils.showShort("服务器正忙，请稍后再试")
            return
        }

        val intent = Intent(this, CollegeDetailActivity::class.java)
        // The cast selects the Serializable overload of putExtra, so a null courseId can be
        // passed.
        intent.putExtra("college_detail_id", courseId as Serializable?)
        intent.putExtra("college_token_key", tokenKey)
        intent.putExtra("college_token_value", tokenValue)
        intent.putExtra("college_detail_link", courseLink)
        startActivity(intent)
    }

    private fun gooseSyncUser(courseId: Int?, courseLink: String?) {
        showLoading()
        GooseSyncUserRequest().requestAsync(
            null, object : BaseCallback<GooseSyncUserResponse>() {
                override fun onSuccess(data: GooseSyncUserResponse?, userCore: UserCore?) {
                    mTokenKey = data?.data?.tokenKey ?: ""
                    mTokenValue = data?.data?.tokenValue ?: ""
                    jumpToCourseDetail(courseId, courseLink, mTokenKey, mTokenValue)
                }

                // Hiding here clears the loading view started by showLoading whether the request
                // succeeded or failed.
                override fun onLoadEnd(success: Boolean?) {
                    hideLoading()
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
