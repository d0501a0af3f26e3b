/*
 * Shows one news item. Its id comes from the launching intent, and NewsDetailRequest fetches the
 * detail inside a LoadContainer. The body appears in an X5 WebView that is placed in the
 * web_news_detail container. Content that starts with "http" is loaded as an address after a sid
 * cookie is set for it; anything else is wrapped in a viewport and style header and loaded as
 * HTML. The first page finish after each load fills in the title header and the two recommendation
 * lists from the stored detail. On failure the web view is swapped for an inflated error page, and
 * the webLoadError flag carries that state into the next load so the error view can be removed
 * once the page is ready.
 */
package com.cynolia.android.ui.news

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.net.request.NewsDetailRequest
import com.cynolia.android.net.response.InformationDetail
import com.cynolia.android.net.response.NewsDetailData
import com.cynolia.android.net.response.NewsDetailRecommendItem
import com.cynolia.android.net.response.NewsDetailResponse
import com.cynolia.android.net.response.NewsItem
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.webview.X5WebView
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.ShareDialog
import com.cynolia.library.view.BaseLoadContainer

import org.json.JSONObject

class NewsDetailActivity : BaseActivity() {

    /**
     * Built once in initWebLayout and re-added to web_news_detail on every loadWebData; while it
     * is null, every ?. call on it does nothing.
     */
    private var mWebView: WebView? = null
    /**
     * Reset to false by each loadWebData, so only the first onPageFinished after a load fills in
     * the header and the recommendations.
     */
    private var webHasShow: Boolean = false
    /**
     * Set by loadWebDataErrorView and cleared by the next loadWebData. While it is true, the title
     * layout stays hidden and the container keeps the error view.
     */
    private var webLoadError = false
    /**
     * Read from the intent with a default of 0, so 0 or null means there is no usable id and the
     * share button is not shown.
     */
    private var infoId: Int? = 0
    /**
     * The last successful response. ownHost, showDetailView and the error page's refresh button
     * read it, so requestNewsDetail stores it before calling loadWebData.
     */
    private var mDetailData: NewsDetailData?=null
    /** The host of the detail's own page (content given as an address). */
    private fun ownHost() = mDetailData?.informationDetail?.content?.takeIf { it.startsWith("http") }?.let { Uri.parse(it).host }
    /** A link to another site (http, another host than the detail's own page) opens outside the bridged view. */
    private fun outside(url: Uri) = url.scheme?.startsWith("http") == true && url.host != ownHost()
    /** Whether the page shown is on the detail's own host, set as each page starts: only such a page gets the login token. */
    @Volatile var onOwnPage = false

    /**
     * Returns a one-entry map keyed "newsId"; a null infoId is sent as an empty string.
     */
    public override fun onTrackData(): HashMap<String, String>? {
        var map: HashMap<String, String> = HashMap()
        map?.put("newsId", infoId?.toString() ?: "")
        return map
    }

