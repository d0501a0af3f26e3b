package com.cynolia.android.jobs

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.widget.RadioButton
import android.widget.TextView
import com.blankj.utilcode.util.PathUtils
import com.cynolia.android.util.download.DownloadService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.cynolia.android.R
import com.cynolia.android.net.request.AccountBaseInfoRequest
import com.cynolia.android.net.response.BaseInfoResponse
import com.cynolia.android.start.await
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.LocalBackend
import com.cynolia.server.BackendServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import com.solledex.util.SP
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The personal centre (HomeActivity tab 4), settings and logging out, deleting the account. */
@RunWith(RobolectricTestRunner::class)
class CenterJobTest : BackendJobTest() {

    private fun openCenter(): Activity {
        val home = runner.launch(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra("home_current_page", 4))
        runner.run(3_000)
        return home
    }

    @Test
    fun theCentreShowsTheAccountAndSettingsLogsOut() {
        val sid = signIn()!!
        val home = openCenter()
        assertEquals("138****0000", user.text(home, R.id.tv_center_phone))
        assertEquals("江苏康华医疗器械有限公司", user.text(home, R.id.tv_center_company))
        assertTrue(user.text(home, R.id.btn_account_vip_state).endsWith("已认证"))
        assertTrue(!user.visible(home, R.id.btn_center_login))
        // the sales manager with the number
        assertTrue(Regex("客户经理[A-E] 1377000000\\d").matches(user.text(home, R.id.salesNameLab)))

        user.tap(home, R.id.icon_setting)
        runner.run(1_000)
        val settings = runner.current!!
        assertEquals("SettingActivity", settings.javaClass.simpleName)
        assertTrue(user.visible(settings, R.id.setting_logout))
        // the stand-in's newest version is this one
        user.tap(settings, R.id.setting_ll_version)
        runner.run(1_000)
        assertEquals("当前已是最新版本", user.toast())

        runner.tap("退出登录")
        user.confirm("确认退出当前帐号? ")
        runner.run(2_500)
        assertEquals("", SP.getString("flutter.token"))
        assertTrue(settings.isFinishing)
        // back on the centre, which comes to the front again: the login button
        assertEquals(home, runner.current)
        InstrumentationRegistry.getInstrumentation().run {
            runOnMainSync { callActivityOnPause(home); callActivityOnResume(home) }
        }
        runner.run(1_000)
        assertTrue(user.visible(home, R.id.btn_center_login))
        // the stand-in closed the session
        SP.save("flutter.token", sid)
        assertNull(await<BaseInfoResponse> { AccountBaseInfoRequest().requestAsync(Any(), it) })
    }

    /** A log-out unbinds this device from the user's pushes (deletePushRelateInfo) instead of binding it again. */
    @Test
    fun aLogOutUnbindsThePushDevice() {
        server.stop()
        val paths = java.util.Collections.synchronizedList(mutableListOf<String>())
        val recording = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody("""{"success":true}""").also { paths += request.path!! }
            }
            start(LocalBackend.port)
        }
        LoginManager.logoutSuccess(RuntimeEnvironment.getApplication())
        runner.run(1_500)
        recording.shutdown()
        server = BackendServer.start(LocalBackend.port)
        assertTrue(paths.toString(), paths.any { it.endsWith("deletePushRelateInfo") } && paths.none { it.endsWith("updatePushRelateInfo") })
    }

    /** A new minor version on the server must be taken: home asks for it, and 立即更新 downloads the package it names. */
    @Test
    fun aNewVersionIsDownloaded() = update("3.0.0", forced = true)

    /** A new patch may wait (settings offer it): 立即更新 closes the dialog, and the download goes on in the notification. */
    @Test
    fun anOptionalVersionIsDownloadedBehindTheClosedDialog() = update("2.9.9", forced = false)

    /** A version with fewer parts (3.0 after 2.9.6) is newer all the same. */
    @Test
    fun aNewVersionWithFewerPartsIsDownloaded() = update("3.0", forced = true)

    /** 关于我们 offers its page for sharing: the title's share icon opens the share sheet. */
    @Test
    fun aboutUsIsShared() {
        signIn()!!
        val home = openCenter()
        user.tap(home, R.id.layout_center_about)
        runner.run(1_000)
        user.tap(runner.current!!, R.id.base_title_bar_extra)
        runner.run(1_000)
        assertNotNull(runner.dialogFragment("X5WebViewShareDialog"))
    }

    private fun update(version: String, forced: Boolean) {
        System.setProperty("server.latestVersion", version)
        try {
            signIn()!!
            // the update service that the dialog binds
            val app = RuntimeEnvironment.getApplication()
            val service = Robolectric.buildService(DownloadService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(Intent()))
            val home = openCenter()
            // an optional update is offered by the settings' 版本更新, a forced one by home itself
            if (!forced) {
                user.tap(home, R.id.icon_setting)
                user.tap(runner.current!!, R.id.setting_ll_version)
            }
            val dialog = runner.dialogFragment(if (forced) "HomeUpdate" else "SettingUpdate")!!
            assertEquals("V$version", dialog.requireView().findViewById<TextView>(R.id.new_version).text.toString())
            assertEquals(!forced, dialog.requireView().findViewById<TextView>(R.id.mind_me_later).isShown)
            user.tap(dialog.requireView().findViewById(R.id.update_now))
            assertEquals(forced, dialog.isAdded)
            val deadline = System.currentTimeMillis() + 20_000
            while (user.toast() != "下载完成" && System.currentTimeMillis() < deadline) runner.run(300)
            assertEquals("下载完成", user.toast())
            assertTrue(File(PathUtils.getInternalAppCachePath(), "app-$version.apk").length() > 1024 * 1024)
        } finally {
            System.clearProperty("server.latestVersion")
        }
    }

    @Test
    fun deletingTheAccountAsksAReasonAndEndsIt() {
        signIn()!!
        val home = openCenter()
        user.tap(home, R.id.layout_look_account_info)
        runner.run(1_000)
        val info = runner.current!!
        assertEquals("138****0000", user.text(info, R.id.tv_account_phone))
        user.tap(info, R.id.layoutLogout)
        runner.run(500)
        val logout = runner.current!!
        assertEquals("LogoutActivity", logout.javaClass.simpleName)
        user.tap(logout, R.id.nextStepTv)
        assertEquals("请选择注销原因", user.toast())
        logout.findViewById<RadioButton>(R.id.otherTb).isChecked = true
        user.tap(logout, R.id.nextStepTv)
        assertEquals("请输入其他原因", user.toast())
        logout.findViewById<RadioButton>(R.id.secureConsiderRb).isChecked = true
        user.tap(logout, R.id.nextStepTv)
        val description = runner.current!!
        assertEquals("LogoutDescriptionActivity", description.javaClass.simpleName)
        user.tap(description, R.id.agreeLogoutTv)
        user.confirm("确定注销账号?")
        runner.run(2_000)
        assertEquals("", SP.getString("flutter.token"))
        assertTrue(description.isFinishing)
        assertEquals("HomeActivity", runner.current!!.javaClass.simpleName)
        // the account is gone from the stand-in
        assertNull(signIn())
        assertNotNull(home)
    }
}
