/*
 * Runs a password login and then a signed-in account request through the app's own request
 * classes, against a BackendServer started on LocalBackend.port for each test. Each call blocks by
 * pumping the main looper until the Recorder's latch is released in onLoadEnd, or ten seconds
 * pass. passwordLogin first fetches the order rules to store the MD5 and RSA keys in SP, then
 * builds a timestamped, signed login with an encrypted phone and password. The token is cleared
 * before every test, so a request only carries a session once a test saves the sid itself.
 */
package com.cynolia.android.net

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.net.request.AccountBaseInfoRequest
import com.cynolia.android.net.request.OrderRulesRequest
import com.cynolia.android.net.request.PsdLoginRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.PsdLoginResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.common.util.RSAUtils
import com.cynolia.server.BackendServer
import com.solledex.util.SP
import com.tencent.smtt.utils.Md5Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Password login and a signed-in request through the app's own request classes, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendStandInTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = BackendServer.start(LocalBackend.port)
        // Clearing the token keeps a session saved by an earlier test from reaching this one;
        // requestWithoutSessionIsNotSignedIn depends on that.
        SP.save("flutter.token", "")
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Keeps the response and user from a success, and the response from a business failure.
     * onLoadEnd stores isSuccess and releases the latch that call waits on.
     */
    private class Recorder<T> : BaseCallback<T>(false) {
        var response: T? = null
        var user: UserCore? = null
        var succeeded: Boolean? = null
        val done = CountDownLatch(1)
        override fun onSuccess(response: T?, userCore: UserCore?) {
            this.response = response; user = userCore
        }
        override fun onBusinessException(exception: Exception, response: T?) {
            this.response = response
        }
        override fun onLoadEnd(isSuccess: Boolean?) {
            succeeded = isSuccess; done.countDown()
        }
    }

    /**
     * Returns the recorder even after a timeout. In that case succeeded is still null, so an
     * assertEquals(true, …) fails instead of hanging.
     */
    private fun <P, T : BaseResponse> call(request: BaseRequest<P, T>, param: P): Recorder<T> {
        val recorder = Recorder<T>()
        request.requestAsync(param, recorder)
        // Retrofit answers on the main looper: run it until the callback has ended
        val deadline = System.currentTimeMillis() + 10_000
        // Each round runs what is queued on the main looper, then waits up to 20 ms on the latch.
        // The loop stops as soon as onLoadEnd has counted down, or when the deadline passes.
        while (recorder.done.count > 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            recorder.done.await(20, TimeUnit.MILLISECONDS)
        }
        return recorder
    }

    /** Keys stored as SplashActivity.getOrderRules does, the login built as LoginPresenter.requestLogin does. */
    private fun passwordLogin(phone: String, password: String): Recorder<PsdLoginResponse> {
        // The keys are saved only when the rules response carries data. Otherwise the encryption
        // and signing below use whatever SP already holds.
        call(OrderRulesRequest(), Any()).response?.data?.let {
            SP.save("md5_key", it.md5Key)
            SP.save("rsa_key", it.rsaPubKey)
        }
        val timestamp = System.currentTimeMillis()
        // The signature is the MD5 of the timestamp, an underscore and the stored key. For
        // example, a timestamp of 123 signs the text "123_" followed by the key.
        val sign = Md5Utils.getMD5(timestamp.toString() + "_" + SP.getString("md5_key"))
        val param = PsdLoginRequest.Param(
            RSAUtils.encrypt(phone, SP.getString("rsa_key")),
            RSAUtils.encrypt(password, SP.getString("rsa_key")),
            "0", null, timestamp, sign
        )
        return call(PsdLoginRequest("LoginActivity"), param)
    }

    @Test
    fun passwordLoginOpensASessionThatLaterRequestsCarry() {
        val login = passwordLogin("13800000000", "abc123456")
        assertEquals(true, login.succeeded)
        val sid = login.response?.data?.sid
        assertTrue(!sid.isNullOrEmpty())
        // Saving the sid as the token makes the next request send it, because the header
        // interceptor puts this value in the sid header.
        SP.save("flutter.token", sid) // as LoginActivity.loginSuccess
        val info = call(AccountBaseInfoRequest(), Any())
        assertEquals(true, info.succeeded)
        assertEquals("13800000000", info.response?.data?.accountJx?.mobile)
        assertEquals(true, info.user?.loginStatus)
    }

    @Test
    fun wrongPasswordIsABusinessFailure() {
        val login = passwordLogin("13800000000", "wrong-pass")
        assertEquals(false, login.succeeded)
        // A wrong password still returns a parsed body, so the error code and the missing sid can
        // be checked on the response.
        assertEquals("PASSPORT.PASSWORD_FAIL", login.response?.code)
        assertNull(login.response?.data?.sid)
    }

    @Test
    fun requestWithoutSessionIsNotSignedIn() {
        val info = call(AccountBaseInfoRequest(), Any())
        assertEquals(false, info.succeeded)
        // The token was emptied in start, so the backend answers noLogin and reports loginStatus
        // false in userCore.
        assertEquals("noLogin", info.response?.code)
        assertEquals(false, info.response?.userCore?.loginStatus)
    }
}
