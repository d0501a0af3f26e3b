/*
 * Drives a LoadContainer, taken from the address-manager layout, through its loading, content,
 * empty and error views while a MockWebServer from LocalBackend answers. The load listener sends
 * MessageListRequest through a CallBackWithLC bound to the container, which switches the visible
 * child as each answer is handled. onLoadEnd counts the answers, so a test can run the main looper
 * until a given total is reached. Each test queues its bodies before calling load, then checks
 * which single child is visible.
 */
package com.cynolia.android.view

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.net.request.MessageListRequest
import com.cynolia.android.net.response.MsgListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.CallBackWithLC
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A load container of the app's layouts, loaded as the list screens load it (showLoading, then load, whose
 * listener asks the backend through a CallBackWithLC, which shows the empty view itself on an empty page as
 * the message list does), against a local backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadContainerFlowTest {
    /**
     * Null while no backend runs; the failure test shuts the server down partway through, so the
     * next load meets a server that is not there.
     */
    private var server: MockWebServer? = null
    private lateinit var container: LoadContainer
    /**
     * A running total for the whole test that counts failures too, so the third answer is awaited
     * as 3, not as 1.
     */
    private var answers = 0

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        // Inflating with the app's theme lets the layout's theme attributes resolve under
        // Robolectric.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val page = LayoutInflater.from(context).inflate(R.layout.activity_address_manager, null)
        container = page.findViewById(R.id.address_list_lc)
        container.setOnLoadListener {
            // The callback is bound to container, so the answer itself switches the visible view;
            // the overrides below only add to that.
            MessageListRequest().requestAsync(MessageListRequest.Param(), object : CallBackWithLC<MsgListResponse>(container) {
                override fun onSuccess(response: MsgListResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    // Runs after super.onSuccess, so on an empty page showEmpty sets the view that
                    // stays visible.
                    if (response?.data?.messageList?.isEmpty() == true) container.showEmpty()
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    answers++
                }
            })
        }
    }

    @After
    fun stop() {
        server?.shutdown()
    }

    private fun serve(vararg bodies: String) {
        server = LocalBackend.start().apply { bodies.forEach { enqueue(MockResponse().setBody(it)) } }
    }

    /** Runs the main looper until the backend has answered `count` times in all. */
    private fun awaitAnswers(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (answers < count && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // One more idle runs whatever the callback left queued on the main looper before the
        // assertions. The count check then fails the test if 10 s ran out first.
        ShadowLooper.idleMainLooper()
        assertEquals(count, answers)
    }

    /**
     * single throws unless exactly one child is visible, so every check also proves that no two
     * states show at once.
     */
    private fun shown(): View = (0 until container.childCount).map { container.getChildAt(it) }
        .single { it.visibility == View.VISIBLE }

    @Test
    fun loadingThenTheContentOnAPageOfData() {
        serve("""{"success":true,"data":{"messageList":[{"messageId":1,"messageTitle":"t"}],"hasNextPage":false}}""")
        container.showLoading()
        container.load()
        // Loading is still visible because the answer is handled only once the main looper runs in
        // awaitAnswers.
        assertSame(container.loadingView, shown())
        awaitAnswers(1)
        assertSame(container.contentView, shown())
        // takeRequest returns the first recorded request, which shows the listener asked the
        // message-list path.
        assertEquals("/app/message/getMessage", server!!.takeRequest().path)
    }

    @Test
    fun anEmptyPageShowsTheEmptyView() {
        serve("""{"success":true,"data":{"messageList":[],"hasNextPage":false}}""")
        container.showLoading()
        container.load()
        awaitAnswers(1)
        assertSame(container.emptyView, shown())
    }

    @Test
    fun failuresShowTheErrorViewWhoseRefreshLoadsAgain() {
        // a refused answer of the backend, then a server that isn't there
        serve("""{"success":false,"code":"SYSTEM_ERROR","message":"x"}""")
        container.showLoading()
        container.load()
        awaitAnswers(1)
        assertSame(container.errorView, shown())
        // Shutting the server down and nulling it makes the second load fail at the connection,
        // and keeps stop from shutting it down twice.
        server!!.shutdown()
        server = null
        container.showLoading()
        container.load()
        awaitAnswers(2)
        assertSame(container.errorView, shown())
        // the error view's refresh shows loading and asks again
        serve("""{"success":true,"data":{"messageList":[{"messageId":2}],"hasNextPage":false}}""")
        // The refresh view inside errorView starts a new load; the backend is served again just
        // before the click, so this third answer succeeds.
        container.errorView.findViewById<View>(R.id.lc_error_refresh).performClick()
        // Loading shows at once, before the looper has run, and awaitAnswers then waits for the
        // running total of 3.
        assertSame(container.loadingView, shown())
        awaitAnswers(3)
        assertSame(container.contentView, shown())
    }
}
