package com.cynolia.android.jobs

import android.Manifest
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.android.ui.goods.download.MyDownloadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.cynolia.net.download.settings.DLSettings
import java.io.File

/** A goods data file downloaded through RxDownloadManager from the stand-in's files/ and listed in MyDownloadActivity. */
@RunWith(RobolectricTestRunner::class)
class DownloadsJobTest : JobBase() {
    private val fileName = "康瑞 上臂式电子血压计 KR-B21 说明书"

    /** The user taps a data file of a goods: it downloads into 我的下载, which lists it. */
    @Test
    fun downloadedFileIsListed() {
        // the user has let the app write to the storage
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open<GoodsDetailActivity>("goods_id" to "V100101", millis = 3_000)
        runner.tap("说明书")
        runner.run(1_000)
        assertTrue(runner.current is MyDownloadActivity)
        val file = File(DLSettings.getInstance(app).savePath, "$fileName.pdf")
        val deadline = System.currentTimeMillis() + 15_000
        while (!file.exists() && System.currentTimeMillis() < deadline) runner.run(300)
        runner.run(1_000)
        assertTrue(file.exists())
        assertEquals("%PDF", file.readBytes().copyOf(4).toString(Charsets.ISO_8859_1))
        val text = runner.screenText()
        assertTrue(text, text.contains(fileName))
        // tapped, it opens in the app's file reader
        runner.tap(fileName)
        runner.run(1_000)
        assertEquals("GoodsDataActivity", runner.current!!.javaClass.simpleName)
    }
}
