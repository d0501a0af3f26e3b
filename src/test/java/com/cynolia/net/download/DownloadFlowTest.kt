/*
 * Runs the download engine against a MockWebServer, set up as the app sets it up.
 * RxDownloadManager is initialised with the application, Screen is set as its UI handler, and the
 * center loads the tasks of USER. Each test builds a task with Download.Builder, runs the main
 * looper until Screen hears the report it expects, then checks the file on disk, the order of the
 * reports, the status stored in DLDatabaseManager and, on failure, the toast. The @After calls
 * removeTasks(true) and shuts the server down.
 */
package com.cynolia.net.download

import android.app.Application
import android.os.Environment
import com.cynolia.android.LocalBackend
import com.cynolia.net.download.client.DLClientFactory
import com.cynolia.net.download.content.DownLoadInfo
import com.cynolia.net.download.content.DownLoadInfo.Status
import com.cynolia.net.download.core.Download
import com.cynolia.net.download.core.Priority
import com.cynolia.net.download.core.RxDownLoadCenter
import com.cynolia.net.download.core.RxDownloadManager
import com.cynolia.net.download.database.DLDatabaseManager
import com.cynolia.net.download.listener.IUIDownHandler
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Downloads through the engine as the app makes them (BaseApp, MyDownloadActivity), from a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var server: MockWebServer? = null
    /**
     * JUnit builds a new test instance for each test, so each test starts with a fresh Screen and
     * empty lists.
     */
    private val screen = Screen()

    /** The download screen: what the engine told it, read on the main thread as it was told. */
    private class Screen : IUIDownHandler {
        // Keys in the order notifyNewTask announced them.
        val added = mutableListOf<String>()
        // Each refresh is stored as a Pair of status and byte count, copied at the moment of the
        // call.
        val refreshes = mutableListOf<Pair<Status, Long>>()
        var completed: DownLoadInfo? = null
        override fun notifyComplete(info: DownLoadInfo) { completed = info }
        // With !!, a null info fails the test instead of being skipped.
        override fun notifyNewTask(info: DownLoadInfo?) { added += info!!.mKey }
        // The refresh without arguments carries no info, so it records nothing.
        override fun notifyRefresh() {}
        override fun notifyRefresh(info: DownLoadInfo?) { refreshes += info!!.mStatus to info.mDownloadedbytes }
    }

    @Before
    fun initEngine() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // a device with its storage in place
        RxDownloadManager.getInstance().init(app)               // BaseApp.initRxDownload
        RxDownloadManager.getInstance().setUiDownHandler(screen) // MyDownloadActivity.insertDao
        // Loads the tasks of USER, the same id that download passes to userId, so storedStatus and
        // getSingleinfo can find the tasks.
        RxDownLoadCenter.getInstance(app).loadTaskByKey(USER)
    }

    @After
    fun clear() {
        RxDownloadManager.getInstance().removeTasks(true)
        server?.shutdown()
    }

    /**
     * A dispatcher answers every request by calling dispatch, instead of reading from a fixed
     * queue. The range test needs this to answer a full request and a ranged one differently.
     */
    private fun serve(dispatch: (RecordedRequest) -> MockResponse) {
        server = LocalBackend.start().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = dispatch(request)
            }
        }
    }

    /** As MyDownloadActivity.addTask. */
    private fun download(name: String, size: Int): String? = Download.Builder()
        .userId(USER)
        .url(server!!.url("/files/$name").toString())
        .name(name)
        .goodName("Manual")
        .setFileSize(size)
        .fileSizeDes("${size / 1024} KB")
        .priority(Priority.HIGH)
        .isImplicit(false)
        .channel(3000)
        .client(DLClientFactory.createClient("normal", app))
        .build(app)
        .start()

    /** Runs the main looper, where the engine reports, until done or 10 s. */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // A last idle runs the reports still queued once done is true, or when the 10 s run out,
        // before the test checks them.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Finds key's row among USER's stored rows; single fails if the key is missing or stored
     * twice.
     */
    private fun storedStatus(key: String?) =
        DLDatabaseManager.getInstance(app).queryByKey(USER)!!.single { it.mKey == key }.mStatus

    @Test
    fun downloadWritesTheFileReportingProgressAndCompletion() {
        // 64 KiB sent at 8 KiB per 100 ms takes about 0.8 s, long enough for refreshes to arrive
        // partway through.
        serve { MockResponse().setBody(Buffer().write(BODY)).throttleBody(8 * 1024, 100, TimeUnit.MILLISECONDS) }
        val key = download("manual.pdf", BODY.size)
        runUntil { screen.completed != null }

        assertEquals(listOf(key), screen.added)
        val info = screen.completed!!
        assertEquals(Status.SUCCESS, info.mStatus)
        // The saved file must match the served body byte for byte.
        assertArrayEquals(BODY, File(info.mSavepath, "manual.pdf").readBytes())
        // A finished download leaves no .part file beside the saved file.
        assertFalse(File(info.mSavepath, "manual.pdf.part").exists())
        // reported while running, part of the way, never going back, and whole at the end
        val counts = screen.refreshes.map { it.second }
        assertTrue(screen.refreshes.toString(), screen.refreshes.any { it.first == Status.RUNNING && it.second in 1 until BODY.size })
        // The list equals its own sorted copy only if the byte counts never go down.
        assertEquals(counts.sorted(), counts)
        // The last refresh reports SUCCESS with all 65536 bytes.
        assertEquals(Status.SUCCESS to BODY.size.toLong(), screen.refreshes.last())
        assertEquals(Status.SUCCESS, storedStatus(key))
        // The finished task is the only "normal" task the center lists.
        assertEquals(listOf(info), RxDownLoadCenter.getInstance(app).getAllInfoWithType("normal"))
    }

    @Test
    fun httpErrorIsReportedAsAFailure() {
        // A 404 that still has a body: that body must not end up saved as the file.
        serve { MockResponse().setResponseCode(404).setBody("no such file") }
        val key = download("missing.pdf", 1000)
        // Waits for a FAILED refresh, because completion is never reported on this path.
        runUntil { screen.refreshes.any { it.first == Status.FAILED } }

        assertNull(screen.completed)
        val info = RxDownLoadCenter.getInstance(app).getSingleinfo(key)
        assertEquals(Status.FAILED, info.mStatus)
        assertFalse(File(info.mSavepath, "missing.pdf").exists())
        assertEquals(Status.FAILED, storedStatus(key))
        // The failure toast is expected to name the file.
        assertEquals("下载失败：missing.pdf", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pausedDownloadGoesOnFromItsPartialFileWithARangeRequest() {
        serve { request ->
            val range = request.getHeader("Range")
            // The first request sends the whole body at 4 KiB per 100 ms, about 1.6 s, which
            // leaves time to pause partway through.
            if (range == null) {
                MockResponse().setBody(Buffer().write(BODY)).throttleBody(4 * 1024, 100, TimeUnit.MILLISECONDS)
            } else {
                // Reads the open-ended form: "bytes=20480-" gives 20480, and the answer is then
                // "bytes 20480-65535/65536" with the last 45056 bytes.
                val from = range.removePrefix("bytes=").removeSuffix("-").toInt()
                MockResponse().setResponseCode(206)
                    .setHeader("Content-Range", "bytes $from-${BODY.size - 1}/${BODY.size}")
                    .setBody(Buffer().write(BODY, from, BODY.size - from))
            }
        }
        val key = download("resumed.pdf", BODY.size)
        // Waits until some bytes are reported, so a partial file exists before the pause.
        runUntil { screen.refreshes.any { it.second > 0 } }
        // the network goes and comes back (NetworkChangeReceiver)
        RxDownLoadCenter.getInstance(app).pauseAll("normal", false)
        // The pause shows at once in the center's status, with no need to run the looper.
        assertEquals(Status.PAUSED, RxDownLoadCenter.getInstance(app).getSingleinfo(key).mStatus)
        RxDownLoadCenter.getInstance(app).resumeAll("normal", false)
        runUntil { screen.completed != null }

        assertEquals(Status.SUCCESS, screen.completed!!.mStatus)
        assertArrayEquals(BODY, File(screen.completed!!.mSavepath, "resumed.pdf").readBytes())
        // The requests come back in order: the first asked for the whole file, and the resume is
        // the second.
        assertNull(server!!.takeRequest().getHeader("Range"))
        val range = server!!.takeRequest().getHeader("Range")!!
        // [1-9][0-9]* rules out 0 and leading zeros, so the resume must start after bytes already
        // on disk.
        assertTrue(range, range.matches(Regex("bytes=[1-9][0-9]*-")))
    }

    private companion object {
        const val USER = "13800000000"
        /**
         * Byte i is i mod 251, for example BODY[300] = 49. A chunk written at an offset shifted by
         * anything other than a multiple of 251 would then differ from BODY.
         */
        val BODY = ByteArray(64 * 1024) { (it % 251).toByte() }
    }
}
