package com.cynolia.android.jobs

import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.net.request.AddressEditRequest
import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.await
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.cart2.PointsCart2Activity
import com.cynolia.android.ui.sign.SignInActivity
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The daily sign-in (SignInActivity) and the points exchange (PointsCart2Activity) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInPointsJobTest {
    private lateinit var server: BackendServer
    private val runner by lazy { AppRunner() }

    @Before
    fun start() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = BackendServer.start(LocalBackend.port)
        signIn()
    }

    @After
    fun stop() = server.stop()

    private fun openSignIn(): SignInActivity {
        val screen = runner.launch(Intent(RuntimeEnvironment.getApplication(), SignInActivity::class.java)) as SignInActivity
        runner.run(2_000)
        return screen
    }

    /** The first opening of the day signs in: the dialog tells the points won, the page the balance and the streak; a second opening signs in no more. */
    @Test
    fun signInOncePerDay() {
        val first = openSignIn()
        assertNotNull(first.supportFragmentManager.findFragmentByTag("SignInDialog"))
        assertEquals("5", first.findViewById<TextView>(R.id.myPointTv).text.toString())
        assertEquals("已连续签到1天", first.findViewById<TextView>(R.id.signDaysTv).text.toString())
        first.finish()
        runner.run(300)

        val again = openSignIn()
        assertNull(again.supportFragmentManager.findFragmentByTag("SignInDialog"))
        assertEquals("5", again.findViewById<TextView>(R.id.myPointTv).text.toString())
    }

    /** The exchange screen shows the goods and its points with the default address; the stand-in refuses a balance too small. */
    @Test
    fun exchangeNeedsEnoughPoints() {
        await<AddressDetailResponse> {
            AddressEditRequest().requestAsync(Address(accountName = "王明", phone = "13900000001", provinceCode = 320000,
                cityCode = 320100, districtCode = 320102, addressInfo = "中山路1号", isDefAddress = 1), it)
        }
        openSignIn().finish()
        val screen = runner.launch(Intent(RuntimeEnvironment.getApplication(), PointsCart2Activity::class.java)
            .putExtra("order_no", "V100302"))
        runner.run(2_000)
        assertEquals("1990 积分", screen.findViewById<TextView>(R.id.pointsTv).text.toString())
        assertTrue(runner.describe(screen.window.decorView).contains("中山路1号"))
        runner.click(screen.findViewById(R.id.commitTv))
        runner.run(1_000)
        // ToastUtils shows its own view in the toast
        val toast = ShadowToast.getLatestToast()?.view?.let { runner.describe(it) }.orEmpty()
        assertTrue(toast + runner.describe(screen.window.decorView), toast.contains("积分不足，还差1985积分"))
        assertTrue(runner.current === screen)
    }

    companion object {
        /** The backend's address is read when the app starts, before @Before. */
        @JvmStatic
        @BeforeClass
        fun port() {
            LocalBackend.port
        }
    }
}
