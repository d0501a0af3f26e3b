package com.cynolia.android.jobs

import android.os.Environment
import com.cynolia.android.LocalBackend
import com.cynolia.android.net.response.FileBean
import com.cynolia.android.ui.goods.download.MyDownloadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import com.cynolia.net.download.settings.DLSettings
import java.io.File

/** Job 24: a goods data file downloaded through RxDownloadManager from the stand-in's files/ and listed in MyDownloadActivity. */
@RunWith(RobolectricTestRunner::class)
class DownloadsJobTest : JobBase() {

    @Before
    fun storage() {
        // the device has its shared storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        DLSettings.getInstance(app).onSDcardStatusChanged()
    }

    private fun goodsData() = FileBean(100101, "康瑞 上臂式电子血压计 KR-B21 说明书", "files/goods/V100101.pdf",
        "http://127.0.0.1:${LocalBackend.port}/files/goods/V100101.pdf", "V100101", "pdf", "1KB", 1024)

    @Test
    fun downloadedFileIsListed() {
        open<MyDownloadActivity>("data_key" to goodsData())
        val file = File(DLSettings.getInstance(app).savePath, "V100101.pdf")
        val deadline = System.currentTimeMillis() + 15_000
        while (!file.exists() && System.currentTimeMillis() < deadline) runner.run(300)
        runner.run(1_000)
        assertTrue(file.exists())
        assertEquals("%PDF", file.readBytes().copyOf(4).toString(Charsets.ISO_8859_1))
        val text = runner.screenText()
        assertTrue(text, text.contains("V100101"))
    }
}
