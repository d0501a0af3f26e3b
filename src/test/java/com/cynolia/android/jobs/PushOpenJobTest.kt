/*
 * Calls JPushReceiver.onNotifyMessageOpened directly with a NotificationMessage whose extras are
 * JSON. Tests then check which activity it started and what click statistic it stored in
 * StatMap.STAT_MAP. Started intents are taken one by one from the shadow application's queue
 * without being run. The news test instead lets AppRunner carry the started activity through to
 * its loaded page. Each test starts its own BackendServer, hands the application to blankj's Utils
 * and builds a new AppRunner, and the server is stopped afterwards.
 */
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
import cn.jpush.android.api.NotificationMessage
import com.cynolia.android.jpush.JPushReceiver
import com.cynolia.android.stat.StatMap
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.android.ui.news.NewsDetailActivity
import com.cynolia.android.ui.message.MessageListActivity
import com.cynolia.android.ui.message.MessageType
import com.cynolia.android.ui.tender.TenderAttentionActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.main.SplashActivity
import org.json.JSONObject

/** A JPush notification opened by the user starts the page its intentType names (ExtraMessageHelper). */
@RunWith(RobolectricTestRunner::class)
class PushOpenJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built in setUp after Utils.init, not lazily, so each test starts with a runner made after
     * the server is up.
     */
    private lateinit var runner: AppRunner

    @Before
    fun setUp() {
        server = BackendServer.start(LocalBackend.port)
        Utils.init(app)
        runner = AppRunner()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The title and message id have defaults. The id comes back in the stat as "JPush-" plus the
     * id, so "m1" gives "JPush-m1".
     */
    private fun open(extras: String, title: String? = "资讯推送", id: String = "m1") {
        JPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply {
            msgId = id
            notificationTitle = title
            notificationExtras = extras
        })
        // The receiver may post its work to the main looper; idling it makes the started intent
        // and the stat entry exist before the test looks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
    }

    /** A news push opens that news item's detail page, which shows it; the click is counted with its title. */
    @Test
    fun newsPushOpensTheNews() {
        // Signed in first, so the news page can load item 501 from the backend.
        signIn()
        open("""{"intentType":"13","infoId":"501"}""")
        runner.run(3_000)
        val detail = runner.current!!
        assertTrue(detail is NewsDetailActivity)
        assertEquals("基层医疗机构设备配置标准发布", detail.findViewById<TextView>(R.id.tv_news_title).text.toString())
        // The click's statistic is the newest entry of the map; its trackData is a JSON string,
        // hence the JSONObject parse.
        val stat = JSONObject(StatMap.STAT_MAP.last().trackData!!)
        assertEquals("JPush-m1", stat.getString("msgId"))
        assertEquals("资讯推送", stat.getString("msgTitle"))
    }

    /** The routes by intentType: goods detail, web page, message list of a kind, tender attention (login first when signed out), anything else the launcher. */
    @Test
    fun routesByIntentType() {
        // Runs signed out. The goods and web routes below are taken without a login, and each open
        // is checked before the next, so each started intent pairs with its push.
        open("""{"intentType":"1","skuNo":"V100101"}""")
        // nextStartedActivity removes the intent from the queue, so the next check sees only the
        // next push's intent.
        shadowOf(app).nextStartedActivity.let {
            assertEquals(GoodsDetailActivity::class.java.name, it.component!!.className)
            assertEquals("V100101", it.getStringExtra("goods_id"))
        }
        open("""{"intentType":"0","jumpUrl":"h5/notice/1.html","pageTitle":"公告"}""")
        shadowOf(app).nextStartedActivity.let {
            assertEquals(X5WebViewActivity::class.java.name, it.component!!.className)
            assertEquals("h5/notice/1.html", it.getStringExtra("web_view_url"))
            assertEquals("公告", it.getStringExtra("web_title_name"))
        }
        // messageType "3" arrives as the MessageType enum, serialized under that enum's class
        // name.
        open("""{"intentType":"8","messageType":"3"}""")
        shadowOf(app).nextStartedActivity.let {
            assertEquals(MessageListActivity::class.java.name, it.component!!.className)
            assertEquals(MessageType.SYSTEM, it.getSerializableExtra(MessageType::class.java.name))
        }
        // Signed out, intentType 10 leads to LoginActivity; the same push after signIn reaches
        // TenderAttentionActivity.
        open("""{"intentType":"10"}""")
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        signIn()
        open("""{"intentType":"10"}""")
        assertEquals(TenderAttentionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // An intentType with no route of its own, such as 99, falls back to the splash screen.
        open("""{"intentType":"99"}""")
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A notification without a title leaves msgTitle out of the click's stat. */
    @Test
    fun untitledPushStatHasNoTitle() {
        // Run signed out with no title and its own id, so the last stat entry is this click's and
        // not one left from another test.
        open("""{"intentType":"99"}""", title = null, id = "m2")
        val stat = JSONObject(StatMap.STAT_MAP.last().trackData!!)
        assertEquals("JPush-m2", stat.getString("msgId"))
        assertFalse(stat.has("msgTitle"))
    }
    companion object {
        /** The app reads the backend's address when BaseApp starts, before @Before: set it first. */
        @BeforeClass
        @JvmStatic
        fun backendAddress() {
            // The value is discarded: reading the property is the whole purpose of the method.
            LocalBackend.port
        }
    }
}
