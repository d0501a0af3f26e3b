/*
 * Starts the app as the launcher does, with SplashActivity against a local backend that is started
 * before each test and stopped after it. Each test begins with the protocol dialog showing, taps
 * its buttons through tapInDialog and advances the app's clock with runner.run. Agreeing leads
 * through the guide to the home page. Refusing twice ends the process, which a temporary security
 * manager records.
 */
package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.start.AppRunner
import com.cynolia.android.ui.main.GuideActivity
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.main.SplashActivity
import com.cynolia.server.BackendServer
import com.google.gson.JsonParser
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.solledex.util.SP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.Permission

/** The start, as the launcher starts the app (BaseApp from the manifest, SplashActivity). */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    private lateinit var server: BackendServer
    private lateinit var runner: AppRunner

    @Before
    fun start() {
        // The server is up before the splash is launched, so the requests the app makes at startup
        // reach it.
        server = BackendServer.start(LocalBackend.port)
        runner = AppRunner()
        runner.launch(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)
        )
        // One second lets the splash show the protocol dialog that every test taps first.
        runner.run(1_000)
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun tapInDialog(tag: String, id: Int) {
        val dialog = runner.dialogFragment(tag)
        // A missing dialog fails here with its tag in the message, not later at the !! below.
        assertNotNull("dialog $tag", dialog)
        runner.click(dialog!!.requireView().findViewById<View>(id))
    }

    @Test
    fun firstLaunchAgreedGoesThroughTheGuideToTheHomePageOfTheBackend() {
        tapInDialog("ProtocolDialog", R.id.agreeTv)
        runner.run(3_000)
        // Agreeing is stored in SP, which the start reads again later.
        assertEquals(true, SP.getBoolean("IF_AGREE_PROTOCOL"))
        val guide = runner.current as GuideActivity
        runner.click(guide.findViewById(R.id.guide_skip))
        runner.run(8_000)
        val home = runner.current as HomeActivity
        assertEquals(true, SP.getBoolean("has_open_once"))
        // the home page lists the tenders of the stand-in's catalogue, newest first
        val catalogue = javaClass.getResourceAsStream("/com/cynolia/server/catalogue.json")!!.reader().use { JsonParser.parseReader(it) }
        // The smallest days value is taken as the newest: of tenders with days 3 and 1, the one
        // with 1 is picked, and its title must appear on the home page.
        val newest = catalogue.asJsonObject["tenders"].asJsonArray.minByOrNull { it.asJsonObject["days"].asInt }!!
        assertTrue(runner.describe(home.window.decorView).contains(newest.asJsonObject["title"].asString))
    }

    /** Runs after the test above (JUnit's order): FlutterBoost, set up again by this start, follows its screens. */
    @Test
    fun aFlutterPageOpensOverTheHomeOfThisStart() {
        tapInDialog("ProtocolDialog", R.id.agreeTv)
        runner.run(3_000)
        runner.click(runner.current!!.findViewById(R.id.guide_skip))
        runner.run(8_000)
        runner.tap("排行榜")
        runner.run(1_000)
        assertEquals("rankingListPage", (runner.current as FlutterBoostActivity).intent.getStringExtra("url"))
    }

    @Test
    fun protocolRefusedTwiceEndsTheApp() {
        val exits = mutableListOf<Int>()
        // checkExit records the status and throws, so System.exit does not stop the test JVM. The
        // empty checkPermission lets every other check pass, including the reset to null below.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("exit $status")
            }

            override fun checkPermission(perm: Permission?) {}
        })
        try {
            tapInDialog("ProtocolDialog", R.id.refuseTv)
            runner.run(500)
            // The exit check's exception comes back out of the click, so it is expected here.
            try {
                tapInDialog("protocolNextStepDialog", R.id.refuseTv)
            } catch (expected: SecurityException) {
            }
        } finally {
            // The manager is removed even on failure, so later tests can exit normally.
            System.setSecurityManager(null)
        }
        // Exactly one exit, with status 0.
        assertEquals(listOf(0), exits)
        assertTrue(runner.activities.all { it.isFinishing })
        assertEquals(false, SP.getBoolean("IF_AGREE_PROTOCOL"))
    }
}
