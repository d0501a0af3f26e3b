package com.valvoza.shop.webcore.core.asset

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import com.valvoza.shop.webcore.core.asset.t
import okio.source

/**
 * File: AssetRequestHandler
 * Description: RequestHandler for assets.
 */
class AssetRequestHandler(private val context: Context) : RequestHandler() {

    private val lock = Any()
    @Volatile private var assetManager: AssetManager? = null

    override fun canHandle(request: Request2): Boolean {
        val uri = request.uri
        return (uri != null
                && ContentResolver.SCHEME_FILE == uri.scheme
                && uri.pathSegments.isNotEmpty()
                && "android_asset" == uri.pathSegments[0])
    }

    override fun load(picasso: t, request: Request2, callback: Callback2) {
        ensureAssetManager()
        var success = false
        try {
            assetManager!!.open(getFilePath2(request)).source().use { source ->
                val bitmap = BitmapDecoder.decode(source, request)
                // A null decode result throws here, and the catch below turns that into
                // callback.error.
                val result = Result2.Bitmap(bitmap!!, t.c.DISK)
                // Set before the callback so that an exception from the callback or from closing
                // the source is not reported a second time.
                success = true
                callback.success(result)
            }
        } catch (e: Exception) {
            // Errors raised after the callback was already notified are ignored
            if (!success) {
                callback.error(e)
            }
        }
    }

    private fun ensureAssetManager() {
        if (assetManager == null) {
            synchronized(lock) {
                if (assetManager == null) {
                    assetManager = context.assets
                }
            }
        }
    }

    companion object {
        /**
         * Strips the "file:///android_asset/" prefix from the request uri.
         */
        fun getFilePath2(request: Request2): String {
            return checkNotNull(request.uri).toString().substring(22)
        }
    }
}
