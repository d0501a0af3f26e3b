/*
 * Shows a web page inside a Tencent X5 web view, taking its title, URL, share type, menu
 * visibility and loading style from intent extras. Before loading, syncToken replaces every cookie
 * with ones carrying the stored token, cookie id and city id for the page URL, and it rewrites
 * them on back navigation and after a login event. The view client handles tel: and alipays links
 * natively and watches page progress, while the chrome client runs a permission check and image
 * picker for file inputs, completing the page's callback through filePathCallback in
 * onActivityResult. setPageShareInfo and clickExtra wire the title-bar share icon to a
 * ShareDialog, and onDestroy unregisters from EventBus and tears the web view down.
 */
package com.cynolia.android.ui.webview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.solledex.util.SP
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.android.R
import com.cynolia.android.base.AddressManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.URL
import com.cynolia.android.eventbus.LoginEvent
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.util.MtjUtil
import com.cynolia.android.util.PublicUtil
import com.cynolia.android.view.ShareDialog

import java.io.ByteArrayOutputStream

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class X5WebViewActivity : BaseActivity() {

    /**
     * Title from the intent; when it is null or empty, onReceivedTitle fills the bar with the
     * page's own title instead.
     */
    private var mTitleName: String? = null
    private var mUrl: String? = null
    private var shareType: String? = null
    private var shareContent: String? = null
    /**
     * Defaults to true; it gates both the "more" icon in the title bar and the satellite menu
     * opened by clickRight.
     */
    private var showDirectGo: Boolean = true
    /**
     * When true, the native loading dialog is shown on each page start and the web view's own
     * progress colour is made transparent.
     */
    private var isShowNativeLoading = false
    /**
     * Bridge object exposed to page scripts as androidJs; tel: links are also routed through it.
     * It is set to null in onDestroy.
     */
    private var x5Client: X5WebJS? = null

    override fun loadView() {
        setContentView(R.layout.activity_webview_x5)
    }

    override fun initId() {
        this.webViewSetting()
    }

    override fun doLogic() {
        // Needed so loginRefresh receives LoginEvent; onDestroy unregisters to match.
        EventBus.getDefault().register(this)

        setTitleBarPaddingTop(BarUtils.getStatusBarHeight())
        if (intent != null) {
            mTitleName = intent.getStringExtra("web_title_name")
            showDirectGo = intent.getBooleanExtra("web_page_direct_go", true)
            shareType = intent.getStringExtra("web_page_share_type")
            isShowNativeLoading = intent.getBooleanExtra("web_page_show_loading", false)
            mUrl = intent.getStringExtra("web_view_url")
            mUrl = URL.getHttpUrl(mUrl)
            // Runs after mUrl is assigned because every cookie is set against mUrl; with a null
            // URL they go to an empty string.
            syncToken()
            if (showDirectGo) {
                setRightText(getString(R.string.icon_app_more))
            }
        }
        setPageTitle(mTitleName)
        // Alpha 00 makes the progress view invisible when the native loading dialog is in use;
        // otherwise it is drawn in blue.
        findViewById<X5WebView?>(R.id.web_view)?.mProcessView?.setDefaultColor(
            Color.parseColor(if (isShowNativeLoading) "#00FFFFFF" else "#0099FF")
        )
        mUrl?.let { findViewById<X5WebView?>(R.id.web_view)?.loadUrl(it) }

        // A share type from the intent installs the share icon with empty content, so type "3"
        // parses an empty JSON string here.
        shareType?.let { setPageShareInfo(it, "") }
    }

    override fun onResume() {
        super.onResume()
        getNoReadCount()
    }

    /**
     * Removes all cookies, session ones included, then writes four, e.g. token "abc" and default
     * jsTYpe give "sid=abc" and "fromLogin=". With no address info the city id is interpolated as
     * the text "null". sync pushes the cookies to the engine before the next load.
     */
    private fun syncToken(jsTYpe: String = "") {
        CookieSyncManager.createInstance(Utils.getApp())
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        cookieManager.removeSessionCookie()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(mUrl ?: "", "sid=${SP.getString("flutter.token")}")
        cookieManager.setCookie(mUrl ?: "", "fromLogin=$jsTYpe")
        cookieManager.setCookie(mUrl ?: "", "track_cookieID=${SP.getString("flutter.cookieId")}")
        cookieManager.setCookie(mUrl ?: "", "ipPointAddress=${AddressManager.getInstance().addressInfo?.cityId}")
        CookieSyncManager.getInstance().sync()
    }

    override fun clickRight() {
        if (showDirectGo) {
            // The menu gets directMsgCount, and the URL is used as the fragment tag (empty when
            // null).
            SatelliteMenuDialog(directMsgCount).show(
                supportFragmentManager,
                mUrl ?: ""
            )
        }
    }

    override fun clickLeft() {
        onBackPressed()
    }

    /**
     * Steps back through web history first, clearing the share icon and re-syncing cookies before
     * goBack; the activity closes only when there is no history left.
     */
    override fun onBackPressed() {
        if (findViewById<X5WebView>(R.id.web_view).canGoBack()) {
            setExtraIconText("")
            syncToken()
            findViewById<X5WebView>(R.id.web_view).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun clickEvent(view: View) {

    }

    override fun initListener() {

    }

    /**
     * Only share types "2" and "3" do anything here. The logo is decoded and compressed off the
     * main thread; PNG is lossless, so the quality 90 has no effect.
     */
    override fun clickExtra() {
        //分享
        Thread {
            when (shareType) {
                "2", "3" -> {
                    var logoArr: ByteArray? = null
                    //转图片字节数组
                    try {
                        val logoBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.app_logo)
                        val baos = ByteArrayOutputStream()
                        logoBitmap?.compress(Bitmap.CompressFormat.PNG, 90, baos)
                        logoArr = baos.toByteArray()
                        baos.close()
                    } catch (e: Exception) {
                        LogUtils.e("转字节数组出错=${e.message}")
                        val maps = HashMap<String, String>()
                        maps["Exception"] = e.message ?: ""
                        maps["Exp2"] = "H5-分享-图片异常"

                        MtjUtil.onEvent(
                            this,
                            "000801",
                            maps
                        )
                    }

                    runOnUiThread {
                        Bundle().apply {
                            putString("shareType", shareType)
                            putByteArray("thumb", logoArr)
                        }.run {
                            // The background thread may finish after the activity has changed
                            // state, so the dialog is shown only while activityStateOk holds.
                            if (activityStateOk) {
                                ShareDialog(
                                    this@X5WebViewActivity,
                                    this
                                ).show(supportFragmentManager, "X5WebViewShareDialog")
                            }
                        }
                    }
                }
            }
        }.start()
    }


    fun webViewSetting() {
        // Built from mUrl as it stands when this runs.
        x5Client = X5WebJS(this, mUrl)
        findViewById<X5WebView?>(R.id.web_view)?.apply {
            addJavascriptInterface(
                x5Client,
                "androidJs"
            )
            setWebViewClient(loadPageWebViewClient)
            if (SP.getBoolean("IF_AGREE_PROTOCOL", false))
                // Without the stored agreement flag no chrome client is set, so file inputs and
                // page titles are not handled by this activity.
                setWebChromeClient(loadPageChromeClient)
            settings?.let { web ->
                web.javaScriptEnabled = true
                web.useWideViewPort = true
                web.loadWithOverviewMode = true
                web.builtInZoomControls = false
                web.displayZoomControls = true
                web.domStorageEnabled = true
                web.allowFileAccess = true
                // Pages loaded from file URLs may not read other files or any other origin.
                web.setAllowFileAccessFromFileURLs(false)
                web.setAllowUniversalAccessFromFileURLs(false)
                // 是否允许缓存
                web.setAppCacheEnabled(true)
                web.setSupportZoom(true)

                // 图片在页面加载完成后再加载
                web.blockNetworkImage = true
                web.defaultTextEncodingName = "utf-8"
                // Every load goes to the network even though the app cache is enabled.
                web.cacheMode = WebSettings.LOAD_NO_CACHE
                web.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            }
        }
    }

    /**
     * A null title leaves the bar unchanged; with showDirectGo the bar also gets the back and
     * "more" icons.
     */
    fun setPageTitle(title: String?) {
        title?.let {
            if (showDirectGo) {
                initTitleBar(
                    it,
                    getString(R.string.icon_app_left),
                    getString(R.string.icon_app_more)
                )
            } else {
                initTitleBar(it)
            }
        }
    }

    private val loadPageWebViewClient = object : WebViewClient() {
        // Returns true when the link is handled here. "tel:123" becomes "123" for the bridge's
        // dialer. alipays links open the external app, or show a toast when it is not installed. A
        // URL exactly equal to mUrl (case-sensitive) is loaded again in this view, and any other
        // URL falls to the default behaviour.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            LogUtils.e("X5WebView=UrlLoad= $url")
            if (url?.startsWith("tel:") == true) {
                x5Client?.jsOpenPhoneDial(url.replace("tel:", ""))
            } else if (url?.contains("alipays://platformapi") == true) {
                if (!PublicUtil.checkAliPayInstalled(this@X5WebViewActivity)) {
                    ToastUtils.showShort("请先安装支付宝")
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } else {
                if (mUrl != null && mUrl.equals(url, ignoreCase = false)) {
                    view?.loadUrl(url)
                } else {
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
            return true
        }

        // Only logs and defers, so the scheme handling above applies only when the engine calls
        // the string variant.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            LogUtils.e("X5WebView=OverrideUrl=${request?.url?.toString()}")
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtils.e("X5WebView=PageStart= $url")
            if (isShowNativeLoading)
                showLoading()
        }

        // Hides loading even when it was never shown, lifts the image block set in webViewSetting,
        // then calls pushDataToJs, whose body is empty.
        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtils.e("X5WebView=PageFinish= $url")
            hideLoading()
            view?.settings?.blockNetworkImage = false
            pushDataToJs()
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            LogUtils.e("X5WebView=RecError=${error?.toString()}")
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            LogUtils.e("X5WebView=HttpError=${errorResponse?.toString()}")
        }
    }

    private fun pushDataToJs() {
    }

    private val loadPageChromeClient = object : WebChromeClient() {
        // Returning true claims the chooser, so the callback must receive exactly one value later.
        // That value is null on denial here, or is delivered in onActivityResult.
        override fun onShowFileChooser(
            view: WebView?,
            filePathCallback: ValueCallback<Array<Uri?>?>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            XXPermissions.with(this@X5WebViewActivity)
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission>,
                        deniedList: List<IPermission>
                    ) {
                        if (deniedList.isNotEmpty()) {
                            // When the permission can no longer be requested, a toast sends the
                            // user to the settings page.
                            if (XXPermissions.isDoNotAskAgainPermissions(
                                    this@X5WebViewActivity,
                                    deniedList
                                )
                            ) {
                                ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
                            }
                            filePathCallback?.onReceiveValue(null)
                            return
                        }
                        val i = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        // Request code 99 ties the picker result back to onActivityResult.
                        startActivityForResult(
                            i,
                            REQUEST_PERMISSION_SETTING
                        )
                        // Stored so onActivityResult can complete the page's pending file input.
                        this@X5WebViewActivity.filePathCallback = filePathCallback
                    }

                })
            return true
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The page title is used only when the intent supplied none.
            if (TextUtils.isEmpty(mTitleName)) {
                setPageTitle(title)
            }
        }
    }

    var filePathCallback: ValueCallback<Array<Uri?>?>? = null

    private val REQUEST_PERMISSION_SETTING = 99

    /**
     * A picked image is delivered as a one-element array, and a cancel or empty result as an empty
     * array. The field is then cleared so the same callback is never answered twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            val uri: Uri? = if (resultCode == RESULT_OK) data?.data else null
            if (uri != null) {
                filePathCallback?.onReceiveValue(arrayOf(uri))
            } else {
                filePathCallback?.onReceiveValue(arrayOf())
            }
            filePathCallback = null
        }
    }

    /**
     * 设置分享类型与内容，并绑定标题栏分享按钮
     */
    fun setPageShareInfo(type: String?, json: String?) {
        shareType = type
        shareContent = json
        // Any non-null type shows the share icon with clickExtra as its handler. Types "3", "4"
        // and "14" replace that handler below, while "2" keeps it.
        shareType?.let {
            setExtraIconText(getString(R.string.icon_share1))
            findViewById<TextView>(R.id.base_title_bar_extra)?.setOnClickListener { clickExtra() }
        }
        when (shareType) {
            "2" -> {

            }
            "3" -> {
                // If the JSON fails to parse, the exception is swallowed before the listener is
                // replaced, leaving clickExtra as the handler. specialCode is passed on as
                // shareBundle.
                runCatching {
                    val share = GsonUtils.fromJson<ShareDialog.JSShare>(
                        json,
                        ShareDialog.JSShare::class.java
                    )
                    findViewById<TextView>(R.id.base_title_bar_extra)?.setOnClickListener {
                        Bundle().apply {
                            putString("shareType", type)
                            putString("shareBundle", share?.specialCode)
                        }.run {
                            ShareDialog(this@X5WebViewActivity, this).show(
                                supportFragmentManager,
                                "Web"
                            )
                        }
                    }
                }
            }
            "4", "14" -> {
                findViewById<TextView>(R.id.base_title_bar_extra)?.setOnClickListener {
                    Bundle().apply {
                        putString("shareType", shareType)
                    }.run {
                        ShareDialog(this@X5WebViewActivity, this).show(
                            supportFragmentManager,
                            "Web"
                        )
                    }
                }
            }
        }
    }

    fun setErrorPage(type: Int?) {
    }

    /**
     * Delivered on the main thread, so the Handler posts to the main looper. After 300 ms, a login
     * re-syncs cookies with the event's jsTYpe (empty when null) and reloads the page; logout
     * events do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginRefresh(event: LoginEvent) {
        Handler().postDelayed({
            if (event.isLogin) {
                syncToken(event.jsTYpe ?: "")
                findViewById<X5WebView?>(R.id.web_view)?.reload()
            }
        }, 300)
    }

    /**
     * Unregisters first, then clears history and cache, drops the bridge, and stops and detaches
     * the web view before destroying it. stopSync is wrapped so a failure there cannot skip
     * destroy. All web storage is deleted after super.onDestroy.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        webViewClearCache()
        x5Client = null
        findViewById<X5WebView?>(R.id.web_view)?.apply {
            stopLoading()
            removeAllViewsInLayout()
            removeAllViews()
            setWebViewClient(null)
            runCatching { CookieSyncManager.getInstance()?.stopSync() }
            destroy()
        }
        super.onDestroy()
        WebStorage.getInstance().deleteAllData()

    }

    /**
     * Clears back history and the cache, including files on disk.
     */
    fun webViewClearCache() {
        findViewById<X5WebView?>(R.id.web_view)?.clearHistory()
        findViewById<X5WebView?>(R.id.web_view)?.clearCache(true)
    }

}
