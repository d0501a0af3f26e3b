/*
 * Shows one tender's detail screen. The tender id from the launching intent is fetched through the
 * load container, and the returned content is rendered in a web view. That content is either a
 * page address or an HTML fragment. When the first page finishes loading, the title block, tags,
 * category tabs, goods, category and brand lists and attachments are filled. mDetailData holds the
 * last fetched detail and is read by the web client, the error page's refresh button and the login
 * handler; webHasShow and webLoadError decide which views sit inside the web container across
 * loads. A login event re-syncs the session cookie, reloads the page and refetches with fromLogin
 * set, which re-renders the lists without reloading the web content.
 */
package com.cynolia.android.ui.tender

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.view.ImageRectView
import com.solledex.widget.button.BorderTextButton
import com.solledex.widget.dialog.DismissListener
import com.solledex.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.LoginEvent
import com.cynolia.android.model.TenderShareBean
import com.cynolia.android.net.request.SendAffixToMailRequest
import com.cynolia.android.net.request.TenderDetailRequest
import com.cynolia.android.net.response.AffixInfo
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.RelatedItemData
import com.cynolia.android.net.response.TenderCate
import com.cynolia.android.net.response.TenderDetailData
import com.cynolia.android.net.response.TenderDetailResponse
import com.cynolia.android.net.response.TenderGoods
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.webview.X5WebView
import com.cynolia.android.view.CustomBordGridView
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.ShareDialog
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.tender.TenderTagView
import com.cynolia.library.view.BaseLoadContainer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The adapters, the web client and the lambda helpers above are fields built when the activity is
 * constructed. initListener attaches the adapters to their lists, and doLogic creates the web view
 * and starts the first fetch.
 */
class TenderDetailActivity : BaseActivity() {

    /**
     * Starts at 0 and is replaced by the "tender_id" extra, which also defaults to 0. It is sent
     * with the detail request, the mail request and the share bean.
     */
    private var infoId: Int? = 0
    /**
     * Created once in initWebLayout. It is removed from and re-added to the web_tender_detail
     * container on each load or error, and destroyed in onDestroy.
     */
    private var mWebView: WebView? = null
    /**
     * Cleared by every loadWebData call. The first onPageFinished after that sets it and calls
     * showDetailView, so later navigation inside the page does not rebuild the lists.
     */
    private var webHasShow = false
    /**
     * Set by loadWebDataErrorView. While it is true the title stays hidden and onPageFinished
     * leaves the container's first child in place. loadWebData clears it without emptying the
     * container, so the error page stays visible until the new page finishes.
     */
    private var webLoadError = false
    /**
     * Null until the first successful response, then replaced by each later success, including the
     * refresh after login.
     */
    private var mDetailData: TenderDetailData? = null
    /** The host of the detail's own page (content given as an address). */
    private fun ownHost() = mDetailData?.infoContent?.takeIf { it.startsWith("http") }?.let { Uri.parse(it).host }
    /** A link to another site (http, another host than the detail's own page) opens outside the bridged view. */
    private fun outside(url: Uri) = url.scheme?.startsWith("http") == true && url.host != ownHost()
    /** Whether the page shown is on the detail's own host, set as each page starts: only such a page gets the login token. */
    @Volatile var onOwnPage = false

    /**
     * Supplies the layout that every findViewById in this class searches.
     */
    override fun loadView() {
        setContentView(R.layout.activity_tender_detail)
    }

