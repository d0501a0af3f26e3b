package com.cynolia.android.jobs

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.signIn
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment

/**
 * A job's tests: the backend stand-in on the port the app reads (fixed before the app starts), orders that move on
 * one step every [stepSeconds], and the demo account signed in.
 */
abstract class JobBase(private val stepSeconds: Int = 120) {
    protected lateinit var server: BackendServer
    protected val runner by lazy { AppRunner() }
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        System.setProperty("server.orderStepSeconds", stepSeconds.toString())
        server = BackendServer.start(LocalBackend.port)
        Utils.init(app)
        forgetLastTap()
        assertNotNull(signIn())
    }

    @After
    fun stopBackend() {
        server.stop()
        System.clearProperty("server.orderStepSeconds")
    }

    protected inline fun <reified T : Activity> open(vararg extras: Pair<String, Any?>, millis: Long = 2_000): Activity {
        val intent = Intent(app, T::class.java)
        for ((k, v) in extras) when (v) {
            is Int -> intent.putExtra(k, v)
            is String -> intent.putExtra(k, v)
            is android.os.Parcelable -> intent.putExtra(k, v)
        }
        val activity = runner.launch(intent)
        runner.run(millis)
        return activity
    }

    companion object {
        /** The app reads the backend's address when it starts, before @Before. */
        @JvmStatic
        @BeforeClass
        fun fixPort() {
            LocalBackend.port
        }
    }
}
