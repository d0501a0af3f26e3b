/*
 * Wraps a ResponseBody so that reads through source() report progress to the listener as whole
 * kilobytes of oldPoint plus the bytes read so far; length and type come from the wrapped body.
 */
package com.cynolia.android.net.tool

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import java.io.IOException

class DownloadResponseBody(
        var body: ResponseBody?,
        var listener: ProcessListener?,
        val oldPoint: Long
) : ResponseBody() {

    /**
     * With no wrapped body, the length reads as 0.
     */
    override fun contentLength(): Long = body?.contentLength() ?: 0
    override fun contentType(): MediaType? = body?.contentType()

    override fun source(): BufferedSource {
        // Each call to source() starts a fresh counter, and a null wrapped body makes the `!!`
        // throw NullPointerException.
        return body?.source()?.let {
            object : ForwardingSource(it) {
                private var bytesReaded = 0L

                @Throws(IOException::class)
                override fun read(sink: Buffer, sinkByteCount: Long): Long {
                    val byteCount = super.read(sink,sinkByteCount)
                    /* 读完时返回-1，不计入已读取的总数 */
                    bytesReaded += if (byteCount == -1L) 0 else byteCount
                    // Integer division by 1024: with oldPoint 2048 and 1500 bytes read, the
                    // listener gets 3. The end-of-stream read also reports, with the same total.
                    listener?.process(((bytesReaded+oldPoint)/1024).toInt())
                    return byteCount
                }
            }.buffer()
        }!!
    }
}
