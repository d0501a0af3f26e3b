// Stand-in for the web shop SDK's bitmap decoder: it decodes the whole source.
package com.valvoza.shop.webcore.core.asset

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okio.Source
import okio.buffer

object BitmapDecoder {

    /** Null when the data is not an image. */
    fun decode(source: Source, request: Request2): Bitmap? =
        BitmapFactory.decodeStream(source.buffer().inputStream())
}
