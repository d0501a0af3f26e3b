package com.cynolia.android.jobs

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.signIn
import com.cynolia.android.start.await
import com.cynolia.android.net.request.AttentionInfoRequest
import com.cynolia.android.net.response.AttentionInfoResponse
import com.cynolia.android.ui.tender.AttentionModifyActivity
import com.cynolia.android.ui.tender.TenderAttentionActivity
import com.cynolia.android.ui.tender.TenderCenterActivity
import com.cynolia.android.ui.tender.TenderDetailActivity
import com.cynolia.android.ui.tender.TenderListActivity
import com.cynolia.android.ui.tender.TenderWebJS
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The tender centre, its lists and details, and the tender subscription ("attention"). */
@RunWith(RobolectricTestRunner::class)
class TenderJobTest {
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

    companion object {
        /** The app reads the backend's address when BaseApp starts, before @Before: set it first. */
        @BeforeClass
        @JvmStatic
        fun backendAddress() {
            LocalBackend.port
        }
    }

    /** The centre shows the newest tenders; 招标信息 opens their list, a tender its detail page. */
    @Test
    fun centreListAndDetail() {
        runner.launch(Intent(app, TenderCenterActivity::class.java))
        runner.run(3_000)
        val centre = runner.current!!
        assertTrue(texts(centre.window.decorView).contains("市第一人民医院多参数监护仪采购项目招标公告"))
        // 换一换: the next keywords that peers search
        runner.click(centre.findViewById(R.id.peer_replace))
        runner.run(1_500)
        assertEquals(listOf("注射器", "输液针", "轮椅"), texts(centre.findViewById(R.id.rec_tender_center_peer_keywords)))

        runner.click(centre.findViewById(R.id.layout_tender_get))
        runner.run(3_000)
        val list = runner.current!!
        assertTrue(list is TenderListActivity)
        // the notices, not the award notices
        assertNull(viewWithText(list.window.decorView, "中心医院医用防护用品年度采购中标公告"))
        val title = viewWithText(list.window.decorView, "区卫健委基层医疗机构除颤仪采购公告")!!
        assertEquals("招标公告", itemOf(title).findViewById<TextView>(R.id.item_tender_filter_type).text.toString())
        runner.click(itemOf(title))
        runner.run(3_000)
        val detail = runner.current!!
        assertTrue(detail is TenderDetailActivity)
        assertTrue(texts(detail.window.decorView).any { it.contains("区卫健委基层医疗机构除颤仪采购公告") })

        // 中标信息: the award notices
        detail.finish()
        list.finish()
        runner.run(300)
        runner.click(centre.findViewById(R.id.layout_tender_has))
        runner.run(3_000)
        val awards = runner.current!!.window.decorView
        val award = viewWithText(awards, "中心医院医用防护用品年度采购中标公告")!!
        assertEquals("招标结果", itemOf(award).findViewById<TextView>(R.id.item_tender_filter_type).text.toString())
        assertNull(viewWithText(awards, "区卫健委基层医疗机构除颤仪采购公告"))

        // a province of the centre: its tenders, of every type, and no other's
        runner.current!!.finish()
        runner.run(300)
        runner.tap("江苏省")
        runner.run(3_000)
        val jiangsu = runner.current!!.window.decorView
        assertNotNull(viewWithText(jiangsu, "县人民医院注射器输液针集中采购中标公告"))
        assertNull(viewWithText(jiangsu, "区卫健委基层医疗机构除颤仪采购公告"))
    }

