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
import com.cynolia.android.ui.news.NewsDetailActivity
import com.cynolia.android.ui.news.NewsListActivity
import androidx.fragment.app.DialogFragment
import com.cynolia.android.ui.news.BaseNewsFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynolia.android.net.response.NewsItem
import com.cynolia.android.ui.news.NewsWebJS
import com.cynolia.android.view.LoadContainer
import org.junit.Assert.assertSame
import org.robolectric.Robolectric

/** The news (list → detail), and the share from the news detail (ShareDialog → ShareUtil and the WeChat SDK). */
@RunWith(RobolectricTestRunner::class)
class NewsShareJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var runner: AppRunner

    @Before
    fun setUp() {
        server = BackendServer.start(LocalBackend.port)
        Utils.init(app)
        runner = AppRunner()
        forgetLastTap()
        // the user allows the app's notices (toasts)
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager).setNotificationsEnabled(true)
        signIn()
    }

    @After
    fun tearDown() = server.stop()

    /** The news list shows the catalogue's categories and their news; a news item opens its detail. */
    @Test
    fun newsListToDetail() {
        runner.launch(Intent(app, NewsListActivity::class.java))
        runner.run(3_000)
        val list = runner.current!!
        val shown = texts(list.window.decorView)
        assertTrue(shown.containsAll(listOf("行业动态", "产品知识")))
        val item = viewWithText(list.window.decorView, "基层医疗机构设备配置标准发布")!!
        runner.click(itemOf(item))
        runner.run(3_000)
        val detail = runner.current!!
        assertTrue(detail is NewsDetailActivity)
        // once its page has loaded: the title above, the article's text in the page
        val title = detail.findViewById<TextView>(R.id.tv_news_title)
        assertEquals("基层医疗机构设备配置标准发布", title.text.toString())
        assertTrue(title.isShown)
        val page = webViews(detail.window.decorView).single()
        assertTrue(page.isShown)
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("新版标准对社区卫生服务中心的监护、急救和检验设备提出了配置要求。"))
        // below it, the categories of the goods it is about
        assertEquals(listOf("监护仪", "除颤仪", "血压计", "血糖仪", "体温计"), texts(detail.findViewById(R.id.rec_news_detail_chosen)))
    }

    /**
     * Sharing a news item: the share sheet fetches its copy, and WeChat (absent here; the WX app id is the placeholder)
     * answers with the app's notice while the sheet stays open.
     */
    @Test
    fun shareWithoutWeChat() {
        runner.launch(Intent(app, NewsDetailActivity::class.java).putExtra(com.cynolia.android.config.IntentConfig.NEWS_DETAIL_ID, 503))
        runner.run(3_000)
        val detail = runner.current!!
        runner.click(detail.findViewById(R.id.base_title_bar_right))
        runner.run(2_000)
        val sheet = runner.dialogFragment("NewsDetail")!!
        runner.click(sheet.dialog!!.findViewById(R.id.dialog_share_wechat))
        assertEquals("您未安装微信", toastText())
        assertTrue(sheet.dialog!!.isShowing)
    }

    /** A link in the article to another site opens outside the app's bridged page, and the article (no page of its own host) gets no login token. */
    @Test
    fun anOutsideLinkOpensOutsideTheBridgedPage() {
        val detail = runner.launch(Intent(app, NewsDetailActivity::class.java).putExtra(com.cynolia.android.config.IntentConfig.NEWS_DETAIL_ID, 503))
        runner.run(3_000)
        val page = webViews(detail.window.decorView).single()
        val shown = shadowOf(page).lastLoadDataWithBaseURL
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://elsewhere.example/a")
        assertEquals("https://elsewhere.example/a", shadowOf(detail).nextStartedActivity.dataString)
        assertSame(shown, shadowOf(page).lastLoadDataWithBaseURL)
        assertEquals("", (shadowOf(page).getJavascriptInterface("androidJs") as NewsWebJS).jsGetLoginToken())
    }

    /** Leaving the news list while its page's news are on their way: the late answer finds no page and is dropped. */
    @Test
    fun leavingTheNewsBeforeTheirAnswer() {
        val list = Robolectric.buildActivity(NewsListActivity::class.java).setup()
        runner.run(3_000)
        val page = list.get().supportFragmentManager.fragments.first { it is BaseNewsFragment && it.view != null }
        page.requireView().findViewById<LoadContainer>(R.id.loader_news_list).load()
        list.pause().stop().destroy()
        runner.run(2_000)
        assertTrue(list.get().isDestroyed)
    }

    /** A rotation keeps each page of the news list on its own category's news. */
    @Test
    fun eachPageKeepsItsCategoryThroughARotation() {
        val list = runner.launch(Intent(app, NewsListActivity::class.java)) as NewsListActivity
        runner.run(3_000)
        // each page's news, as its list holds them
        fun pages(activity: NewsListActivity) = activity.supportFragmentManager.fragments.filterIsInstance<BaseNewsFragment>()
            .map { page -> (page.requireView().findViewById<RecyclerView>(R.id.rec_news).adapter as BaseQuickAdapter<*, *>).data.map { (it as NewsItem).title } }
        val shown = pages(list)
        assertEquals(listOf("基层医疗机构设备配置标准发布", "家用医疗器械线上销售规范解读"), shown.first())
        val rotated = runner.recreate(list) as NewsListActivity
        runner.run(3_000)
        assertEquals(shown, pages(rotated))
    }

    /** A picture of the article, opened full screen, stays open through a rotation. */
    @Test
    fun aPictureOpenedFullScreenSurvivesARotation() {
        val detail = runner.launch(Intent(app, NewsDetailActivity::class.java).putExtra(com.cynolia.android.config.IntentConfig.NEWS_DETAIL_ID, 503))
        runner.run(3_000)
        // what a tap on a picture in the page calls
        (shadowOf(webViews(detail.window.decorView).single()).getJavascriptInterface("androidJs") as NewsWebJS)
            .jsOpenPreview("http://127.0.0.1:${LocalBackend.port}/img/news/503.png", 0)
        runner.run(500)
        val rotated = runner.recreate(detail) as NewsDetailActivity
        runner.run(2_000)
        assertTrue(!rotated.isFinishing && rotated.supportFragmentManager.findFragmentByTag("NewsDetailPreview") != null)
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
