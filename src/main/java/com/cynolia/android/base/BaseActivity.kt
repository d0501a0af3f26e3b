package com.cynolia.android.base

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.tencent.imsdk.v2.V2TIMMessage
import com.cynolia.android.R
import com.cynolia.android.base.notification.LocalNotificationManager
import com.cynolia.android.net.request.MessageNoReadCountRequest
import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.view.LoadContainer
import com.cynolia.net.download.content.DownLoadInfo
import q.rorbin.badgeview.QBadgeView

/**
 * The screens' base: on create it runs loadView (the layout), initId, initListener and doLogic, in that
 * order; clicks on views that have the activity as listener reach clickEvent, less the taps that come too
 * fast after the last (ClickUtil). It also gives the screens:
 * - the title bar (initTitleBar and the setters): the layout's own when it includes base_title_bar,
 *   otherwise the one put above the layout the first time it is needed. Its buttons call clickLeft
 *   (finish), clickRight and clickExtra;
 * - the waiting dialog (showLoading, hideLoading), the login check (hasLogin);
 * - the unread message count (getNoReadCount): kept in directMsgCount for the direct-go menu, shown as a
 *   dot on the right title button or on the view given to setNoReadBubbleView;
 * - the in-app notices (createAppLocalNotice) and the page-stay time (statPageStayTime, from each resume
 *   to the pause after it, or between the screen's own statPageStart and statPageEnd).
 */
abstract class BaseActivity : BaseStatisticsActivity(), View.OnClickListener {

    companion object {
        /**
         * The user's unread messages (not counting customer-service chat), from the last count fetched.
         */
        var directMsgCount: Int = 0
            @JvmName("directMsgCount") get
            @JvmName("directMsgCount") set

        fun getDirectMsgCount(): Int = directMsgCount

        fun setDirectMsgCount(count: Int) {
            directMsgCount = count
        }
    }

    /**
     * The user as the last unread-count answer described them (null before one arrived); screens may set it
     * from their own requests.
     */
    @JvmField
    protected var mUserCore: UserCore? = null

    fun getMUserCore(): UserCore? = mUserCore

    private var waitingDialog: WaitingDialog? = null

    /**
     * Where the unread dot goes instead of the right title button, and the dot on it.
     */
    private var noReadBubbleView: View? = null
    private var noReadBubble: QBadgeView? = null
    private var noReadBubbleColor: Int? = null

    private var localNotificationManager: LocalNotificationManager? = null

