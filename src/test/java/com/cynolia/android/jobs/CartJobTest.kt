/*
 * Runs the cart against a BackendServer started on LocalBackend.port before each test and stopped
 * after it. held() reads the cart back through CartRequest, so each UI step can be checked against
 * what the server now holds. The first test adds goods by request, then unchecks, raises a count,
 * deletes, and opens the coupon sheet and the share screen. The second starts from the launcher
 * with no token. It passes the optional protocol, guide and ad screens, logs in from the cart tab,
 * and adds goods from the home page. It then checks that only one live HomeActivity remains
 * throughout.
 */
package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.request.CartRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.DEMO_PASSWORD
import com.cynolia.android.start.DEMO_PHONE
import com.cynolia.android.start.await
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.main.SplashActivity
import com.cynolia.server.BackendServer
import com.solledex.util.SP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The cart (CartActivity with its CartFragment) against the backend stand-in, on a tall screen that lays out every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CartJobTest {
    private lateinit var server: BackendServer
    private val runner by lazy { AppRunner() }

    @Before
    fun start() {
        // The utilcode Utils are handed the application before the server starts and before any
        // test step runs.
        Utils.init(RuntimeEnvironment.getApplication())
        server = BackendServer.start(LocalBackend.port)
    }

    @After
    fun stop() = server.stop()

    /** The cart as the stand-in holds it: sku to (count, selected). */
    private fun held(): Map<String?, Pair<Int?, Int?>> =
        await<CartResponse> { CartRequest().requestAsync(CartRequest.Param(2, null), it) }!!.data!!.goodsList!!
            .associate { it.skuNo to (it.goodsCount to it.status) }

    /** The user lists the cart, unselects a goods, raises the count of another and deletes the first. */
    @Test
    fun listSelectEditCountAndDelete() {
        signIn()
        // Both skus are put in the cart with one request each, count 1, not through the UI.
        for (sku in listOf("V100101", "V100102")) {
            await<BaseResponse> { AddToCartRequest("SearchResult").requestAsync(AddToCartRequest.Param(sku, 1), it) }
        }
        val cart = runner.launch(Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        runner.run(3_000)
        val list = cart.findViewById<RecyclerView>(R.id.cart_rv)
        // Looks only at laid-out children; first() throws if no row shows that name, which is why
        // the screen is tall.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.itemCartName)?.text?.toString() == name }
        val first = "康瑞 上臂式电子血压计 KR-B21"
        val second = "康瑞 手腕式电子血压计 KR-W10"
        // Both goods added above count as selected.
        assertEquals("已选 2 种商品", cart.findViewById<TextView>(R.id.cart_selected_count).text.toString())

        runner.click(row(first).findViewById(R.id.cartCk))
        runner.run(1_000)
        assertEquals("已选 1 种商品", cart.findViewById<TextView>(R.id.cart_selected_count).text.toString())
        // held() pairs each sku with (count, status). Unchecking moves V100101 from status 1 to 0,
        // and V100102 stays at 1.
        assertEquals(mapOf("V100101" to (1 to 0), "V100102" to (1 to 1)), held())

        runner.click(row(second).findViewById(R.id.num_editor_plus))
        runner.run(1_000)
        // One press of plus takes the count from 1 to 2, both on screen and on the server.
        assertEquals("2", row(second).findViewById<TextView>(R.id.num_editor_input).text.toString())
        assertEquals(2, held()["V100102"]?.first)

        // A long press on the row opens the delete confirmation, and its enter button is clicked
        // below.
        row(first).performLongClick()
        runner.run(500)
        runner.click(ShadowDialog.getLatestDialog().findViewById(R.id.x_dialog_enter))
        runner.run(1_000)
        assertEquals(listOf(second), (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.itemCartName)?.text?.toString()
        })
        // After the delete, the server holds only V100102.
        assertEquals(setOf("V100102"), held().keys)

        // the coupons offered for the cart's goods, listed in their sheet
        runner.click(cart.window.decorView.findViewById(R.id.cart_get_coupon))
        runner.run(1_500)
        // !! fails the test if no sheet tagged "CouponCart" is showing.
        val sheet = runner.dialogFragment("CouponCart")!!.requireView().findViewById<RecyclerView>(R.id.list_cart_usable)
        assertTrue(texts(sheet).containsAll(listOf("可领取优惠券", "¥20", "立即领取")))

        // 分享: the cart's goods to choose from for the shared list
        runner.dialogFragment("CouponCart")!!.dismiss()
        runner.click(cart.findViewById(R.id.cart_title_bar_share))
        runner.run(2_000)
        // The share screen is matched by class name only.
        assertEquals("ShareCartActivity", runner.current!!.javaClass.simpleName)
        assertTrue(runner.screenText(), runner.screenText().contains(second))
    }

    /**
     * From the start, a new user taps 购物车, logs in, and adds two goods from 首页, each time coming back to 首页: the
     * app's one HomeActivity (singleTask) is brought back by the login, not made twice. The cart lists both.
     */
    @Test
    fun loginFromTheCartTabThenGoodsAddedFromTheHomePage() {
        // Removing the token makes the app start signed out.
        SP.deleteKey("flutter.token")
        runner.launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name))
        runner.run(3_000)
        // The protocol dialog and the guide below may not show, so each is handled only if
        // present.
        runner.dialogFragment("ProtocolDialog")?.let { runner.click(it.requireView().findViewById(R.id.agreeTv)) }
        runner.run(3_000)
        runner.current?.findViewById<View>(R.id.guide_skip)?.let { runner.click(it) }
        runner.run(8_000)
        // The cast fails the test if the start-up did not end on HomeActivity.
        val home = runner.current as HomeActivity
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.img_home_ad_close)?.let { runner.click(it) }
        val tabs = home.findViewById<ViewGroup>(R.id.layout_navigator)
        // Child 3 of the navigator is the 购物车 tab and child 0 is 首页.
        runner.click(tabs.getChildAt(3))
        runner.run(1_000)
        val login = runner.current!!
        val user = UserSteps(runner)
        user.tap(login, R.id.tv_login_type)
        user.type(login, R.id.input_phone, DEMO_PHONE)
        user.type(login, R.id.input_psd, DEMO_PASSWORD)
        // The agreement box is checked directly rather than tapped.
        login.findViewById<CheckBox>(R.id.loginChBox).isChecked = true
        user.tap(login, R.id.btn_login)
        runner.run(2_400)
        // After login the same HomeActivity instance is current again, not a new one.
        assertSame(home, runner.current)

        for (goods in listOf("安泰诺 一次性医用外科口罩 50只/盒", "明川 一次性使用无菌注射器 5mL 100支/盒")) {
            runner.click(tabs.getChildAt(0))
            runner.run(2_000)
            runner.tap(goods)
            runner.run(3_000)
            val detail = runner.current!!
            runner.click(detail.findViewById(R.id.bottomAddCartTv))
            runner.run(1_500)
            runner.click(runner.dialogFragment("GoodsCluster")!!.requireView().findViewById(R.id.add_cart))
            runner.run(1_500)
            detail.onBackPressed()
            runner.run(1_500)
            assertSame(home, runner.current)
            // Exactly one HomeActivity may be alive, not finishing or destroyed, after each
            // return.
            assertEquals(1, runner.activities.count { it is HomeActivity && !it.isFinishing && !it.isDestroyed })
            assertTrue(home.findViewById<View>(R.id.home_rv_guess).isShown)
        }
        runner.click(tabs.getChildAt(3))
        runner.run(3_000)
        // The cart list read here lives inside HomeActivity's cart tab.
        val list = home.findViewById<RecyclerView>(R.id.cart_rv)
        // The names are compared as a set, so their order does not matter.
        assertEquals(setOf("安泰诺 一次性医用外科口罩 50只/盒", "明川 一次性使用无菌注射器 5mL 100支/盒"), (0 until list.childCount)
            .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.itemCartName)?.text?.toString() }.toSet())
    }

    companion object {
        /** The backend's address is read when the app starts, before @Before. */
        @JvmStatic
        @BeforeClass
        fun port() {
            // Only reading the property matters; its value is dropped.
            LocalBackend.port
        }
    }
}
