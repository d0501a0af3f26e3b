package com.cynolia.android.net.upload

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import java.io.File

/**
 * Wraps the body of an uploaded file and reports to the callback, by keyCode, each whole percent sent, on the main thread.
 */
class FileUploadBody(
    private val body: RequestBody,
    private val file: File,
    private val callback: ProcessCallback?,
    private val keyCode: String?
) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength().takeIf { it > 0 } ?: file.length()
        var lastPercent = -1
        val counting = object : ForwardingSink(sink as Sink) {
            var written = 0L
            override fun write(source: okio.Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                val percent = if (total > 0) (written * 100 / total).toInt().coerceAtMost(100) else 100
                if (percent != lastPercent) {
                    lastPercent = percent
                    Handler(Looper.getMainLooper()).post { callback?.onProgress(percent, keyCode ?: "") }
                }
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}