    /**
     * When the current page stay began (statPageStart); 0 while none is counted.
     */
    private var pageStartTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
        loadView()
        findViewById<View>(R.id.base_title_bar)?.let { bindTitleBar(it) }
        initId()
        initListener()
        doLogic()
    }

    override fun onResume() {
        super.onResume()
        statPageStart()
    }

    override fun onPause() {
        super.onPause()
        statPageEnd()
    }

    override fun onDestroy() {
        waitingDialog?.dismiss()
        waitingDialog = null
        localNotificationManager?.resetState()
        super.onDestroy()
        AppManager.finishActivity(this)
    }

    /**
     * Sets the layout (setContentView).
     */
    protected abstract fun loadView()

    /**
     * Finds the views and fills in what the intent gives.
     */
    protected open fun initId() {}

    /**
     * Sets the listeners.
     */
    protected abstract fun initListener()

    /**
     * The screen's work: requests and data.
     */
    protected abstract fun doLogic()

    /**
     * A click on a view whose listener is this activity.
     */
    protected open fun clickEvent(view: View) {}

    override fun onClick(view: View) {
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        clickEvent(view)
    }

    /**
     * The title bar's left button; closes the screen.
     */
    protected open fun clickLeft() {
        finish()
    }

    /**
     * The title bar's right button.
     */
    protected open fun clickRight() {}

    /**
     * The title bar's extra button (left of the right one).
     */
    protected open fun clickExtra() {}

    /**
     * Called at the end of each page stay (statPageEnd: every pause, and where the screen ends one
     * itself) with how long it lasted, in milliseconds.
     */
    protected open fun statPageStayTime(time: Long?) {}

    /**
     * A page stay begins (on every resume, and where the screen starts one itself, e.g. on a new tab).
     */
    protected fun statPageStart() {
        pageStartTime = System.currentTimeMillis()
    }

    /**
     * The page stay begun last ends and goes to statPageStayTime; without one begun, nothing happens.
     */
    protected fun statPageEnd() {
        if (pageStartTime == 0L) return
        val time = System.currentTimeMillis() - pageStartTime
        pageStartTime = 0L
        statPageStayTime(time)
    }

    /**
     * The screen's load container, for presenters that drive it; none by default.
     */
    open fun getEmptyContainer(): LoadContainer? = null

    override fun onTrackData(): HashMap<String, String>? = null

    /**
     * Logged in means the stored "flutter.token" is non-empty.
     */
    open fun hasLogin(): Boolean {
        if (SP.getString("flutter.token").isEmpty()) {
            return false
        }
        return true
    }

    /**
     * False once the screen is finishing or gone: answers that arrive then shouldn't touch it.
     */
    val activityStateOk: Boolean
        @JvmName("activityStateOk") get() = !isFinishing && !isDestroyed

    fun getActivityStateOk(): Boolean = activityStateOk

    fun showLoading() {
        if (!activityStateOk) return
        (waitingDialog ?: WaitingDialog(this).also { waitingDialog = it }).show()
    }

    fun hideLoading() {
        waitingDialog?.dismiss()
    }

    // region title bar

    /**
     * Shows the title bar with this title, left and right button texts (the right button hides while it
     * has none) and status bar color.
     */
    fun initTitleBar(
        title: String?,
        leftText: String? = getString(R.string.icon_app_left),
        rightText: String? = "",
        @ColorRes statusBarColor: Int = R.color.white
    ) {
        val bar = titleBar()
        bar.visibility = View.VISIBLE
        bar.findViewById<TextView>(R.id.base_title_bar_name)?.text = title ?: ""
        bar.findViewById<TextView>(R.id.base_title_bar_left)?.text = leftText ?: ""
        setRightText(rightText)
        val color = ContextCompat.getColor(this, statusBarColor)
        window.statusBarColor = color
        BarUtils.setStatusBarLightMode(this, ColorUtils.isLightColor(color) || Color.alpha(color) == 0)
    }

    fun initTitleBar(title: String?, @ColorRes statusBarColor: Int) {
        // all four arguments: with only these two this very overload is chosen again
        initTitleBar(title, getString(R.string.icon_app_left), "", statusBarColor)
    }

    fun setTitleBarBgColor(@ColorRes color: Int) {
        titleBar().setBackgroundColor(ContextCompat.getColor(this, color))
    }

    fun setTitleText(title: String?) {
        titleBar().findViewById<TextView>(R.id.base_title_bar_name)?.text = title ?: ""
    }

    fun setTitleTextColor(@ColorRes color: Int) {
        titleBar().findViewById<TextView>(R.id.base_title_bar_name)?.setTextColor(ContextCompat.getColor(this, color))
    }

    fun setLeftTextColor(@ColorRes color: Int) {
        titleBar().findViewById<TextView>(R.id.base_title_bar_left)?.setTextColor(ContextCompat.getColor(this, color))
    }

    fun setRightText(text: String?) {
        titleBar().findViewById<TextView>(R.id.base_title_bar_right)?.apply {
            this.text = text ?: ""
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setRightTextColor(@ColorRes color: Int) {
        titleBar().findViewById<TextView>(R.id.base_title_bar_right)?.setTextColor(ContextCompat.getColor(this, color))
    }

    /**
     * The right button's text size in sp.
     */
    fun setRightTextSize(size: Float) {
        titleBar().findViewById<TextView>(R.id.base_title_bar_right)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun setRightTextSize(size: Int) = setRightTextSize(size.toFloat())

    /**
     * The extra button, left of the right one; hidden while it has no text.
     */
    fun setExtraIconText(text: String?) {
        titleBar().findViewById<TextView>(R.id.base_title_bar_extra)?.apply {
            this.text = text ?: ""
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setExtraIconTextColor(@ColorRes color: Int) {
        titleBar().findViewById<TextView>(R.id.base_title_bar_extra)?.setTextColor(ContextCompat.getColor(this, color))
    }

    /**
     * Room above the title bar's content, e.g. the status bar's height where the screen draws under it;
     * the bar grows by as much.
     */
    fun setTitleBarPaddingTop(top: Int) {
        val bar = titleBar()
        val params = bar.layoutParams
        val height = params?.height ?: 0
        if (height > 0) {
            params.height = height - bar.paddingTop + top
            bar.layoutParams = params
        }
        bar.setPadding(bar.paddingLeft, top, bar.paddingRight, bar.paddingBottom)
    }

    /**
     * Immersive: the screen draws under a transparent status bar. Otherwise it starts below a white
     * status bar. The status bar's icons are dark either way.
     */
    fun setImmerse(immerse: Boolean) {
        if (immerse) {
            BarUtils.transparentStatusBar(this)
        } else {
            val decor = window.decorView
            @Suppress("DEPRECATION")
            decor.systemUiVisibility = decor.systemUiVisibility and
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }
        BarUtils.setStatusBarLightMode(this, true)
    }

    /**
     * The layout's title bar (an include of base_title_bar), or the one this puts above the layout.
     */
    private fun titleBar(): View {
        findViewById<View>(R.id.base_title_bar)?.let { return it }
        val content = findViewById<ViewGroup>(android.R.id.content)
        val bar = LayoutInflater.from(this).inflate(R.layout.base_title_bar, content, false)
        val page = content.getChildAt(0)
        if (page == null) {
            content.addView(bar)
        } else {
            content.removeView(page)
            val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
            column.addView(bar)
            column.addView(page, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            content.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        bindTitleBar(bar)
        return bar
    }

    private fun bindTitleBar(bar: View) {
        bar.findViewById<View>(R.id.base_title_bar_left)?.setOnClickListener { clickLeft() }
        bar.findViewById<View>(R.id.base_title_bar_right)?.setOnClickListener { clickRight() }
        bar.findViewById<View>(R.id.base_title_bar_extra)?.setOnClickListener { clickExtra() }
    }

    // endregion

    // region unread messages

    /**
     * Fetches the unread message count: it goes into directMsgCount (0 when it can't be had) and the dot
     * shows while it is above 0.
     */
    fun getNoReadCount() {
        MessageNoReadCountRequest().requestAsync(Any(), object : BaseCallback<MsgNoReadCountResponse>(false) {
            override fun onSuccess(response: MsgNoReadCountResponse?, userCore: UserCore?) {
                mUserCore = userCore
                directMsgCount = response?.data?.noReadCount ?: 0
                showNoReadBubble()
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                directMsgCount = 0
                showNoReadBubble()
            }
        })
    }

    /**
     * The unread dot goes on this view (a screen with its own title bar) instead of the right title button.
     */
    fun setNoReadBubbleView(view: View?) {
        noReadBubble?.bindTarget(null)
        noReadBubble = null
        noReadBubbleView = view
        showNoReadBubble()
    }

    /**
     * A white dot, for title bars with a colored ground.
     */
    fun setDirectGoBubbleWhiteColor() {
        noReadBubbleColor = Color.WHITE
        noReadBubble?.setBadgeBackgroundColor(Color.WHITE)
    }

    private fun showNoReadBubble() {
        if (!activityStateOk) return
        val bubble = noReadBubble ?: run {
            val target = noReadBubbleView ?: findViewById<View>(R.id.base_title_bar_right) ?: return
            QBadgeView(this).bindTarget(target)
                .setBadgeGravity(Gravity.END or Gravity.TOP)
                .setGravityOffset(4f, 8f, true)
                .setShowShadow(false)
                .also { badge ->
                    noReadBubbleColor?.let { badge.setBadgeBackgroundColor(it) }
                    noReadBubble = badge
                }
        }
        // -1 shows a dot without a number, 0 hides it.
        bubble.setBadgeNumber(if (directMsgCount > 0) -1 else 0)
    }

    // endregion

    // region in-app notices

    /**
     * Shows a new customer-service message over the top of the screen for a few seconds.
     */
    fun createAppLocalNotice(message: V2TIMMessage) {
        noticeManager().showLocalMessageNotice(message)
    }

    /**
     * Shows a finished download over the top of the screen for a few seconds.
     */
    fun createAppLocalNotice(info: DownLoadInfo) {
        noticeManager().showLocalDownloadNotice(info)
    }

    private fun noticeManager(): LocalNotificationManager =
        localNotificationManager ?: LocalNotificationManager(this).also { localNotificationManager = it }

    // endregion
}