    /**
     * Takes a height in dp and turns it into pixels using the screen density, with the full screen
     * width; for example, 300 at density 3.0 gives a view 900 px tall. The new params are
     * LinearLayout ones, which fits the web_news_detail container that holds the view.
     */
    fun resizeWebView(height: Float) {
        if (mWebView != null) {
            mWebView?.layoutParams =
                LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, (height * resources.displayMetrics.density).toInt())
        }
    }

    /**
     * Flips orientation relative to the current one: portrait goes to landscape, anything else
     * goes to portrait. The chrome client calls it both when video enters and when it leaves
     * fullscreen, so the two calls cancel out.
     */
    private fun fullScreen() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    @SuppressLint("SetTextI18n")
    override fun loadView() {
        setContentView(R.layout.activity_news_detail)
    }

    override fun initListener() {
        intent?.let {
            infoId = it.getIntExtra(IntentConfig.NEWS_DETAIL_ID, 0)
        }
        initTitleBar("热门看点")
        // (infoId ?: 0) > 0, because the elvis operator binds tighter than the comparison; a null
        // id counts as 0, so the share icon appears only for positive ids.
        if (infoId ?: 0 > 0) {
            setRightText(getString(R.string.icon_share2))
        }
        // Each tap on a related item opens a new NewsDetailActivity on top of this one with that
        // item's infoId. A fast repeat tap is dropped, and the stat is logged only for a tap that
        // opens a page.
        newsListAdapter.setOnItemClickListener { _, _, position ->
            if (!ClickUtil.isFastDoubleClick()) {
                val intent = Intent(this@NewsDetailActivity, NewsDetailActivity::class.java)
                intent.putExtra(IntentConfig.NEWS_DETAIL_ID, newsListAdapter.data[position]?.infoId)
                startActivity(intent)
                statNewsDetailRelative(newsListAdapter?.data?.get(position)?.infoId?.toString())
            }
        }

        // Every load the container asks for, including the one doLogic triggers, re-runs the whole
        // detail request.
        findViewById<LoadContainer>(R.id.loader_news_detail)?.setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                requestNewsDetail()
            }
        })
        // Must run after the detailClient and cwebChromeClient initializers; it does, because it
        // is called from a lifecycle hook after construction, not from a property initializer.
        initWebLayout()
    }

    /**
     * Binds the recommended-category chips. A tap opens NewSearchResultActivity with the category
     * name as keyword, its id as a string and search_type 1, then logs a stat.
     */
    private val relativeAdapter = object : BaseQuickAdapter<NewsDetailRecommendItem, BaseViewHolder>(R.layout.item_news_detail_chosen_cate) {

        override fun convert(helper: BaseViewHolder, item: NewsDetailRecommendItem?) {
            helper.itemView.findViewById<TextView>(R.id.chosen_item_cate_name)?.text = item?.categoryName
            helper.itemView.findViewById<TextView>(R.id.chosen_item_cate_name)?.setOnClickListener {
                if (!ClickUtil.isFastDoubleClick()) {
                    val intent = Intent(this@NewsDetailActivity, NewSearchResultActivity::class.java)
                    intent.putExtra("search_keywords", item?.categoryName)
                    intent.putExtra("search_key_id", item?.categoryId?.toString())
                    intent.putExtra("search_type", 1)
                    this@NewsDetailActivity.startActivity(intent)

                    statNewsDetailCate(item?.categoryId?.toString(), item?.categoryName)
                }
            }
        }
    }

    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    private fun initWebLayout() {
        // NewsWebJS gets this activity so page scripts calling androidJs can reach back into it,
        // for example through setErrorPage.
        val mJSLocal = NewsWebJS(this)

        val x5WebView = X5WebView(this)

        // "#00FFFFFF" has zero alpha, so the progress color is fully transparent.
        x5WebView.setProcessColor(Color.parseColor("#00FFFFFF"))//监听进度条

        mWebView = x5WebView

        //允许WebView使用File协议
        try {
            // Sets the universal file-access flag by looking up the method by name on the settings
            // object. Any lookup or invoke failure is only printed, and setup goes on; the same
            // flag is also set directly further down.
            if (Build.VERSION.SDK_INT > 15) {
                val clazz = (mWebView as X5WebView).settings.javaClass
                val method = clazz.getMethod(
                    "setAllowUniversalAccessFromFileURLs", java.lang.Boolean.TYPE
                )
                method.invoke((mWebView as X5WebView).settings, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //调用JS方法.安卓版本大于17,加上注解 @JavascriptInterface
        mWebView?.addJavascriptInterface(mJSLocal, "androidJs")
        // Both clients are properties declared further down; their initializers have already run
        // by the time this method is called.
        mWebView?.webViewClient = detailClient
        mWebView?.webChromeClient = cwebChromeClient

        val settings = mWebView?.settings
        if (settings != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Uses the platform constant for mixed content; the X5 settings take the same
                // integer value.
                settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            settings.pluginState = WebSettings.PluginState.ON
            settings.javaScriptCanOpenWindowsAutomatically = true

            //支持js
            settings.javaScriptEnabled = true
            //将图片调整到适合WebView的大小
            settings.useWideViewPort = true
            //缩放至屏幕的大小
            settings.loadWithOverviewMode = true
            // 缩放操作
            settings.builtInZoomControls = true
            //开启 DOM storage API 功能
            settings.domStorageEnabled = true
            //设置可以访问文件
            settings.allowFileAccess = true
            //设置支持file协议
            settings.setAllowFileAccessFromFileURLs(true)
            //设置是否允许通过 file url 加载的 Javascript 读取其他的本地文件
            settings.setAllowUniversalAccessFromFileURLs(true)
            // 支持缩放，默认为true。是下面那个的前提。
            settings.setSupportZoom(true)
            // The app cache is switched on, but LOAD_NO_CACHE below makes each load go to the
            // network instead of using cached copies.
            settings.setAppCacheEnabled(true)
            settings.defaultTextEncodingName = "utf-8"
            settings.cacheMode = WebSettings.LOAD_NO_CACHE

            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
    }

    /**
     * Removes every cookie, session ones included, and then sets a single sid cookie for the given
     * address from the string saved under "flutter.token". Any other cookies the web view held are
     * lost each time. requestNewsDetail calls it only for http content, before the page loads.
     */
    fun syncToken(url: String?) {
        CookieSyncManager.createInstance(Utils.getApp())
        val cookieManager = CookieManager.getInstance()
        cookieManager?.removeAllCookie()
        cookieManager?.removeSessionCookie()
        cookieManager?.setAcceptCookie(true)
        cookieManager?.setCookie(url, "sid=" + SP.getString("flutter.token"))
        /**同步*/
        CookieSyncManager.getInstance().sync()
    }

    /**
     * Shows the loading state first, then asks the container to load, which reaches
     * requestNewsDetail through the listener set in initListener.
     */
    override fun doLogic() {
        findViewById<LoadContainer>(R.id.loader_news_detail)?.apply {
            showLoading()
            load()
        }
    }

    override fun clickEvent(v: View) {
    }

    /**
     * Share type "5" with the news id as a string. A null id puts a null value in the bundle.
     */
    override fun clickRight() {
        val bundle = Bundle().apply {
            putString("shareType", "5")
            putString("shareBundle", infoId?.toString())
        }
        ShareDialog(this, bundle).show(supportFragmentManager, "NewsDetail")
    }


    /**
     * The bottom section is hidden only when both lists are null or empty. For example, 0 related
     * news and 2 categories keep it visible, with the news list hidden and the category list
     * shown.
     */
    private fun showDetailView() {
        LogUtils.i("News-Show-View-> - ")
        setNewsDetailTitleLayout(mDetailData?.informationDetail)
        val recommendNewsNum = mDetailData?.relativeInformation?.size ?: 0
        val recommendCategoryNum = mDetailData?.recommendCategoryDTOS?.size ?: 0
        if (recommendNewsNum <= 0 && recommendCategoryNum <= 0) {
            setNewsDetailBottomVisible(false)
        } else {
            setNewsDetailBottomVisible(true)
            setRecommendNewsView(mDetailData?.relativeInformation)
            setChosenCategoryView(mDetailData?.recommendCategoryDTOS)
        }
        findViewById<LinearLayout>(R.id.web_news_detail)?.visibility = View.VISIBLE
    }

    /**
     * The callback is bound to the loader container. If data or content is null, nothing is stored
     * or loaded and the web area keeps its earlier state.
     */
    private fun requestNewsDetail() {
        val news = NewsDetailRequest()
        val param = NewsDetailRequest.Param(infoId)
        news.requestAsync(param, object : CallBackWithLC<NewsDetailResponse>(findViewById<LoadContainer>(R.id.loader_news_detail)) {
            override fun onSuccess(response: NewsDetailResponse?, texts: UserCore?) {
                super.onSuccess(response, texts)
                response?.data?.let {
                    mDetailData = it
                    it.informationDetail?.content?.let {
                        // The prefix check also matches "https"; only content given as an address
                        // gets the sid cookie.
                        if (it.startsWith("http")) {
                            syncToken(it)
                        }
                        loadWebData(it)
                    }
                }
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadWebData(content: String?) {
        webHasShow = false
        LogUtils.i("News-Load-Web-> $content")
        // (length ?: 0) <= 0, so both null and "" route to the error view with type 0 before
        // anything is added.
        if (content?.length ?: 0 <= 0) {
            loadWebDataErrorView(0)
            return
        }
        // After an error, the container holds only the error view, so it is kept until
        // onPageFinished removes it. Otherwise the container is cleared. Either way mWebView is
        // left without a parent, which addView below requires.
        if (webLoadError) {
            webLoadError = false
        } else {
            findViewById<LinearLayout>(R.id.web_news_detail)?.removeAllViews()
        }
        if (content?.startsWith("http") == true) {
            mWebView?.loadUrl(content)
        } else {
            val stringBuffer = StringBuilder()

            // The header sets a fixed device-width viewport, turns off telephone detection, resets
            // margins, forces tables to full width and scales images down to fit. The base URL is
            // null, so the HTML has no origin host and ownHost stays null.
            stringBuffer.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'><meta name='format-detection' content='telephone=no'><style>*{ margin:0; padding:0;} table{ width:100%!important;}img{ border:0; max-width:100%; height:auto!important;}</style>")
            stringBuffer.append(content)
            mWebView?.loadDataWithBaseURL(null, stringBuffer.toString(), "text/html;charset=UTF-8", "UTF-8", null)
        }
        // The web view is added right away; onPageFinished later decides which child stays.
        findViewById<LinearLayout>(R.id.web_news_detail)?.addView(mWebView)
    }

    @SuppressLint("SetTextI18n")
    private fun setNewsDetailTitleLayout(infoDetail: InformationDetail?) {
        if (infoDetail == null || webLoadError) {
            findViewById<LinearLayout>(R.id.layout_news_title)?.visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.layout_news_title)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_news_title)?.text = infoDetail.title
        findViewById<TextView>(R.id.tv_news_date)?.text = infoDetail.publishTime

        findViewById<TextView>(R.id.tv_news_author)?.apply {
            var source = ""
            when (infoDetail.sourceType) {
                1 -> {
                    source = "来源: "
                }
                2 -> {
                    source = "作者: "
                }
            }
            text = source + infoDetail.sourceValue
        }

        // A null count maps to -1 and hides both views, while 0 still shows "0"; for example,
        // viewCounts 15 shows "15" with the eye icon.
        val views = infoDetail.viewCounts
        findViewById<TextView>(R.id.tv_news_eye)?.visibility = if (views ?: -1 >= 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_news_read)?.visibility = if (views ?: -1 >= 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_news_read)?.text = if (views ?: -1 >= 0) views.toString() else ""
    }

    private fun setNewsDetailBottomVisible(bottomVisible: Boolean) {
        findViewById<LinearLayout>(R.id.layout_news_detail_bottom_content)?.visibility = if (bottomVisible) View.VISIBLE else View.GONE
    }

    /**
     * An empty or null list hides both the heading and the list. Otherwise the shared
     * newsListAdapter is attached and its data replaced.
     */
    private fun setRecommendNewsView(newsList: ArrayList<NewsItem>?) {
        if (newsList == null || newsList.isEmpty()) {
            findViewById<TextView>(R.id.tv_news_detail_relative)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rec_news_detail_relative)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_news_detail_relative)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rec_news_detail_relative)?.visibility = View.VISIBLE

            findViewById<RecyclerView>(R.id.rec_news_detail_relative)?.adapter = newsListAdapter
            newsListAdapter.replaceData(newsList)
        }
    }

    /**
     * Declared after initListener, which sets its click listener; that is fine because the
     * property is initialized during construction, before any lifecycle hook runs.
     */
    private val newsListAdapter =
        object : BaseQuickAdapter<NewsItem, BaseViewHolder>(R.layout.item_news_list_in_detail) {

            override fun convert(helper: BaseViewHolder, item: NewsItem?) {
                item?.let {
                    helper.itemView.findViewById<TextView>(R.id.item_news_list_title)?.text = it.title
                    helper.itemView.findViewById<TextView>(R.id.item_news_list_date)?.text = it.publishTime

                    // A null viewCounts leaves the text null rather than showing 0.
                    helper.itemView.findViewById<TextView>(R.id.item_news_list_read_count)?.text = it.viewCounts?.toString()

                    // A null or empty imgUrl hides the image so the row collapses; otherwise Glide
                    // loads the image into that view.
                    if (it?.imgUrl.isNullOrEmpty()) {
                        helper.itemView.findViewById<ImageView>(R.id.item_news_list_img)?.visibility = View.GONE
                    } else {
                        helper.itemView.findViewById<ImageView>(R.id.item_news_list_img)?.visibility = View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.item_news_list_img)?.let { it1 ->
                            Glide.with(it1).load(it.imgUrl).into(it1)
                        }
                    }
                }
            }
        }

    /**
     * Clearing the container also detaches mWebView, so loadWebData can re-add it later. errorType
     * is only logged; callers pass 0 for empty content, 302 for a redirect and -1 from
     * setErrorPage.
     */
    private fun loadWebDataErrorView(errorType: Int) {
        webLoadError = true
        LogUtils.i("News-Error-Type-> $errorType")
        findViewById<LinearLayout>(R.id.web_news_detail)?.removeAllViews()
        findViewById<LinearLayout>(R.id.layout_news_title)?.visibility = View.GONE
        val view = LayoutInflater.from(this).inflate(R.layout.error_page, null)
        // The error page has a fixed height taken from the px_600 dimension, not the size of the
        // web view it replaces.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.px_600))
        view.layoutParams = params
        val img = view.findViewById<ImageView>(R.id.error_img)
        val tv = view.findViewById<TextView>(R.id.error_txt)
        val extra = view.findViewById<LinearLayout>(R.id.error_extra_layout)
        val btnBack = view.findViewById<TextView>(R.id.error_back)
        val btnExtra = view.findViewById<TextView>(R.id.error_extra)
        img.setImageResource(R.mipmap.error)
        tv.text = "哎呀，页面走失"

        extra.visibility = View.VISIBLE

        btnBack.text = "返回列表"
        btnBack.setTextColor(ColorUtils.getColor(R.color.color_fff))
        btnBack.setBackgroundResource(R.drawable.shape_r6)
        btnBack.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.blue_light))
        btnBack.setOnClickListener {
            onBackPressed()
        }
        btnBack.visibility = View.VISIBLE

        btnExtra.text = "刷新"
        btnExtra.setTextColor(ColorUtils.getColor(R.color.color_000))
        btnExtra.setBackgroundResource(R.drawable.shape_wh_stk_gray_r6)
        btnExtra.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.color_fff))
        btnExtra.setOnClickListener {
            // Retries with the stored content. If no detail was ever stored, content is null and
            // loadWebData shows the error page again.
            val content=mDetailData?.informationDetail?.content
            loadWebData(content)
        }
        btnExtra.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.web_news_detail)?.addView(view)
    }

    /**
     * Same pattern as setRecommendNewsView: an empty or null list hides the category heading and
     * list; otherwise relativeAdapter gets the new data.
     */
    private fun setChosenCategoryView(cateList: ArrayList<NewsDetailRecommendItem>?) {
        if (cateList == null || cateList.isEmpty()) {
            findViewById<TextView>(R.id.tv_news_detail_chosen)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rec_news_detail_chosen)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_news_detail_chosen)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rec_news_detail_chosen)?.visibility = View.VISIBLE

            findViewById<RecyclerView>(R.id.rec_news_detail_chosen)?.adapter = relativeAdapter
            relativeAdapter.replaceData(cateList)
        }
    }

    /**
     * Every navigation is handled here and true is returned, so the view never navigates on its
     * own. For HTML content ownHost is null, so any http link counts as outside and opens in an
     * external app.
     */
    private val detailClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(webview: WebView?, url: String?): Boolean {
            LogUtils.i("News-Page-Override-> $url")
            // A non-http link, such as a tel or custom scheme, is not outside and is loaded back
            // into the same view.
            if (outside(Uri.parse(url ?: ""))) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) else webview?.loadUrl(url)
            return true
        }

        override fun shouldOverrideUrlLoading(webview: WebView?, request: WebResourceRequest?): Boolean {
            LogUtils.i("News-Page-Override2-> ${request?.method}")
            request?.let {
                // A redirect is not followed; it replaces the page with the error view, which also
                // takes the web view out of the container.
                if (it.isRedirect) {
                    loadWebDataErrorView(302)
                } else if (outside(it.url)) {
                    startActivity(Intent(Intent.ACTION_VIEW, it.url))
                } else {
                    webview?.loadUrl(it.url.toString())
                }
            }

            return true
        }

        override fun onPageStarted(webview: WebView?, url: String?, bm: Bitmap?) {
            LogUtils.i("News-Page-Start-> $url")
            // True only when the detail content is an address and the starting page has the same
            // host; for HTML content it is always false.
            onOwnPage = ownHost().let { it != null && it == Uri.parse(url ?: "").host }
            showLoading()
        }

        override fun onPageFinished(webview: WebView?, url: String?) {
            LogUtils.i("News-Page-Finish-> $url")
            hideLoading()
            // (childCount ?: 0) > 1. After a retry the error view is child 0 and the web view
            // child 1, so removing index 0 leaves only the page.
            if (!webLoadError && findViewById<LinearLayout>(R.id.web_news_detail)?.childCount ?: 0 > 1) {
                findViewById<LinearLayout>(R.id.web_news_detail)?.removeViewAt(0)
            }
            if (!webHasShow) {  //防止多次回调多次显示推荐等信息
                webHasShow = true
                showDetailView()
            }
        }
    }

    /**
     * While video is fullscreen, the page's own view replaces every other section in
     * flVideoContainer.
     */
    private val cwebChromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onShowCustomView(view: android.view.View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            fullScreen()
            findViewById<RelativeLayout>(R.id.base_title_bar).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_news_title).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_news_detail_bottom_content).visibility = View.GONE
            findViewById<LinearLayout>(R.id.web_news_detail).visibility = View.GONE
            findViewById<FrameLayout>(R.id.flVideoContainer).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.flVideoContainer).addView(view)
            super.onShowCustomView(view, callback)
        }

        // Restores the title, news header, bottom section and web container as visible whatever
        // showDetailView had set them to, then empties the video container.
        override fun onHideCustomView() {
            fullScreen()
            findViewById<RelativeLayout>(R.id.base_title_bar).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_news_title).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_news_detail_bottom_content).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.web_news_detail).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.flVideoContainer).visibility = View.GONE
            findViewById<FrameLayout>(R.id.flVideoContainer).removeAllViews()
            super.onHideCustomView()
        }
    }

    /**
     * errorCode is not used; every call shows the error page with type -1.
     */
    fun setErrorPage(errorCode: Int?) {
        loadWebDataErrorView(-1)
    }

    /**
     * History and cache are cleared first, then the view is detached from its parent before
     * destroy, so no container still holds a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        webViewClearCache()
        (mWebView?.parent as? ViewGroup)?.removeView(mWebView)
        mWebView?.destroy()
    }

    private fun webViewClearCache() {
        mWebView?.clearHistory()
        mWebView?.clearCache(true)
    }

    /**
     * Reports time spent on this page under a fixed page id.
     */
    override fun statPageStayTime(spendTime: Long?) {
        StatMap.statPage("10041017", pageStay = spendTime)
    }

    /**
     * Sends the tapped related item's id as a JSON string with the related-news spm.
     */
    private fun statNewsDetailRelative(relativeNewsId: String?) {
        StatMap.stat(JSONObject()
            .put("relativeNewsId", relativeNewsId)
            .toString(), spm = StatSpm.newsDetailGoods)
    }

    /**
     * Sends the tapped category's id and name as a JSON string; a null value leaves that key out,
     * because JSONObject.put with null removes the key.
     */
    private fun statNewsDetailCate(categoryId: String?, categoryName: String?) {
        StatMap.stat(JSONObject()
            .put("categoryId", categoryId)
            .put("categoryName", categoryName)
            .toString(), spm = StatSpm.newsDetailCate)
    }
}
