/*
 * Extends the X5 WebView with a progress strip drawn as a child view, and a chrome client wrapper
 * that feeds it. Construction adds a ProcessView at the top and installs a ProgressChromeClient
 * with no client. Each later setWebChromeClient call replaces that with a new wrapper around the
 * given client. The engine's progress callbacks go to the wrapper, which moves the strip and then
 * hands the same call to the screen's client, or to a lazily made SDK default when there is none.
 * The strip redraws itself on every progress or color change.
 */
package com.cynolia.android.ui.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView

/**
 * The app's web view on the Tencent X5 engine (the system WebView where X5 isn't installed), with a thin
 * loading line along its top edge: it grows with the page's progress and goes away when the page has
 * loaded. The line keeps working whatever WebChromeClient the screen sets, which gets every callback as
 * usual.
 */
open class X5WebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * The loading line; its color is blue until setProcessColor (a transparent color hides it).
     */
    var mProcessView: ProcessView? = null
        /**
         * Set once in init; screens can read it, but only this class assigns it.
         */
        private set

    /**
     * The SDK's own behaviour, for the callbacks when the screen sets no client.
     */
    private val defaultClient by lazy { WebChromeClient() }

    /**
     * This block must stay below the mProcessView declaration: property initializers and init
     * blocks run in source order, so the = null there would otherwise erase the line set here.
     */
    init {
        val line = ProcessView(context)
        // 2dp in whole pixels, truncated: density 3 gives 6, density 1.5 gives 3.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        addView(line, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP))
        mProcessView = line
        // A wrapper is installed before any screen sets a client, so progress still shows on pages
        // loaded with no client set.
        super.setWebChromeClient(ProgressChromeClient(null))
    }

    fun setProcessColor(color: Int) {
        mProcessView?.setDefaultColor(color)
    }

    /**
     * Only the latest client receives callbacks, since each call replaces the previous wrapper;
     * passing null keeps the strip and returns the callbacks to the SDK default.
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        super.setWebChromeClient(ProgressChromeClient(client))
    }

    /**
     * The loading line: drawn across progress percent of the width, hidden at 100.
     */
    class ProcessView(context: Context) : View(context) {
        private val paint = Paint().apply { color = Color.parseColor("#0099FF") }
        private var progress = 0

        fun setDefaultColor(color: Int) {
            paint.color = color
            invalidate()
        }

        fun setProgress(progress: Int) {
            // Out-of-range values are clamped: -5 draws nothing, and 120 counts as 100 and hides
            // the strip.
            this.progress = progress.coerceIn(0, 100)
            // Any value below 100, such as the start of the next page, makes the strip visible
            // again.
            visibility = if (this.progress >= 100) GONE else VISIBLE
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The right edge is width * progress / 100 over the full strip height: width 1080 at
            // progress 40 draws 432 pixels.
            canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
        }
    }

    /**
     * Moves the loading line, and passes every callback on to the screen's own client (if any).
     */
    private inner class ProgressChromeClient(private val client: WebChromeClient?) : WebChromeClient() {
        /**
         * Read on every callback. The lazy SDK default is created only when the first callback
         * arrives for a wrapper with no client, and all later such wrappers of this view share it.
         */
        private val target get() = client ?: defaultClient

        /**
         * The strip moves before the screen's client hears the progress, so that client sees it
         * already updated.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            mProcessView?.setProgress(newProgress)
            target.onProgressChanged(view, newProgress)
        }

        /**
         * Each remaining override forwards one callback unchanged and returns whatever the target
         * returns, so return values such as handled-or-not come from the screen's client.
         */
        override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long,
                                             totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) =
            target.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)

        /**
         * Property getters are forwarded too, so the screen's client supplies the video poster.
         */
        override fun getDefaultVideoPoster(): Bitmap? = target.defaultVideoPoster

        override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) = target.getVisitedHistory(callback)

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean = target.onConsoleMessage(consoleMessage)

        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean =
            target.onCreateWindow(view, isDialog, isUserGesture, resultMsg)

        override fun onGeolocationPermissionsHidePrompt() = target.onGeolocationPermissionsHidePrompt()

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) =
            target.onGeolocationPermissionsShowPrompt(origin, callback)

        override fun onHideCustomView() = target.onHideCustomView()

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
            target.onJsAlert(view, url, message, result)

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
            target.onJsConfirm(view, url, message, result)

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean =
            target.onJsPrompt(view, url, message, defaultValue, result)

        override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
            target.onJsBeforeUnload(view, url, message, result)

        override fun onJsTimeout(): Boolean = target.onJsTimeout()

        override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater?) =
            target.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) = target.onReceivedIcon(view, icon)

        override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) =
            target.onReceivedTouchIconUrl(view, url, precomposed)

        override fun onReceivedTitle(view: WebView?, title: String?) = target.onReceivedTitle(view, title)

        override fun onRequestFocus(view: WebView?) = target.onRequestFocus(view)

        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) =
            target.onShowCustomView(view, callback)

        /**
         * Both overloads are forwarded separately, so whichever one the engine calls reaches the
         * client.
         */
        override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: IX5WebChromeClient.CustomViewCallback?) =
            target.onShowCustomView(view, requestedOrientation, callback)

        override fun onCloseWindow(window: WebView?) = target.onCloseWindow(window)

        override fun getVideoLoadingProgressView(): View? = target.videoLoadingProgressView

        override fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String?, captureType: String?) =
            target.openFileChooser(uploadFile, acceptType, captureType)

        override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                       fileChooserParams: FileChooserParams?): Boolean =
            target.onShowFileChooser(view, filePathCallback, fileChooserParams)

        override fun onPermissionRequest(request: PermissionRequest?) = target.onPermissionRequest(request)

        override fun onPermissionRequestCanceled(request: PermissionRequest?) = target.onPermissionRequestCanceled(request)
    }
}
