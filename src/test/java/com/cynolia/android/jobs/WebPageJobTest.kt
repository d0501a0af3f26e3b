package com.cynolia.android.jobs

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.signIn
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.solledex.util.ClickUtil
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.ui.webview.X5WebJS
import com.cynolia.android.ui.searchnew.NewSearchResultActivity

/** A web page of the backend in X5WebViewActivity, and its JS bridge (androidJs) opening a native page. */
@RunWith(RobolectricTestRunner::class)
class WebPageJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var runner: AppRunner

    @Before
    fun setUp() {
        server = BackendServer.start(LocalBackend.port)
        Utils.init(app)
        runner = AppRunner()
        signIn()
    }

    @After
    fun tearDown() = server.stop()

    /** A page of the backend (its address as the backend hands it out) is loaded with the session cookie; the page's search action opens the native results. */
    @Test
    fun webPageAndBridge() {
        runner.launch(Intent(app, X5WebViewActivity::class.java)
            .putExtra("web_title_name", "商学院")
            .putExtra("web_view_url", System.getProperty("cynolia.backend") + "h5/college/index.html"))
        runner.run(2_000)
        val page = runner.current!!
        assertEquals("商学院", page.findViewById<TextView>(R.id.base_title_bar_name).text.toString())
        val web = webViews(page.window.decorView).single()
        assertEquals(System.getProperty("cynolia.backend") + "h5/college/index.html", shadowOf(web).lastLoadedUrl)
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(shadowOf(web).lastLoadedUrl)
            .contains("sid=" + com.solledex.util.SP.getString("flutter.token")))

        // the page calls androidJs.jsGoToSearch("0", keyword, …)
        val bridge = shadowOf(web).getJavascriptInterface("androidJs") as X5WebJS
        bridge.jsGoToSearch("0", "监护仪", null, null)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val started = shadowOf(app).peekNextStartedActivity()
        assertEquals(NewSearchResultActivity::class.java.name, started.component!!.className)
        assertEquals(0, started.getIntExtra("search_type", -1))
        assertEquals("监护仪", started.getStringExtra("search_keywords"))

        // the page's login (androidJs.jsGotoLogin) tells the login screen its type, which comes back to the page after login
        bridge.jsGotoLogin("3")
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val login = generateSequence { shadowOf(page).nextStartedActivity }.first { it.component!!.className.endsWith("LoginActivity") }
        assertEquals("3", login.getStringExtra("js_type"))
    }
    companion object {
        /** The app reads the backend's address when BaseApp starts, before @Before: set it first. */
        @BeforeClass
        @JvmStatic
        fun backendAddress() {
            LocalBackend.port
        }
    }
}