    /**
     * Registers with the event bus so loginRefresh receives LoginEvent; onDestroy unregisters. The
     * two ids given this activity as click listener are the ones clickEvent switches on.
     */
    override fun initListener() {
        EventBus.getDefault().register(this)
        val strLeft = getString(R.string.icon_app_left)
        val strMore = getString(R.string.icon_app_more)
        initTitleBar("招标详情", strLeft, strMore)
        val loginView = findViewById<TextView>(R.id.tv_tender_login)
        loginView?.setOnClickListener(this)
        val affixMail = findViewById<LinearLayout>(R.id.tender_detail_send_mail)
        affixMail?.setOnClickListener(this)
        intent?.let {
            // getIntExtra returns 0 when the extra is missing, so a launch without an id keeps
            // infoId at 0.
            infoId = it.getIntExtra("tender_id", 0)
        }
        // The elvis binds tighter than the comparison, so this reads (infoId ?: 0) > 0. For
        // example, an id of 0 from a missing extra shows no share icon.
        if (infoId ?: 0 > 0) {
            setExtraIconText(getString(R.string.icon_share1))
        }

        val loadContainer = findViewById<LoadContainer>(R.id.loader_tender_detail)
        // Every onLoad issues a request without fromLogin, so the content goes through loadWebData
        // and the web view is loaded again.
        loadContainer?.setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                requestTenderDetail()
            }
        })
        // Opens the tapped featured product. With the "goodsDetailSwitch" preference on (default
        // off) it opens the Flutter goods page, passing "" for a null skuNo; otherwise it uses the
        // native route with the raw skuNo. Both paths then record the tap.
        chosenGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtil.isFastDoubleClick()) {
                if (SP.getBoolean("goodsDetailSwitch", false)) {
                    val mFlutterParams: MutableMap<String, Any?> = HashMap()
                    mFlutterParams["goodsId"] = chosenGoodsAdapter.data[position]?.skuNo ?: ""
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("goodsDetailPage")
                        .arguments(mFlutterParams)
                        .build()
                    FlutterBoost.instance().open(options)
                } else {
                    FlutterToNativeRoute.jumpToGoodsDetail(
                        this as Context?,
                        chosenGoodsAdapter.data[position]?.skuNo
                    )
                }
                statRelativeGoods(
                    chosenGoodsAdapter.data[position]?.skuNo,
                    chosenGoodsAdapter.data[position]?.skuName
                )
            }
        }

        // The category tabs and the related-goods list are filled from the same
        // cusDateCategoryListInfo list, so tab i matches row i of
        // rec_tender_detail_relative_goods. Tapping a tab scrolls that row into view.
        mCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtil.isFastDoubleClick()) {

                // Returns null when row i is not laid out. The location array then stays at 0 and
                // the scroll below moves upward.
                val viewHolder =
                    findViewById<RecyclerView>(R.id.rec_tender_detail_relative_goods)
                        ?.findViewHolderForAdapterPosition(position)
                val mBrandLayoutLocation = IntArray(2)
                viewHolder?.itemView?.getLocationOnScreen(mBrandLayoutLocation)

                // Worked example: the row's top is at screen y 1400 and the status bar is 60 px.
                // The scroll is 1400 - 180 - 60 = 1160, so the row ends at y 240, which is 180 px
                // below the bar.
                val mScrollViewRoot = findViewById<NestedScrollView>(R.id.scrollViewRoot)
                //滚动到对应分类位置，预留 180 px 偏移
                mScrollViewRoot.scrollBy(
                    0,
                    mBrandLayoutLocation[1] - 180 - BarUtils.getStatusBarHeight()
                )
            }
        }

        // Opens the chat screen, tagging the entrance with this activity's name.
        findViewById<FrameLayout>(R.id.goIm)?.setOnClickListener {

            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("im_entrance_name", "TenderDetailActivity")
            ActivityUtils.startActivity(intent)

        }
        // Returns the content to the top. The scroll listener below hides this button again once
        // scrollY drops back to 2500 or less.
        findViewById<FrameLayout>(R.id.goTop)?.setOnClickListener {
            findViewById<NestedScrollView>(R.id.scrollViewRoot)?.smoothScrollTo(0, 0)
        }

        // The back-to-top button shows only beyond 2500 px of scroll. For example, scrollY 2501
        // shows it and 2500 hides it; this check runs on every scroll change.
        findViewById<NestedScrollView>(R.id.scrollViewRoot)
            ?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > 2500) {
                    findViewById<FrameLayout>(R.id.goTop).visibility = View.VISIBLE
                } else {
                    findViewById<FrameLayout>(R.id.goTop).visibility = View.GONE
                }
            })

        // A featured category opens the search results with search_type 1, the category name as
        // keywords and its id as a string, then records the tap.
        chosenCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtil.isFastDoubleClick()) {
                val reCategoryBean = chosenCategoryAdapter.data[position]
                val intent = Intent(this, NewSearchResultActivity::class.java)
                intent.putExtra("search_keywords", reCategoryBean?.categoryName)
                intent.putExtra("search_key_id", reCategoryBean?.categoryId?.toString())
                intent.putExtra("search_type", 1)
                startActivity(intent)
                statRelativeCate(reCategoryBean?.categoryId?.toString(), reCategoryBean?.categoryName)
            }
        }

        // The adapters start empty. The set*List methods called from showDetailView fill them once
        // data arrives.
        findViewById<RecyclerView>(R.id.rec_tender_detail_relative_goods)?.adapter =
            relativeGoodsAdapter
        findViewById<RecyclerView>(R.id.rec_tender_detail_chosen_goods)?.adapter =
            chosenGoodsAdapter
        findViewById<RecyclerView>(R.id.rec_tender_detail_chosen_cate)?.adapter =
            chosenCategoryAdapter
        findViewById<RecyclerView>(R.id.categoryListView)?.adapter =
            mCategoryAdapter

        // This 20-unit gap is added once here, on the outer related-goods list only. The inner
        // lists built per row add their own thinner divider.
        val relativeDecoration =
            HorizontalRecyclerViewDividerItem.Builder(this@TenderDetailActivity)
                .sizeResId(R.dimen.px_20)
                .marginResId(R.dimen.px_0, R.dimen.px_0)
                .colorResId(R.color.c_edf0f2)
                .build()
        findViewById<RecyclerView>(R.id.rec_tender_detail_relative_goods)?.addItemDecoration(
            relativeDecoration
        )
    }

    /**
     * Calls the inherited getNoReadCount on every return to the screen; clickRight separately
     * passes directMsgCount to the menu.
     */
    override fun onResume() {
        super.onResume()
        getNoReadCount()
    }


    /**
     * initWebLayout must run before the first fetch, because loadWebData loads into and adds
     * mWebView. load() then triggers the load listener's onLoad, which calls requestTenderDetail.
     */
    override fun doLogic() {
        initWebLayout()
        val loadContainer = findViewById<LoadContainer>(R.id.loader_tender_detail)
        loadContainer?.showLoading()
        loadContainer?.load()
    }

    /**
     * Sending attachments by mail needs a logged-in user; without one, both buttons lead to the
     * login screen.
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.tv_tender_login -> {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            R.id.tender_detail_send_mail -> {

                if (hasLogin()) {
                    sendMailDialog()
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }
    }

    /**
     * The share payload carries only the tender id as a string (null when infoId is null),
     * serialized to JSON under "shareBundle" with share type "8".
     */
    override fun clickExtra() {
        val tenderShareBean = TenderShareBean(null, null, infoId?.toString())
        val bundle = Bundle()
        bundle.putString("shareType", "8")
        bundle.putString("shareBundle", GsonUtils.toJson(tenderShareBean))
        val mShareDialog = ShareDialog(this, bundle)
        mShareDialog.show(supportFragmentManager, "TenderDetail")
    }

    /**
     * Opens the bottom menu with the current direct-message count.
     */
    override fun clickRight() {
        val satellietBottomDialog = SatelliteMenuDialog(directMsgCount)
        satellietBottomDialog.show(supportFragmentManager, "TenderDetailActivity")
    }

    /**
     * Builds the web view used for every load. It registers TenderWebJS under "androidJs" for page
     * scripts and routes navigation through detailClient. The settings enable JavaScript, DOM
     * storage and file access while disallowing file-URL access to other origins. LOAD_NO_CACHE
     * makes each load go to the network, and the single-column layout fits wide content to the
     * screen width.
     */
    private fun initWebLayout() {
        val mTenderWebJS = TenderWebJS(this)
        val detailWebView = X5WebView(this)
        detailWebView.setProcessColor(Color.parseColor("#00eac2f2"))
        mWebView = detailWebView
        val webSettings = mWebView?.settings
        mWebView?.addJavascriptInterface(mTenderWebJS, "androidJs")//供js调用的接口
        mWebView?.webViewClient = detailClient
        if (webSettings != null) {
            webSettings.javaScriptEnabled = true
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.builtInZoomControls = true
            webSettings.domStorageEnabled = true
            webSettings.allowFileAccess = true
            webSettings.setAllowFileAccessFromFileURLs(false)
            webSettings.setAllowUniversalAccessFromFileURLs(false)
            webSettings.setSupportZoom(true)
            webSettings.setAppCacheEnabled(true)
            webSettings.defaultTextEncodingName = "utf-8"
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
    }

    /**
     * Sizes the web view to the full screen width and to a height given in density-independent
     * units. For example, a height of 800 at density 3.0 gives 2400 px. LinearLayout params are
     * used because the web view is placed in a LinearLayout.
     */
    fun resizeWebView(height: Float) {
        mWebView?.layoutParams = LinearLayout.LayoutParams(
            resources.displayMetrics.widthPixels, (height * resources.displayMetrics.density).toInt()
        )
    }

    /**
     *网页加载异常
     */
    private fun loadWebDataErrorView(type: Int = 0) {
        // Records the error so setNewsDetailTitleLayout, loadWebData and onPageFinished treat the
        // container as showing the error page. The type is only logged: 0 for empty content, 302
        // for a redirect, -1 from setErrorPage.
        webLoadError = true
        LogUtils.i("Tender-Error-Type-> $type")

        // Removing all children also detaches mWebView. A later loadWebData can then add it again
        // without it already having a parent.
        findViewById<LinearLayout?>(R.id.web_tender_detail)?.removeAllViews()
        findViewById<LinearLayout?>(R.id.layout_tender_title)?.visibility = View.GONE

        // Inflated with no parent, so the layout params are set by hand: full width and the px_600
        // dimension as height.
        var errorView = LayoutInflater.from(this).inflate(R.layout.error_page, null)
        errorView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.px_600)
        )
        val tv_error_code = errorView.findViewById<ImageView>(R.id.error_code)
        var tv_error_text = errorView.findViewById<TextView>(R.id.error_text)
        var error_extra_layout = errorView.findViewById<LinearLayout>(R.id.error_extra_layout)
        var error_back = errorView.findViewById<TextView>(R.id.error_back)
        var error_extra = errorView.findViewById<TextView>(R.id.error_extra)

        tv_error_code.setImageResource(R.mipmap.error)
        tv_error_text.text = "哎呀，页面走失"
        error_extra_layout.visibility = View.VISIBLE
        error_back.text = "返回列表"
        error_back.setTextColor(ColorUtils.getColor(R.color.color_fff))
        error_back.setBackgroundResource(R.drawable.shape_r6)
        error_back.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.blue_light))
        // Back leaves the screen through the normal back handling.
        error_back.setOnClickListener {
            onBackPressed()
        }
        error_back.visibility = View.VISIBLE
        error_extra.text = "刷新"
        error_extra.setTextColor(ColorUtils.getColor(R.color.color_000))
        error_extra.setBackgroundResource(R.drawable.shape_wh_stk_gray_r6)
        error_extra.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.color_fff))
        // Refresh retries the stored content. webLoadError is still true, so loadWebData keeps
        // this error page until the new page finishes; if the content is still null or empty, the
        // error page is rebuilt.
        error_extra.setOnClickListener {
            loadWebData(mDetailData?.infoContent)
        }
        error_extra.visibility = View.VISIBLE

        findViewById<LinearLayout?>(R.id.web_tender_detail)?.addView(errorView)
        // Attachments and the disclaimer are hidden along with the page. showDetailView can show
        // the disclaimer again if a page later finishes.
        findViewById<LinearLayout?>(R.id.layout_tender_detail_affix)?.visibility = View.GONE
        findViewById<TextView?>(R.id.exemption_announce)?.visibility = View.GONE
    }

    /**
     * 页面加载失败规则
     */
    fun setErrorPage(type: Int?) {
        // Whatever type is passed in, it shows the same error page and logs -1.
        loadWebDataErrorView(-1)
    }

    /**
     * Runs after the first finished page of each load and after the refresh that follows login. It
     * fills every section from mDetailData, hiding the sections whose lists are empty.
     */
    fun showDetailView() {
        LogUtils.i("Tender-Show-View-> - ")
        val subjectMatterList = mDetailData?.subjectMatterList
        // A null tag list is not treated as empty. The tag view is then shown and updated with
        // null; only a non-null empty list hides it.
        val isHide = subjectMatterList?.isEmpty() == true
        if (isHide) findViewById<TenderTagView>(R.id.tenderTagView)?.visibility = View.GONE
        else {
            findViewById<TenderTagView>(R.id.tenderTagView)?.visibility = View.VISIBLE
            findViewById<TenderTagView>(R.id.tenderTagView)?.update(mDetailData?.subjectMatterList)
        }

        setNewsDetailTitleLayout()

        //显示商品品类tab
        showCategoryTab(mDetailData?.cusDateCategoryListInfo)

        setRelativeGoodsList(mDetailData?.cusDateCategoryListInfo)
        setChosenGoodsList(mDetailData?.recommendGoodsDTOList)
        setChosenCategoryList(mDetailData?.recommendCategoryDTOList)
        setRelativeBrandsList(mDetailData?.cusDateBrandList)

        findViewById<LinearLayout?>(R.id.web_tender_detail)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.exemption_announce)?.visibility = View.VISIBLE
        // The hint text is built only for logged-out users. It marks "****" in red to flag hidden
        // content. The hint row is visible exactly when hasLogin() is false.
        findViewById<LinearLayout?>(R.id.layout_tender_login_tip)?.let {
            if (!hasLogin()) findViewById<TextView?>(R.id.tv_tender_login_tip)?.text =
                SpannableStringBuilder("下文中 ").append("****", ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append("为隐藏内容，登录后可见。")
            it.visibility = if (hasLogin()) View.GONE else View.VISIBLE
        }

        //设置附件
        setAffixView(mDetailData?.downloadFileDtoList)
    }

    /**
     * 标题布局数据设置
     */
    private fun setNewsDetailTitleLayout() {
        // After a load error only the title is hidden. The detail fields are left as they were.
        if (webLoadError) {
            findViewById<LinearLayout?>(R.id.layout_tender_title)?.visibility = View.GONE
            return
        }

        mDetailData?.let {
            findViewById<LinearLayout?>(R.id.layout_tender_title)?.visibility = View.VISIBLE

            findViewById<TextView?>(R.id.tv_tender_title)?.text = it.infoTitle
            findViewById<TextView?>(R.id.tv_tender_detail_location)?.text = it.area
            findViewById<TextView?>(R.id.tv_tender_title_date)?.text = it.pushTimeStr

            findViewById<LinearLayout?>(R.id.tender_detail_info)?.visibility = View.VISIBLE
            // infoType 1, 2 and 3 map to the preview, change and result labels. Any other value,
            // including null, shows the general announcement label.
            findViewById<TextView?>(R.id.tv_tender_detail_type)?.text = when (it.infoType) {
                1 -> "招标预告"
                2 -> "招标变更"
                3 -> "招标结果"
                else -> "招标公告"
            }
        }
    }

    /**
     * 附件布局数据设置
     */
    private fun setAffixView(affixList: ArrayList<AffixInfo>?) {
        // A null or empty list hides the whole attachment section and skips the adapter update, so
        // earlier rows stay in the hidden list.
        if (affixList.isNullOrEmpty()) {
            findViewById<LinearLayout?>(R.id.layout_tender_detail_affix)?.visibility = View.GONE
            return
        }
        findViewById<LinearLayout?>(R.id.layout_tender_detail_affix)?.visibility = View.VISIBLE

        // Caps the list height after the next layout pass, then removes itself, so each call
        // measures once. For example, if px_375 resolves to 375 px and the list measures 520, the
        // height is fixed at 375 and the rest scrolls inside; a 200 px list keeps 200.
        findViewById<RecyclerView?>(R.id.tender_detail_list_affix)?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val mAffixRcv = findViewById<RecyclerView?>(R.id.tender_detail_list_affix)
                val mAffixRcvLayoutParams =
                    mAffixRcv?.layoutParams
                mAffixRcv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val maxHeight = resources.getDimensionPixelSize(R.dimen.px_375)
                if ((mAffixRcv?.height ?: 0) <= maxHeight) {
                    mAffixRcvLayoutParams?.height = mAffixRcv?.height ?: 0
                } else {
                    mAffixRcvLayoutParams?.height = maxHeight
                }
                mAffixRcv?.layoutParams = mAffixRcvLayoutParams
            }
        })
        findViewById<RecyclerView?>(R.id.tender_detail_list_affix)?.layoutManager =
            LinearLayoutManager(
                this@TenderDetailActivity,
                LinearLayoutManager.VERTICAL,
                false
            )

        findViewById<RecyclerView?>(R.id.tender_detail_list_affix)?.adapter =
            affixAdapter

        // Replaces rather than appends, so a repeated showDetailView call does not duplicate
        // attachments.
        affixAdapter.replaceData(affixList)
    }

    /**
     * 刷新招标详情
     */
    private fun requestTenderDetail(fromLogin: Boolean = false) {
        // Fetches the detail for infoId, with the callback tied to the load container. On success
        // the data is stored. After login (fromLogin) only the native sections are redrawn,
        // because loginRefresh reloads the web view itself. Otherwise the content is loaded into
        // the web view. For an address, the session cookie is set first so the first request
        // carries it.
        TenderDetailRequest().requestAsync(
            TenderDetailRequest.Param(infoId),
            object : CallBackWithLC<TenderDetailResponse>(findViewById<LoadContainer>(R.id.loader_tender_detail)) {
                override fun onSuccess(t: TenderDetailResponse?, uc: UserCore?) {
                    super.onSuccess(t, uc)
                    t?.data?.also {
                        mDetailData = it
                        if (fromLogin) {
                            showDetailView()
                        } else {
                            // The return exits onSuccess, because also is inline. Null content
                            // therefore leaves the screen unchanged, while an empty string reaches
                            // loadWebData and shows the error page.
                            val content = it.infoContent ?: return
                            if (content.startsWith("http")) syncToken(content)
                            loadWebData(content)
                        }
                    }
                }
            })
    }

    /**
     * 加载H5数据
     */
    fun loadWebData(content: String?) {
        // Cleared so the first onPageFinished of this load calls showDetailView once.
        webHasShow = false
        LogUtils.i("Tender-Load-Web-> $content")
        // Null and empty content both give length 0 and show the error page instead of loading.
        if ((content?.length ?: 0) <= 0) {
            loadWebDataErrorView()
            return
        }

        // After an error the container still holds the error view, which onPageFinished removes
        // once the page is ready. Otherwise the container is emptied so the web view can be
        // re-added without already having a parent.
        if (webLoadError) {
            webLoadError = false
        } else {
            findViewById<LinearLayout?>(R.id.web_tender_detail)?.removeAllViews()
        }

        // Content starting with "http" is loaded as an address, and its host becomes ownHost for
        // link routing. Anything else is treated as an HTML fragment.
        if (content?.startsWith("http") == true) {
            mWebView?.loadUrl(content)
        } else {
            val sb = StringBuilder()
            // The fragment gets a fixed, non-zoomable device-width viewport and telephone-number
            // detection turned off. It also gets a reset that removes margins, stretches tables to
            // full width and caps images at the container width.
            sb.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'><meta name='format-detection' content='telephone=no'><style>*{ margin:0; padding:0;} table{ width:100%!important;}img{ border:0; max-width:100%; height:auto!important;}</style>")
            sb.append(content)
            // No base URL is given, so ownHost is null for fragments. Every http or https link in
            // them then counts as outside and opens in an external app.
            mWebView?.loadDataWithBaseURL(
                null, sb.toString(),
                "text/html;charset=UTF-8",
                "UTF-8", null
            )
        }

        // The web view is added last, after any error view, so it sits at index 1 while the error
        // page is index 0.
        findViewById<LinearLayout?>(R.id.web_tender_detail)?.addView(mWebView)
    }

    /**
     * Replaces all stored cookies, including session cookies, with a single "sid" cookie for this
     * URL. The value is the stored "flutter.token". It is flushed with sync so the next page load
     * sends it; a null URL changes nothing.
     */
    fun syncToken(url: String?) {
        val syncUrl = url ?: return

        CookieSyncManager.createInstance(Utils.getApp())
        val cookieManager = CookieManager.getInstance()

        cookieManager.removeAllCookie()
        cookieManager.removeSessionCookie()

        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(syncUrl, "sid=" + SP.getString("flutter.token"))
        CookieSyncManager.getInstance().sync()
    }

    /**
     * 发送邮件弹窗
     */
    private fun sendMailDialog() {
        // Builds the address dialog. The field is prefilled with the last saved address, cancel
        // closes it, and dismissing it hides the keyboard.
        val inputView = LayoutInflater.from(this).inflate(R.layout.dialog_tender_send_mail, null)
        val viewDialog = ViewDialog(this)
            .setDiyView(inputView)
            .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
            .setDismissListener(object : DismissListener {
                override fun doDismiss() {
                    KeyboardUtils.hideSoftInput(inputView.findViewById<EditText>(R.id.send_mail_et))
                }
            })
        viewDialog.build()
        inputView.findViewById<EditText>(R.id.send_mail_et)?.setText(SP.getString("tender_send_mail", ""))

        inputView.findViewById<TextView>(R.id.send_mail_cancel)?.setOnClickListener {
            viewDialog.hideDialog()
        }
        inputView.findViewById<TextView>(R.id.send_mail_confirm)?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick()) {
                // The input is trimmed, so an address of only spaces counts as empty and gets the
                // enter-address toast.
                val mail = inputView.findViewById<EditText?>(R.id.send_mail_et)?.text?.toString()?.trim()
                if (!mail.isNullOrEmpty() && mail.isNotEmpty()) {
                    if (StringUtil.checkingEmail(mail)) {
                        // Sends the attachments for infoId to the address. On success it confirms,
                        // closes the dialog and saves the address. onLoadEnd saves it again with
                        // whatever outcome flag it receives.
                        SendAffixToMailRequest().requestAsync(
                            SendAffixToMailRequest.Param(infoId, mail),
                            object : BaseCallback<BaseResponse>() {
                                override fun onSuccess(t: BaseResponse?, uc: UserCore?) {
                                    ToastUtils.showShort("邮件已发出")
                                    viewDialog.hideDialog()
                                    SP.save("tender_send_mail", mail)
                                }

                                override fun onLoadEnd(isSuccess: Boolean?) {
                                    SP.save("tender_send_mail", mail)
                                }
                            }
                        )
                    } else {
                        ToastUtils.showShort("邮箱格式不正确")
                    }
                } else {
                    ToastUtils.showShort("请输入邮箱地址")
                }
            }
        }

        // Shows the keyboard on the field 300 ms after the dialog is built, posted on the current
        // thread's looper.
        Handler().postDelayed({
            KeyboardUtils.showSoftInput(inputView.findViewById<EditText>(R.id.send_mail_et))
        }, 300)
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Runs on the main thread, then waits 300 ms before acting. The hint row follows the login
     * state. On login with address content, the cookie is re-synced and the page reloaded. Every
     * event then refetches with fromLogin set, so prices and the hint are redrawn for the new
     * state.
     */
    fun loginRefresh(event: LoginEvent){
        Handler().postDelayed({
                            findViewById<LinearLayout?>(R.id.layout_tender_login_tip)?.visibility =
                if (event.isLogin) View.GONE else View.VISIBLE

            if (event.isLogin){
                if (mDetailData?.infoContent?.startsWith("http") == true) syncToken(mDetailData?.infoContent)
                mWebView?.reload()
            }
             requestTenderDetail(true)
        }, 300 )
    }

    /**
     * Routes in-page navigation. Links on the detail's own host load inside the view, while other
     * http or https links open in an external app. Every call returns true, so the view never
     * navigates on its own.
     */
    private val detailClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            LogUtils.i("Tender-Page-Override-> $url")
            // Example: the content is an address on host A. A link on host A loads here, and a
            // link on host B opens in an external app.
            if (outside(Uri.parse(url ?: ""))) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) else webView?.loadUrl(url)
            return true
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
            LogUtils.i("Tender-Page-Override2-> ${request?.method}")

            if (request != null) {
                // A redirect cancels navigation and shows the error page with type 302. A null
                // request is also consumed without loading anything.
                if (request.isRedirect) {
                    loadWebDataErrorView(302)
                } else if (outside(request.url)) {
                    startActivity(Intent(Intent.ACTION_VIEW, request.url))
                } else {
                    webView?.loadUrl(request.url.toString())
                }
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtils.i("Tender-Page-Start-> $url")
            // True only when the content is an address and the new page has the same host. For
            // HTML fragments ownHost is null, so this is always false.
            onOwnPage = ownHost().let { it != null && it == Uri.parse(url ?: "").host }
            showLoading()
        }

        // When the container holds the stale error view and the web view, the error view at index
        // 0 is removed. Only the first finish of each load calls showDetailView.
        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtils.i("Tender-Page-Finish-> ${view?.contentHeight}  --  $url")
            if (!webLoadError && (findViewById<LinearLayout?>(R.id.web_tender_detail)?.childCount
                    ?: 0) > 1
            ) {
                findViewById<LinearLayout?>(R.id.web_tender_detail)?.removeViewAt(0)
            }
            if (!webHasShow) {
                webHasShow = true
                showDetailView()
            }
            hideLoading()
        }
    }

    /**
     * 相关分类Adapter
     */
    private val mCategoryAdapter = object : BaseQuickAdapter<TenderCate, BaseViewHolder>(R.layout.item_category_in_tender_detail) {
        // Each category tab shows only the category name. Its tap handler in initListener scrolls
        // to the matching related-goods row.
        override fun convert(helper: BaseViewHolder, item: TenderCate?) {
            val categoryNameTv = helper.itemView.findViewById<BorderTextButton>(R.id.categoryNameTv)
            categoryNameTv?.text = item?.categoryName
        }
    }

    /**
     * 相关分类Adapter
     */
    private val relativeGoodsAdapter = object : BaseQuickAdapter<TenderCate, BaseViewHolder>(R.layout.item_similar_goods_tender_detail) {
        // Each row shows a category title over its own list of goods. A new inner adapter is built
        // on every bind from that category's goodsList.
        override fun convert(helper: BaseViewHolder, item: TenderCate?) {
            helper.itemView.apply {
                val reCategoryNameTv = findViewById<TextView?>(R.id.reCategoryNameTv)
                reCategoryNameTv?.text = item?.categoryName
                val reCategoryListView = findViewById<RecyclerView>(R.id.reCategoryListView)
                // Rows are reused, so the divider is added only while the list has no decoration.
                // Otherwise each rebind would stack another one.
                reCategoryListView?.takeIf { it.itemDecorationCount == 0 }?.addItemDecoration(HorizontalRecyclerViewDividerItem.Builder(this@TenderDetailActivity)
                    .sizeResId(R.dimen.px_1).marginResId(R.dimen.px_30, R.dimen.px_0).colorResId(R.color.c_edf0f2).build())

                reCategoryListView?.adapter = object : BaseQuickAdapter<TenderGoods, BaseViewHolder>(R.layout.item_similar_goods_linear, item?.goodsList) {
                    override fun convert(helper: BaseViewHolder, item: TenderGoods?) {
                        helper.itemView.apply {
                            if (item != null) {
                                // Inner items always use the native goods route, without checking
                                // the "goodsDetailSwitch" preference used for the featured goods.
                                setOnClickListener {
                                    if (!ClickUtil.isFastDoubleClick()) {
                                        FlutterToNativeRoute.jumpToGoodsDetail(this@TenderDetailActivity, item.skuNo)
                                        statRelativeGoods(item.skuNo, item.skuName)
                                    }
                                }
                                findViewById<ImageRectView?>(R.id.item_similar_linear_img)?.let {
                                    Glide.with(it).load(item.picUrl).into(it)
                                }
                                val skuName = item.skuName ?: item.skuName
                                findViewById<TextView>(R.id.item_similar_linear_name)?.text = skuName
                                // The price reads "可询价" unless the user is logged in and
                                // jxMarketPrice is non-zero. In that case the formatted RMB price
                                // is shown in red after the "市场价：" label.
                                var price = "可询价"
                                if (this@TenderDetailActivity.hasLogin() &&
                                    StringUtil.priceNotZero(item.jxMarketPrice)
                                ) {
                                    price = StringUtil.getFormatPriceWithRMB(item.jxMarketPrice, true)
                                }
                                findViewById<TextView>(R.id.item_similar_linear_price)?.text =
                                    SpannableStringBuilder("市场价：")
                                        .append(price, ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                    }
                }
            }
            // Tapping the row header opens the category search. A null categoryId becomes the
            // string "null", because toString on a nullable value gives that text.
            helper.itemView.findViewById<LinearLayout?>(R.id.contentLl)?.setOnClickListener {
                val intent = Intent(this@TenderDetailActivity, NewSearchResultActivity::class.java)
                intent.putExtra("search_type", 1)
                intent.putExtra("search_key_id", item?.categoryId.toString())
                intent.putExtra("is_from_category", true)
                startActivity(intent)
            }
        }
    }

    /**
     * 设置下方相关品牌列表
     */
    private fun setRelativeBrandsList(cusDateBrandList: ArrayList<RelatedItemData>?) {
        // A non-empty list shows the title and grid and sets the tap callback. Brands with a
        // showroom open BrandRoomActivity; all others, including a null flag, open the search with
        // search_type 2.
        if (cusDateBrandList?.isNullOrEmpty() == false) {
            findViewById<TextView>(R.id.relatedBrandTitle)?.visibility = View.VISIBLE
            findViewById<CustomBordGridView>(R.id.relatedBrandLayout)?.visibility = View.VISIBLE
            findViewById<CustomBordGridView>(R.id.relatedBrandLayout)
                ?.update(cusDateBrandList)
            findViewById<CustomBordGridView>(R.id.relatedBrandLayout)
                ?.mOnClickListener = (object :
                    CustomBordGridView.OnCustomBordGridViewCallback {
                    override fun onCallback(items: RelatedItemData) {
                        if (items.hasBrandShowroom == true) {
                            val intent = Intent(this@TenderDetailActivity, BrandRoomActivity::class.java)
                            intent.putExtra("search_keywords", items.brandName)
                            intent.putExtra("search_key_id", items.brandId)
                            intent.putExtra("search_type", 2)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this@TenderDetailActivity, NewSearchResultActivity::class.java)
                            intent.putExtra("search_type", 2)
                            intent.putExtra("search_key_id", items.brandId)
                            ActivityUtils.startActivity(intent)
                        }
                    }
                })
        } else {
            findViewById<TextView>(R.id.relatedBrandTitle)?.visibility = View.GONE
            findViewById<CustomBordGridView>(R.id.relatedBrandLayout)?.visibility = View.GONE
        }
    }

    /**
     * 设置相关商品列表
     */
    /** 商品品类tab: the categories of the tender's goods, hidden when there are none. */
    private fun showCategoryTab(cateList: ArrayList<TenderCate>?) {
        // Replaces the tabs with an empty list when there are none, so no stale tabs remain behind
        // the hidden view.
        findViewById<RecyclerView>(R.id.categoryListView)?.visibility = if (cateList.isNullOrEmpty()) View.GONE else View.VISIBLE
        mCategoryAdapter.replaceData(cateList ?: arrayListOf())
    }

    /**
     * Fed the same list as the tabs, which keeps tab and row positions aligned. An empty or null
     * list only hides the view and leaves its rows unchanged.
     */
    private fun setRelativeGoodsList(cateList: ArrayList<TenderCate>?) {
        if (cateList?.isNullOrEmpty() == false) {
            findViewById<RecyclerView>(R.id.rec_tender_detail_relative_goods)?.visibility = View.VISIBLE
            relativeGoodsAdapter.replaceData(cateList)
        } else {
            findViewById<RecyclerView>(R.id.rec_tender_detail_relative_goods)?.visibility = View.GONE
        }
    }

    /**
     * 精选商品Adapter
     */
    private val chosenGoodsAdapter = object : BaseQuickAdapter<TenderGoods, BaseViewHolder>(R.layout.item_similar_goods) {
        // Binds the featured product's picture, name and price. The price stays "可询价" unless the
        // user is logged in and the price is non-zero.
        override fun convert(helper: BaseViewHolder, item: TenderGoods?) {
            helper.itemView.apply {
                if (item != null) {
                    findViewById<ImageRectView?>(R.id.item_similar_img)?.let {
                        Glide.with(it).load(item.skuPicUrl).into(it)
                    }
                    val skuName = item.skuName ?: item.skuName
                    findViewById<TextView>(R.id.item_similar_name)?.text = skuName
                    var price = "可询价"
                    if (hasLogin() && StringUtil.priceNotZero(item.price)) {
                        price = StringUtil.getFormatPriceWithRMB(item.price, true)
                    }
                    findViewById<TextView>(R.id.item_similar_price)?.text = price
                }
            }
        }
    }

    /**
     * 设置精选商品列表
     */
    private fun setChosenGoodsList(goodsList: ArrayList<TenderGoods>?) {
        // Shows the heading and list together only for a non-empty list. Otherwise both are hidden
        // and the adapter is left unchanged.
        if (goodsList?.isNullOrEmpty() == false) {
            findViewById<TextView>(R.id.tv_tender_detail_chosen_goods)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rec_tender_detail_chosen_goods)?.visibility = View.VISIBLE
            chosenGoodsAdapter.replaceData(goodsList)
        } else {
            findViewById<TextView>(R.id.tv_tender_detail_chosen_goods)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rec_tender_detail_chosen_goods)?.visibility = View.GONE
        }
    }

    /**
     * 精选品类Adapter
     */
    private val chosenCategoryAdapter = object : BaseQuickAdapter<TenderCate, BaseViewHolder>(R.layout.item_goods_relative) {
        // Each featured category shows only its name. Its tap handler in initListener opens the
        // search.
        override fun convert(helper: BaseViewHolder, item: TenderCate?) {
            helper.itemView.apply {
                findViewById<BorderTextButton>(R.id.item_relative_name)?.text = item?.categoryName
            }
        }
    }

    /**
     * 设置精选品类列表
     */
    private fun setChosenCategoryList(cateList: ArrayList<TenderCate>?) {
        // Same visibility rule as the featured goods: heading and list show only for a non-empty
        // list.
        if (cateList?.isNullOrEmpty() == false) {
            findViewById<TextView>(R.id.tv_tender_detail_chosen_cate)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rec_tender_detail_chosen_cate)?.visibility = View.VISIBLE
            chosenCategoryAdapter.replaceData(cateList)
        } else {
            findViewById<TextView>(R.id.tv_tender_detail_chosen_cate)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rec_tender_detail_chosen_cate)?.visibility = View.GONE
        }
    }

    /**
     * 附件Adapter
     */
    private val affixAdapter = object : BaseQuickAdapter<AffixInfo, BaseViewHolder>(R.layout.item_tender_detail_affix) {
        // Chooses an icon by iconType, with every value not listed, including 4 and null, using
        // the default icon. The file name gets "." and the suffix only when a suffix exists. For
        // example, name "bid" and suffix "pdf" give "bid.pdf", and a null name with no suffix
        // gives "*".
        override fun convert(helper: BaseViewHolder, item: AffixInfo?) {
            helper.itemView.apply {
                findViewById<ImageView?>(R.id.item_affix_type_icon)?.setImageResource(
                    when (item?.iconType) {
                        1 -> R.drawable.ic_affix_word
                        2 -> R.drawable.ic_affix_excel
                        3 -> R.drawable.ic_affix_pdf
                        5 -> R.drawable.ic_affix_ppt
                        6 -> R.drawable.ic_affix_zip
                        7 -> R.drawable.ic_affix_video
                        8 -> R.drawable.ic_affix_photo
                        else -> R.drawable.ic_affix_default
                    }
                )
                findViewById<TextView?>(R.id.item_affix_file_name)?.text = StringBuilder().apply {
                    append(item?.fileName ?: "*")
                    append(if (item?.fileSuffix.isNullOrEmpty()) "" else ".${item?.fileSuffix}")
                }.toString()
            }
        }
    }

    /**
     * Reports the time spent on this screen under a fixed page code.
     */
    override fun statPageStayTime(time: Long?) {
        StatMap.statPage("10041015", null, time)
    }

    fun statRelativeGoods(skuNo: String?, skuName: String?) {
        // With org.json, putting a null value removes the key, so a null sku number or name is
        // left out of the JSON rather than sent as null.
        val extra = JSONObject().put("skuNo", skuNo).put("skuName", skuName).toString()
        StatMap.stat(extra, spm = StatSpm.tenderDetailGoods)
    }

    private fun statRelativeCate(cateId: String?, cateName: String?) {
        val extra = JSONObject().put("categoryId", cateId).put("categoryName", cateName).toString()
        StatMap.stat(extra, spm = StatSpm.tenderDetailCate)
    }

    /**
     * The web view is cleared, detached from its parent and then destroyed. Unregistering last
     * means login events stop only once the screen is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()

        webViewClearCache()
        (mWebView?.parent as? ViewGroup)?.removeView(mWebView)
        mWebView?.destroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * History and cache are cleared; passing true to clearCache also removes files on disk.
     */
    private fun webViewClearCache() {
        mWebView?.clearHistory()
        mWebView?.clearCache(true)
    }
}
