/*
 * Checks which BaseCallback hook a CartCountRequest reaches for each kind of answer. The answers
 * are canned bodies queued on a MockWebServer from LocalBackend.start(). The Recorder writes each
 * hook's name into an ordered list, so every test can assert the exact sequence, ending with
 * onLoadEnd's result. cartCount pumps the main looper until onLoadEnd runs, then idles once more.
 * The tests cover success, a null parameter, a business failure, an HTTP error, a refused
 * connection, the added headers and a malformed number.
 */
package com.cynolia.android.net

import android.app.Application
import com.cynolia.android.LocalBackend
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.solledex.util.SP
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import com.blankj.utilcode.util.Utils
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A request made through the app's own request classes and APICreator, against a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestFlowTest {
    private var server: MockWebServer? = null

    /** As BaseApp.initUtils does at start, on the main thread, before any request. */
    @Before
    fun initUtils() {
        Utils.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        // The server stays null in a test that never serves a body, such as the refused
        // connection, so shutdown only runs when one was started.
        server?.shutdown()
    }

    /** What reached the callback, in order. */
    private class Recorder : BaseCallback<CartCountResponse>(false) {
        /**
         * Each entry is "success", "business:…", "network:…", "code:…" or "end:<isSuccess>". The
         * expected lists show the exceptions print as Business, Network and ResponseCode.
         */
        val events = mutableListOf<String>()
        var response: CartCountResponse? = null
        var user: UserCore? = null
        val done = CountDownLatch(1)
        override fun onSuccess(response: CartCountResponse?, userCore: UserCore?) {
            this.response = response; user = userCore; events += "success"
        }
        override fun onBusinessException(exception: Exception, response: CartCountResponse?) {
            this.response = response; events += "business:$exception"
        }
        override fun onNetworkException(exception: Exception, t: Throwable) {
            events += "network:$exception"
        }
        override fun onResponseCodeException(exception: Exception, errorBody: okhttp3.ResponseBody?) {
            events += "code:$exception"
        }
        override fun onLoadEnd(isSuccess: Boolean?) {
            events += "end:$isSuccess"; done.countDown()
        }
    }

    private fun cartCount(param: Any? = Any()): Recorder {
        val recorder = Recorder()
        CartCountRequest().requestAsync(param, recorder)
        // Retrofit answers on the main looper: run it until the callback has ended
        val deadline = System.currentTimeMillis() + 10_000
        while (recorder.done.count > 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            recorder.done.await(20, TimeUnit.MILLISECONDS)
        }
        // This extra idle lets a hook posted after onLoadEnd still land in events, where it would
        // break the exact-list assertions.
        ShadowLooper.idleMainLooper()
        return recorder
    }

    private fun serve(body: String, code: Int = 200) {
        // The first serve starts the server and later calls reuse it. Each enqueued response
        // answers exactly one request, in order.
        server = (server ?: LocalBackend.start()).apply { enqueue(MockResponse().setResponseCode(code).setBody(body)) }
    }

    @Test
    fun successReachesOnSuccessWithParsedDataAndUser() {
        // totalCount 7 arrives in response.data, and loginStatus true arrives as the user passed
        // to onSuccess.
        serve("""{"success":true,"code":"SUCCESS","message":"","data":{"totalCount":7},"userCore":{"loginStatus":true,"traderStatus":2}}""")
        val r = cartCount()
        assertEquals(listOf("success", "end:true"), r.events)
        assertEquals(7, r.response?.data?.totalCount)
        assertEquals(true, r.user?.loginStatus)
        val request = server!!.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/app/goodsCar/getGoodCarCount", request.path)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("application/json"))
    }

    @Test
    fun requestWithoutParameterSendsAnEmptyObject() {
        serve("""{"success":true,"data":{"totalCount":1}}""")
        // A null parameter is sent as the body "{}".
        assertEquals(listOf("success", "end:true"), cartCount(null).events)
        assertEquals("{}", server!!.takeRequest().body.readUtf8())
    }

    @Test
    fun businessFailureReachesOnBusinessException() {
        // With success false, the body is still parsed, so onBusinessException gets the response
        // with its code, and the load ends with false.
        serve("""{"success":false,"code":"NO_AUTH","message":"no"}""")
        val r = cartCount()
        assertEquals(listOf("business:Business", "end:false"), r.events)
        assertEquals("NO_AUTH", r.response?.code)
    }

    @Test
    fun httpErrorReachesOnResponseCodeException() {
        // A 500 status with a body that is not JSON goes to the response-code hook, not the
        // business one.
        serve("oops", code = 500)
        assertEquals(listOf("code:ResponseCode", "end:false"), cartCount().events)
    }

    @Test
    fun refusedConnectionReachesOnNetworkException() {
        LocalBackend.port // the address is set, and nothing listens on it
        assertEquals(listOf("network:Network", "end:false"), cartCount().events)
    }

    @Test
    fun headerInterceptorAddsTheAppHeaders() {
        // These two saved values come back as the sid and track-cookie-id headers. The other
        // headers checked below are fixed values.
        SP.save("flutter.token", "S-1")
        SP.save("flutter.cookieId", "42")
        serve("""{"success":true,"data":{}}""")
        cartCount()
        val headers = server!!.takeRequest().headers
        assertEquals("v1", headers["version"])
        assertEquals("S-1", headers["sid"])
        assertEquals("cynolia-android", headers["app-agent"])
        assertEquals("android", headers["device"])
        assertEquals("2.9.6", headers["app-version"])
        assertEquals("42", headers["track-cookie-id"])
        // the device id is sent only once the protocol is agreed
        assertEquals("", headers["external-id"])
        // No Cookie header is sent; the session travels only in the sid header.
        assertNull(headers["Cookie"])
    }

    @Test
    fun malformedNumbersParseAsZero() {
        // A numeric field holding "abc" is read as 0, and the call still counts as a success.
        serve("""{"success":true,"data":{"totalCount":"abc"}}""")
        val r = cartCount()
        assertEquals(listOf("success", "end:true"), r.events)
        assertEquals(0, r.response?.data?.totalCount)
    }
}
