package com.cynolia.android.jobs

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import com.cynolia.android.R
import com.cynolia.android.net.request.OrderRulesRequest
import com.cynolia.android.net.response.OrderRulesResponse
import com.cynolia.android.start.DEMO_PASSWORD
import com.cynolia.android.start.DEMO_PHONE
import com.cynolia.android.start.await
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginWebJS
import com.cynolia.android.ui.login.VerCodeActivity
import com.solledex.util.SP
import com.tencent.smtt.sdk.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream

/** Logging in on LoginActivity, by password and by SMS code (VerCodeActivity). */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest : BackendJobTest() {
    private val log = ByteArrayOutputStream()
    private val stdout = System.out

    @Before
    fun keys() {
        // the stand-in writes the SMS codes it sends to its log
        System.setOut(PrintStream(Tee(stdout, log), true))
        // the keys of /app/version/systemRule, as SplashActivity stores them at start
        await<OrderRulesResponse> { OrderRulesRequest().requestAsync(null, it) }!!.data!!.let {
            SP.save("md5_key", it.md5Key)
            SP.save("rsa_key", it.rsaPubKey)
        }
    }

    @After
    fun restoreOut() {
        System.setOut(stdout)
    }

    private class Tee(val a: OutputStream, val b: OutputStream) : OutputStream() {
        override fun write(c: Int) {
            a.write(c); b.write(c)
        }

        override fun write(buf: ByteArray, off: Int, len: Int) {
            a.write(buf, off, len); b.write(buf, off, len)
        }
    }

    private fun openLogin(): Activity =
        runner.launch(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("login_page_from", "CenterFragment"))
            .also { runner.run(500) }

    /** The bridge that the screen's verification page (the stand-in's h5/smsVerify.html) calls. */
    private fun verifyPage(activity: Activity): Any {
        val web = activity.javaClass.getDeclaredField("mVerifyWeb").apply { isAccessible = true }.get(activity) as WebView
        val system = web.view as android.webkit.WebView
        assertTrue(shadowOf(system).lastLoadedUrl.endsWith("h5/smsVerify.html"))
        return shadowOf(system).getJavascriptInterface("androidJs")
    }

    /** Asks for the SMS code of [phone] (the page reports check type 3: no captcha) and gives the code sent. */
    private fun sendCode(login: Activity, phone: String): String {
        user.type(login, R.id.input_phone, phone)
        login.findViewById<CheckBox>(R.id.loginChBox).isChecked = true
        user.tap(login, R.id.btn_login)
        // the page has not reported its check yet: the screen waits, then sends once it does
        (verifyPage(login) as LoginWebJS).jsCheckType("3")
        runner.run(2_000)
        return lastSmsCode(phone)
    }

    private fun lastSmsCode(phone: String) =
        Regex("SMS code for $phone: (\\d{6})").findAll(log.toString()).last().groupValues[1]

    @Test
    fun passwordLoginWithTheAppsRsaAndMd5AndAWrongPasswordFirst() {
        val login = openLogin()
        user.tap(login, R.id.tv_login_type)
        assertEquals("密码登录", user.text(login, R.id.tv_login))
        // the fields say what they take
        assertEquals("请输入手机号码" to "请输入密码", listOf(R.id.input_phone, R.id.input_psd)
            .map { login.findViewById<com.cynolia.common.view.InputView>(it).editText!!.hint.toString() }.let { it[0] to it[1] })
        user.type(login, R.id.input_phone, DEMO_PHONE)
        user.type(login, R.id.input_psd, "abc12345x")
        login.findViewById<CheckBox>(R.id.loginChBox).isChecked = true
        user.tap(login, R.id.btn_login)
        runner.run(1_500)
        assertEquals("手机号或密码错误", user.toast())
        assertEquals("", SP.getString("flutter.token"))
        assertEquals(login, runner.current)

        user.type(login, R.id.input_psd, DEMO_PASSWORD)
        user.tap(login, R.id.btn_login)
        runner.run(2_000)
        assertEquals(32, SP.getString("flutter.token").length)
        assertEquals(DEMO_PHONE, SP.getString("flutter.loginPhone"))
        // LoginManager.loginJump: the account's company, then the login pages close
        assertEquals("江苏康华医疗器械有限公司", SP.getString("flutter.loginCompany"))
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    @Test
    fun smsCodeLoginThroughVerCodeActivity() {
        val login = openLogin()
        assertEquals("获取短信验证码", user.text(login, R.id.btn_login))
        val code = sendCode(login, DEMO_PHONE)
        val verCode = runner.current as VerCodeActivity
        assertEquals("138 0000 0000", user.text(verCode, R.id.tv_ver_code_phone))
        assertEquals("登录/注册", user.text(verCode, R.id.btn_verify))

        // a wrong code first
        user.type(verCode, R.id.input_ver_code, if (code == "000000") "111111" else "000000")
        user.tap(verCode, R.id.btn_verify)
        runner.run(1_000)
        assertEquals("验证码错误", user.toast())
        assertEquals("", SP.getString("flutter.token"))

        user.type(verCode, R.id.input_ver_code, code)
        user.tap(verCode, R.id.btn_verify)
        runner.run(2_000)
        assertEquals(32, SP.getString("flutter.token").length)
        assertEquals("江苏康华医疗器械有限公司", SP.getString("flutter.loginCompany"))
        assertTrue(verCode.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(verCode).resultCode)
        // the code screen's result reaches the login screen, which passes it on and closes
        assertTrue(login.isFinishing)
        assertTrue(shadowOf(login).resultIntent.getBooleanExtra("isLogin", false))
    }

    /** A second send within the minute is refused, and the code screen opens all the same: its login closes the login screen too. */
    @Test
    fun aSecondSendWithinTheMinuteStillLogsIn() {
        val login = openLogin()
        val code = sendCode(login, DEMO_PHONE)
        user.tap(runner.current!!, R.id.icon_vercode_close)
        runner.run(1_000)
        user.tap(login, R.id.btn_login)
        runner.run(2_000)
        val verCode = runner.current as VerCodeActivity
        user.type(verCode, R.id.input_ver_code, code)
        user.tap(verCode, R.id.btn_verify)
        runner.run(2_000)
        assertEquals(32, SP.getString("flutter.token").length)
        assertTrue(login.isFinishing)
    }

    /** An unregistered phone: the SMS code leads to sign-up (RegisterFixedActivity), which logs in. */
    @Test
    fun aNewPhoneRegistersAfterItsCode() {
        val phone = "13912345678"
        val login = openLogin()
        user.type(login, R.id.input_phone, phone)
        login.findViewById<CheckBox>(R.id.loginChBox).isChecked = true
        (verifyPage(login) as LoginWebJS).jsCheckType("3")
        runner.run(600)
        user.tap(login, R.id.btn_login)
        runner.run(1_500)
        val verCode = runner.current as VerCodeActivity
        user.type(verCode, R.id.input_ver_code, lastSmsCode(phone))
        user.tap(verCode, R.id.btn_verify)
        runner.run(1_500)
        val register = runner.current!!
        assertEquals("RegisterFixedActivity", register.javaClass.simpleName)
        assertEquals("", SP.getString("flutter.token"))

        // the password is checked before the company
        user.type(register, R.id.input_info, "苏州新禾医疗科技有限公司")
        // a pasted space is dropped from the password
        user.type(register, R.id.input_set_psd, "abc 12345")
        assertEquals("abc12345", register.findViewById<com.cynolia.common.view.InputView>(R.id.input_set_psd).editText!!.text.toString())
        user.type(register, R.id.input_set_psd, "abc12")
        user.tap(register, R.id.btn_info_submit)
        assertEquals("请输入正确格式的密码", user.toast())
        user.type(register, R.id.input_set_psd, "new123456")
        user.tap(register, R.id.btn_info_submit)
        runner.run(1_500)
        assertEquals("RegisterOKActivity", runner.current!!.javaClass.simpleName)
        assertEquals(32, SP.getString("flutter.token").length)
        assertEquals(phone, SP.getString("flutter.loginPhone"))
        // the new account's password works from now on
        SP.deleteKey("flutter.token")
        assertEquals(32, com.cynolia.android.start.signIn(phone, "new123456")?.length)
    }

    /** What the screen checks before it sends anything, and the lock after five wrong passwords. */
    @Test
    fun checksBeforeSendingAndTheLockAfterFiveWrongPasswords() {
        val login = openLogin()
        user.tap(login, R.id.tv_login_type)
        user.type(login, R.id.input_phone, "1380000000")
        user.type(login, R.id.input_psd, "abc12345x")
        // the button stays off until the phone has 11 digits
        assertEquals(false, login.findViewById<android.view.View>(R.id.btn_login).isClickable)
        user.type(login, R.id.input_phone, "23800000000")
        user.tap(login, R.id.btn_login)
        assertEquals("请阅读并勾选页面协议", user.toast())
        login.findViewById<CheckBox>(R.id.loginChBox).isChecked = true
        user.tap(login, R.id.btn_login)
        assertEquals("手机号码格式不正确", user.toast())
        user.type(login, R.id.input_phone, DEMO_PHONE)
        user.type(login, R.id.input_psd, "abc1234567890abcd")
        user.tap(login, R.id.btn_login)
        assertEquals("密码格式不正确，请重新输入", user.toast())

        user.type(login, R.id.input_psd, "abc12345x")
        repeat(5) {
            user.tap(login, R.id.btn_login)
            runner.run(1_000)
        }
        assertEquals("手机号或密码错误", user.toast())
        // the sixth: the account only takes SMS codes now, even with the right password
        user.type(login, R.id.input_psd, DEMO_PASSWORD)
        user.tap(login, R.id.btn_login)
        runner.run(1_000)
        user.confirm("密码错误次数过多，请使用验证码登录")
        assertEquals("登录/注册", user.text(login, R.id.tv_login))
        assertEquals("获取短信验证码", user.text(login, R.id.btn_login))
        assertEquals("", SP.getString("flutter.token"))
    }
}