    /** A link in the notice to another site opens outside the app's bridged page, and the notice (no page of its own host) gets no login token. */
    @Test
    fun anOutsideLinkOpensOutsideTheBridgedPage() {
        val detail = runner.launch(Intent(app, TenderDetailActivity::class.java).putExtra("tender_id", 9001))
        runner.run(3_000)
        val page = webViews(detail.window.decorView).single()
        val shown = shadowOf(page).lastLoadDataWithBaseURL
        val link = object : android.webkit.WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse("https://elsewhere.example/a")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link)
        assertEquals("https://elsewhere.example/a", shadowOf(detail).nextStartedActivity.dataString)
        assertSame(shown, shadowOf(page).lastLoadDataWithBaseURL)
        assertEquals("", (shadowOf(page).getJavascriptInterface("androidJs") as TenderWebJS).jsGetLoginToken())
    }

    /** A signed-in user who has not closed the centre's subscription prompt sees it; once closed, the server keeps it closed. */
    @Test
    fun subscriptionPromptClosedForGood() {
        runner.launch(Intent(app, TenderCenterActivity::class.java))
        runner.run(3_000)
        val prompt = ShadowDialog.getLatestDialog()!!
        assertTrue(prompt.isShowing)
        runner.click(prompt.findViewById(R.id.img_tender_ad_close))
        runner.run(1_000)
        assertFalse(prompt.isShowing)
        runner.launch(Intent(app, TenderCenterActivity::class.java))
        runner.run(3_000)
        assertEquals(prompt, ShadowDialog.getLatestDialog())
    }

    /** A user without a subscription is asked to set one; AttentionModifyActivity checks area, type and keywords in that order. */
    @Test
    fun attentionAsksForASubscription() {
        runner.launch(Intent(app, TenderAttentionActivity::class.java))
        runner.run(3_000)
        val attention = runner.current!!
        assertNotNull(viewWithText(attention.window.decorView, "您尚未设置订阅"))
        runner.click(attention.window.decorView.findViewById(R.id.empty_attention_subscribe))
        runner.run(2_000)
        val modify = runner.current!!
        assertTrue(modify is AttentionModifyActivity)
        runner.click(modify.findViewById(R.id.attention_submit))
        assertEquals("请选择信息地区", toastText())

        // an area, a type (招标公告: 0) and a keyword picked on their screens make the subscription
        // the whole country first among the areas; 全部 (region 1) first under a province, which picks all of it
        runner.tap(modify.findViewById(R.id.layout_attention_select_area))
        runner.tap("江苏省")
        runner.run(1_500)
        val area = runner.current!!
        assertEquals("全国", texts(area.findViewById<RecyclerView>(R.id.rec_cate_one).getChildAt(0)).first())
        val cities = area.findViewById<RecyclerView>(R.id.rec_cate_two)
        assertEquals(listOf("全部", "南京市", "苏州市"), (0 until cities.childCount).map { texts(cities.getChildAt(it)).first() })
        runner.tap(cities.getChildAt(0))
        runner.tap(area.findViewById(R.id.filter_confirm))
        runner.tap(modify.findViewById(R.id.layout_attention_select_type))
        runner.tap("招标公告")
        runner.tap(runner.current!!.findViewById(R.id.btn_tender_type_confirm))
        runner.tap(modify.findViewById(R.id.layout_attention_select_keywords))
        runner.tap("监护仪")
        runner.tap(runner.current!!.findViewById(R.id.select_keywords_confirm))
        runner.tap(modify.findViewById(R.id.attention_submit))
        runner.run(1_500)
        // the list is brought back (singleTask), the form closed, and fetches the subscription again (onNewIntent)
        assertSame(attention, runner.current)
        assertTrue(modify.isFinishing)
        assertNull(viewWithText(attention.window.decorView, "您尚未设置订阅"))
        val made = await<AttentionInfoResponse> { AttentionInfoRequest().requestAsync(null, it) }!!.data!!
        assertEquals(listOf("0", "监护仪"), listOf(made.infoTypeStr, made.keyWordStr))
        // editing it shows its area by name
        runner.tap(runner.current!!.findViewById(R.id.base_title_bar_extra))
        assertEquals("江苏省", runner.current!!.findViewById<TextView>(R.id.tv_attention_select_area).text.toString())
    }

    /** A tap after a user's pause (the app drops taps closer than 0.5 s), and the app's answer to it. */
    private fun AppRunner.tap(view: View) {
        run(600)
        click(view)
        run(1_000)
    }

    private fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }
}
