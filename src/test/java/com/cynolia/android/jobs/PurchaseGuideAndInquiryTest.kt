/*
 * Tests run the purchase guide list, a guide's detail and the inquiry screen under Robolectric
 * against a local BackendServer. Screens are read as the text of AppRunner's view-tree
 * description. Before any test, the companion's @BeforeClass reads LocalBackend.port through
 * backendAddress. For each test, @Before starts a fresh server on that port, zeroes ClickUtil's
 * tap times and signs in, and @After stops the server. Each test launches an activity and runs the
 * runner long enough for its requests to answer. It then checks the description text, the latest
 * toast or whether the screen is finishing.
 */
package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.net.request.InquiryRequest
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.inquiry.InquiryActivity
import com.cynolia.android.ui.purchaseguide.PurchaseGuideDetailActivity
import com.cynolia.android.ui.purchaseguide.PurchaseGuideListActivity
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The purchase guides (list and detail) and the inquiry ("find goods for me"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp") // a tall screen: the lists lay out every row
class PurchaseGuideAndInquiryTest {
    private lateinit var server: BackendServer
    /**
     * Built on first use inside a test, which comes after start() has brought the server up and
     * signed in. JUnit makes a new instance per test, so each test gets its own runner.
     */
    private val runner by lazy { AppRunner() }
    private val app get() = RuntimeEnvironment.getApplication()

    companion object {
        @JvmStatic
        @BeforeClass
        fun address() = backendAddress()
    }

    @Before
    fun start() {
        server = BackendServer.start(LocalBackend.port)
        // Zeroed so that a tap early in this test is not measured against a time left by an
        // earlier test.
        forgetLastTap()
        signIn()
    }

    @After
    fun stop() = server.stop()

    /**
     * Prints the description for the test log and returns the same text, so assertions search
     * exactly what was printed.
     */
    private fun tree(view: View) = runner.describe(view).also { println(it) }

    @Test
    fun guideListOpensAGuideWithItsSectionsAndGoods() {
        val list = runner.launch(Intent(app, PurchaseGuideListActivity::class.java))
        runner.run(3_000)
        // The section titles in the description appear in double quotes, so the second list is
        // matched with its quotes included.
        val titles = tree(list.window.decorView)
        listOf("家用血压计选购指南", "制氧机选购指南", "医用口罩分类与选择").forEach { assertTrue(it, titles.contains(it)) }
        // each with the titles of its sections
        listOf("\"测量部位\"", "\"认证\"", "\"外科口罩\"").forEach { assertTrue(it, titles.contains(it)) }
        // clickText walks up from the matching TextView to the nearest view with a click listener,
        // which here is the guide's row.
        list.window.decorView.clickText("制氧机选购指南")
        runner.run(3_000)
        val detail = runner.current as PurchaseGuideDetailActivity
        val shown = tree(detail.window.decorView)
        // its sections (their texts are web content), the other guides, and the goods of its category by sales
        listOf("\"流量\"", "\"噪音\"", "家用血压计选购指南", "医用口罩分类与选择").forEach { assertTrue(it, shown.contains(it)) }
        // Both goods must be present, with the first one earlier in the description. If the first
        // is missing, indexOf gives -1, which lies outside the range. If the second is missing,
        // the range is 0 until -1, which is empty. Either way the check fails.
        assertTrue(shown.indexOf("瑞博 家用制氧机 RB-3L") in 0 until shown.indexOf("康瑞 医用分子筛制氧机 KR-O10"))
        assertTrue(shown.contains("\"1980.00\""))
    }

    @Test
    fun findGoodsAsksForTheGoodsName() {
        val inquiry = runner.launch(Intent(app, InquiryActivity::class.java))
        runner.run(1_500)
        tree(inquiry.window.decorView)
        // Submitting with the goods name field still empty must be refused with a toast, not sent.
        inquiry.findViewById<View>(R.id.activity_inquiry_submit).performClick()
        runner.run(500)
        assertEquals("请输入您想找的商品名称", latestToast())
    }

    @Test
    fun findGoodsSendsTheRequestAndCloses() {
        // The request parameters travel under their class's name as key, and the inquiry_page_from
        // extra names the page that opened the inquiry.
        val inquiry = runner.launch(Intent(app, InquiryActivity::class.java)
            .putExtra(InquiryRequest.Param::class.java.name, InquiryRequest.Param(queryPlace = 1, userType = 2, skuName = "血氧仪"))
            .putExtra("inquiry_page_from", "SearchResultActivity"))
        runner.run(1_500)
        inquiry.findViewById<EditText>(R.id.activity_inquiry_goods_name_et).setText("血氧仪")
        // Searched only inside activity_inquiry_sl, so a "货期" elsewhere on the screen cannot be
        // clicked by mistake.
        inquiry.findViewById<View>(R.id.activity_inquiry_sl).clickText("货期")
        inquiry.findViewById<EditText>(R.id.activity_inquiry_company_name).setText("南京市第一医院")
        inquiry.findViewById<View>(R.id.activity_inquiry_submit).performClick()
        runner.run(3_000)
        // the stand-in took it for the signed-in user's phone, and the screen closed after its success toast
        assertTrue(inquiry.isFinishing || inquiry.isDestroyed)
    }
}
