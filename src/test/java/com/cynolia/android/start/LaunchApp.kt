package com.cynolia.android.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.cynolia.android.ui.main.SplashActivity
import com.cynolia.server.BackendServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command (README, "Start the app"): the backend stand-in on this machine, then the app as its users
 * start it, with Robolectric as its host: BaseApp from the manifest, SplashActivity by the launcher intent, the
 * privacy dialog agreed to, the guide of the first run, HomeActivity and its tabs, and a later start that goes
 * straight home. Each screen reached is printed with its view tree and saved as a PNG in target/launch/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    private val runner = AppRunner()
    private val out = File(System.getProperty("launch.out", "target/launch"))
    private var shots = 0

    @Test
    fun start() {
        runner.launch(launcherIntent())
        runner.run(3_000)
        report("privacy dialog")
        runner.dialogFragment("ProtocolDialog")?.requireView()?.findViewById<View>(com.cynolia.android.R.id.agreeTv)
            ?.let { runner.click(it) }
        runner.run(5_000)
        report("after agreeing")
        runner.current?.findViewById<View>(com.cynolia.android.R.id.guide_skip)?.let { runner.click(it) }
        runner.run(8_000)
        report("home")
        // the home page under the ad that the stand-in serves, then the other tabs of the bottom bar
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.findViewById<View>(com.cynolia.android.R.id.img_home_ad_close)?.let { runner.click(it) }
        runner.run(1_000)
        report("home page")
        val home = runner.current
        val tabs = home?.findViewById<ViewGroup>(com.cynolia.android.R.id.layout_navigator)
        for (tab in 1 until (tabs?.childCount ?: 0)) {
            runner.click(tabs!!.getChildAt(tab))
            runner.run(4_000)
            report("tab $tab")
            // a tab that opens a screen of its own (chat, login) is left again by back
            runner.activities.filter { it !== home && !it.isFinishing }.forEach(Activity::finish)
            runner.run(500)
        }
        // a later start: the guide and the privacy dialog are behind, SplashActivity goes straight home
        runner.activities.filter { !it.isFinishing }.forEach(Activity::finish)
        runner.run(500)
        runner.launch(launcherIntent())
        runner.run(8_000)
        report("a later start")
    }

    private fun report(step: String) {
        val activity = runner.current
        println("==== $step: ${activity?.javaClass?.name ?: "no activity"}")
        runner.topView()?.let { print(runner.describe(it)) }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val file = File(out, "%02d-%s.png".format(++shots, step.replace(' ', '-')))
        runner.screenshot(file, dialog)
        println("screenshot: $file")
    }

    private fun launcherIntent() = Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val port = System.getProperty("server.port", "8080").toInt()
            val server = BackendServer.start(port)
            System.setProperty("cynolia.backend", "http://127.0.0.1:$port/")
            val result = JUnitCore.runClasses(LaunchApp::class.java)
            result.failures.forEach { println(it.trace) }
            server.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
