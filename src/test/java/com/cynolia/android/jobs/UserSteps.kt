package com.cynolia.android.jobs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.start.AppRunner
import com.cynolia.android.LocalBackend
import com.cynolia.common.view.InputView
import com.cynolia.server.BackendServer
import com.solledex.util.SP
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What a user does and sees on the screens, for the job tests of the account screens. */
internal class UserSteps(val runner: AppRunner) {

    /** A tap, and the pause a user leaves before the next one (BaseActivity drops taps closer than 0.5 s). */
    fun tap(view: View) {
        runner.click(view)
        runner.run(600)
    }

    fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<InputView>(id).setShowText(text)

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun visible(activity: Activity, id: Int): Boolean = activity.findViewById<View>(id)?.isShown == true

    /** The text of the last toast (ToastUtils puts it in a view of its own). */
    fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        ShadowToast.getTextOfLatestToast() ?: t.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** The dialog on top (XDialog), which must ask [title]. */
    fun dialog(title: String): Dialog {
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.x_dialog_title) != null }
            ?: throw AssertionError("no dialog asks $title; shown: " + ShadowDialog.getShownDialogs().map { it.javaClass.simpleName + ":" + it.isShowing })
        assertEquals(title, dialog.findViewById<TextView>(R.id.x_dialog_title).text.toString())
        return dialog
    }

    /** Confirms the XDialog that asks [title]. */
    fun confirm(title: String) {
        tap(dialog(title).findViewById<View>(R.id.x_dialog_enter))
    }
}

/** A job test against the backend stand-in, started fresh for each test (its state is per process). */
abstract class BackendJobTest {
    protected lateinit var server: BackendServer
    protected val runner = AppRunner()
    internal val user = UserSteps(runner)

    @Before
    fun startBackend() {
        server = BackendServer.start(LocalBackend.port)
        SP.deleteKey("flutter.token")
        forgetLastTap()
    }

    @After
    fun stopBackend() {
        server.stop()
    }

    companion object {
        /** The backend's address is set before the app reads it (VDConfig, when BaseApp starts). */
        @JvmStatic
        @BeforeClass
        fun address() {
            LocalBackend.port
        }
    }
}
