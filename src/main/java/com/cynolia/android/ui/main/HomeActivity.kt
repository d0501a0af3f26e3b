/*
 * Runs the app's main screen: a bottom navigation bar switches tab fragments through
 * FragmentNavigator, and onCreate starts the background work. Nav clicks, EventBus events, the
 * "home_current_page" intent extra and startWithTask all change tabs through setCurrentTab, which
 * also records page stats and updates LAST_POSITION. onCreate starts the instant-messaging sign-in
 * chain: loginIm picks a visitor or phone identity, imUserSign fetches a signature, and
 * tencentLogin logs into TUIKit and saves the consultant profile to SP. Presenter results for the
 * update dialog and the popup ad go through mHandler, and dismissing the update dialog requests
 * the ad, so the ad comes after it. Static companion state holds a pending task or cold-start
 * notification until a later onResume uses it.
 */
package com.cynolia.android.ui.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.cynolia.android.R
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.BaseApp
import com.cynolia.android.config.VDConfig
import com.cynolia.android.eventbus.CartNumberChangeEvent
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.CategoryRefreshEvent
import com.cynolia.android.eventbus.CenterPageMsgRefreshEvent
import com.cynolia.android.eventbus.CenterPageRefreshEvent
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.eventbus.GoSearchEvent
import com.cynolia.android.eventbus.HomeRefreshEvent
import com.cynolia.android.eventbus.HomeScrollToTopEvent
import com.cynolia.android.eventbus.HomeTabChangeEvent
import com.cynolia.android.eventbus.HomeTabStyleChangeEvent
import com.cynolia.android.eventbus.ImNewEvent
import com.cynolia.android.eventbus.ImUnReadPointEvent
import com.cynolia.android.eventbus.MinePointEvent
import com.cynolia.android.jpush.AppBadgeHelper
import com.cynolia.android.jpush.ExtraMessageHelper
import com.cynolia.android.net.request.CustomerServiceTelephoneRequest
import com.cynolia.android.net.request.ImConsultantGetRequest
import com.cynolia.android.net.request.ImUserSignRequest
import com.cynolia.android.net.request.ImVisitorRequest
import com.cynolia.android.net.response.AppUpdateData
import com.cynolia.android.net.response.CustomerServiceTelephoneResponse
import com.cynolia.android.net.response.ImConsultantGetResponse
import com.cynolia.android.net.response.ImUserSignResponse
import com.cynolia.android.net.response.ImVisitorResponse
import com.cynolia.android.net.response.NotificationExtra
import com.cynolia.android.net.response.PopupAdData
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.tencent.qcloud.tim.demo.bean.ImUserBean
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.tencent.qcloud.tim.demo.thirdpush.ThirdPushTokenMgr
import com.cynolia.android.ui.dialog.AppUpdateDialog
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.search.SearchInputActivity
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.util.im.ImUtil
import com.cynolia.android.view.BottomNavView
import com.cynolia.library.fragment.FragmentNavigator
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HomeActivity : BaseActivity(),
    BottomNavView.OnNavClickListener,
    HomeContact.View {
    /**
     * Tab index shown now; statPageStayTime reads it, and onResume reads it to refresh the centre
     * page when it is 4.
     */
    private var currentTabPosition = 0
    /**
     * Built in init and set to null in onDestroy, so showUpdateDialog and showHomeAdPopup do
     * nothing after the activity is destroyed.
     */
    private var mHandler: Handler? = null
    private var mNavigator: FragmentNavigator? = null
    private var navigatorView: BottomNavView? = null
    var homePresenter: HomePresenter? = null

    /**
     * Home tab title style flag; homeTabStyleChangeEvent stores the negation of each event's flag
     * here before applying it to tab 0.
     */
    private var isTopState = true
    /**
     * Kept so onDestroy can remove the same listener instance from TUIKit.
     */
    private var imEventListener: IMEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before any tab is selected, so events posted during setup reach the
        // subscriber methods below; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // The customer-service number is fetched with no parameters and stored globally only when
        // data is present; a failed or empty response keeps the old value.
        CustomerServiceTelephoneRequest().requestAsync(null, object :
            BaseCallback<CustomerServiceTelephoneResponse>() {
            override fun onSuccess(response: CustomerServiceTelephoneResponse?, userCore: UserCore?) {
                response?.data?.let {
                    VDConfig.SERVICE_NUMBER = it
                }
            }
        })

        navigatorView = findViewById(R.id.layout_navigator)
        navigatorView?.setOnNavClickListener(this)
        val adapter = NavigatorAdapter()
        mNavigator = FragmentNavigator(
            supportFragmentManager, adapter,
            R.id.layout_fragment
        )

        // Every fragment restored by the fragment manager is removed first, so a recreated
        // activity never holds duplicates alongside the new ones.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        for (fragment in supportFragmentManager.fragments) {
            fragmentTransaction.remove(fragment)
        }
        // Category (1), cart (3) and centre (4) fragments are added hidden up front; tab 2 never
        // gets a fragment because setCurrentTab opens the chat screen for it instead.
        val categoryFragment = adapter.onCreateFragment(1)!!
        val cartFragment = adapter.onCreateFragment(3)!!
        val centreFragment = adapter.onCreateFragment(4)!!
        fragmentTransaction.add(R.id.layout_fragment, categoryFragment, adapter.getTag(1))
        fragmentTransaction.hide(categoryFragment)
        fragmentTransaction.add(R.id.layout_fragment, cartFragment, adapter.getTag(3))
        fragmentTransaction.hide(cartFragment)
        fragmentTransaction.add(R.id.layout_fragment, centreFragment, adapter.getTag(4))
        fragmentTransaction.hide(centreFragment)
        fragmentTransaction.commitAllowingStateLoss()
        // On recreation the navigator restores its saved position, and the tab switch is posted
        // 300 ms later rather than run at once.
        if (savedInstanceState != null) {
            mNavigator?.onCreate(savedInstanceState)
            currentTabPosition = mNavigator?.currentPosition ?: 0
            val h = Handler()
            h.postDelayed({ setCurrentTab(currentTabPosition) }, 300)
        } else {
            mNavigator?.setDefaultPosition(DEFAULT_POSITION)
            setCurrentTab(mNavigator?.currentPosition ?: 0)
        }
        // homePresenter is set in doLogic, and the safe call skips the update check if it is still
        // null at this point.
        homePresenter?.requestAppUpdate()

        //适配新版本删除旧版本APK包
        GlobalScope.launch {
            each(PathUtils.getInternalAppCachePath())
        }
        statPageStart()
        statHomeOpen()

        //登陆im
        try {
            loginIm()

            // Each callback keys off the consultant id saved by tencentLogin; ImUtil.getImUser()
            // returning null makes every comparison false.
            imEventListener = object : IMEventListener() {
                override fun onForceOffline() {
                    // Only the logged-in user's record is cleared on forced offline; the visitor
                    // record under "visitor_imUser" stays.
                    SP.deleteKey("account_imUser")
                    LogUtils.i("homeActivity ForceOffline success")
                }

                override fun onUserSigExpired() {
                    LogUtils.i("homeActivity UserSigExpired success")
                    // An expired signature repeats the whole sign-in chain, so a new signature is
                    // requested rather than the old one reused.
                    loginIm()
                }

                override fun onRefreshConversation(conversations: List<V2TIMConversation?>) {
                    for (conversation in conversations) {
                        // The red point is posted only for a conversation with the saved
                        // consultant that is not an "AVChatRoom" group and has unread messages; it
                        // may post once per matching entry in the list.
                        if (conversation != null && (conversation.userID?.equals(ImUtil.getImUser()?.salerImUserId) == true) && ("AVChatRoom" != conversation.groupType) && (conversation.unreadCount > 0)) {
                            EventBus.getDefault().post(ImUnReadPointEvent(true))
                        }
                    }
                }

                override fun onNewMessage(v2TIMMessage: V2TIMMessage) {
                    // A local notice is raised only for messages whose sender id equals the saved
                    // consultant id.
                    if (v2TIMMessage.userID?.equals(ImUtil.getImUser()?.salerImUserId) == true) {
                        createAppLocalNotice(v2TIMMessage)
                    }
                }
            }
            TUIKit.addIMEventListener(imEventListener)
        } catch (e: Exception) {
            LogUtils.e("home login im error")
        }
    }

    private fun loginIm() {
        // With no flutter.token the user signs in as a visitor; otherwise by the saved phone with
        // loginFlag 1. userFrom is 2 on both paths.
        if (StringUtils.isEmpty(SP.getString("flutter.token"))) {
            // Declared var so the async callback below can overwrite it with the id from the
            // server.
            var visitorId: String? = SP.getString("visitor_id")
            if (StringUtils.isEmpty(visitorId)) {
                // A new visitor id is requested only when none is stored; it is saved before
                // signing, so later launches take the else branch.
                ImVisitorRequest().requestAsync(ImVisitorRequest.Param(1), object : BaseCallback<ImVisitorResponse>() {
                    override fun onSuccess(response: ImVisitorResponse?, userCore: UserCore?) {
                        visitorId = response?.data?.visitorId

                        SP.save("visitor_id", response?.data?.visitorId)

                        val param = ImUserSignRequest.Param(
                            userId = "",
                            userFrom = 2,
                            loginFlag = 0,
                            visitorId = visitorId,
                            portType = 3,
                            pageFrom = "HomeActivity"
                        )
                        imUserSign(param)
                    }
                })
            } else {
                imUserSign(
                    ImUserSignRequest.Param(
                        userId = "",
                        userFrom = 2,
                        loginFlag = 0,
                        visitorId = visitorId,
                        portType = 3,
                        pageFrom = "HomeActivity"
                    )
                )
            }
        } else {
            val phone = SP.getString("flutter.loginPhone")
            val param = ImUserSignRequest.Param(
                userId = phone,
                userFrom = 2,
                loginFlag = 1,
                visitorId = "",
                portType = 3,
                pageFrom = "HomeActivity"
            )
            imUserSign(param)
        }
    }

    /**
     * Exchanges the identity in param for an IM user id and signature, then passes them with the
     * same loginFlag to tencentLogin so the profile is saved under the matching key.
     */
    fun imUserSign(param: ImUserSignRequest.Param) {
        ImUserSignRequest().requestAsync(param, object : BaseCallback<ImUserSignResponse>() {
            override fun onSuccess(response: ImUserSignResponse?, userCore: UserCore?) {
                val account = response?.data?.imUserId
                val sign = response?.data?.imUserSign
                tencentLogin(account, sign, param.loginFlag)
                // Only visitor sign-ins check the enquiry flag, and the flag is written only when
                // the response says 1; nothing here sets it back.
                if (!StringUtils.isEmpty(param.visitorId)) {
                    val visitorEnquiry = response?.data?.visitorEnquiryFlag == 1
                    if (visitorEnquiry) {
                        SP.save("visitor_enquiry_flag", 1)
                    }
                }
            }

            override fun onBusinessException(
                exception: BaseCallback.Exception,
                root: ImUserSignResponse?
            ) {
                super.onBusinessException(exception, root)
            }
        })
    }

    /**
     * Logs into TUIKit, then looks up the assigned consultant and saves an ImUserBean; a TUIKit
     * login error is only logged and nothing is saved.
     */
    private fun tencentLogin(account: String?, sign: String?, loginFlag: Int?) {
        TUIKit.login(account, sign, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                ImConsultantGetRequest().requestAsync(
                    ImConsultantGetRequest.Param(
                        imUserId = account,
                        platformId = 1
                    ),
                    object : BaseCallback<ImConsultantGetResponse>(false) {
                        override fun onSuccess(response: ImConsultantGetResponse?, userCore: UserCore?) {
                            LogUtils.i("homeActivity login im success")

                            val imUserId = response?.data?.imUserId
                            // Missing name parts become empty strings before joining, so a
                            // rolesName of "A" with a null erpUserCnName gives "A" and two nulls
                            // give an empty name.
                            val nickName = (response?.data?.rolesName ?: "") + (response?.data?.erpUserCnName ?: "")
                            val headPicture = response?.data?.headPicture
                            val bean =
                                ImUserBean(imUserId = account, salerImUserId = imUserId, salerImUserName = nickName, salerAvatarUrl = headPicture)
                            // loginFlag 1 is the phone sign-in from loginIm; any other value, the
                            // visitor path's 0 included, saves under the visitor key.
                            if (loginFlag == 1) {
                                SP.save("account_imUser", GsonUtils.toJson(bean))
                            } else {
                                SP.save("visitor_imUser", GsonUtils.toJson(bean))
                            }
                            // The device push token is handed to TIM only after login, once the
                            // consultant lookup succeeds.
                            val thirdPushTokenMgr = ThirdPushTokenMgr.getInstance()
                            val deviceToken = SP.getString("device_token")
                            thirdPushTokenMgr.setThirdPushToken(deviceToken)
                            thirdPushTokenMgr.setPushTokenToTIM()
                            ImUtil.hasImMessage(object : ImUtil.ImUnReadMessageCallBack {
                                override fun callBack(unReadTotal: Int) {
                                    // Posts a plain Boolean, true when the unread total is above
                                    // zero, e.g. 3 gives true and 0 gives false.
                                    EventBus.getDefault().post(unReadTotal > 0)
                                }
                            })
                        }
                    }
                )
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                LogUtils.i("homeActivity login im error")
            }
        })
    }

    /**
     * 删除目录下缓存的APK文件
     * @param path
     */
    private fun each(path: String?) {
        val file = File(path ?: return)
        if (file.isDirectory) {
            val files: Array<File> = file.listFiles() ?: return

            for (f in files) {
                each(f.path)
            }
        } else {
            if (file.isFile) {
                val name: String = file.name
                if (name.endsWith("apk")) {
                    FileUtils.delete(file)
                    LogUtils.i("Cache APK part Delete : ${file.name}")
                }
            }
        }
    }

    override fun clickEvent(view: View) {}
    override fun initId() {}
    override fun initListener() {}
    /**
     * The navigator's position is written into the bundle here, and onCreate reads it back through
     * mNavigator.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mNavigator?.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // The badge count is set to 0 each time the screen comes to the foreground.
        AppBadgeHelper.setHuaweiBadge(0, this)
        // Intent extras from startWithTask or the cart login runnable are applied on resume as
        // well as in onNewIntent.
        changeTabFromIntent(intent)
        if (currentTabPosition == 4) {
            EventBus.getDefault().post(CenterPageRefreshEvent())
        }

        EventBus.getDefault().post(CenterPageMsgRefreshEvent())

        // The pending task waits 500 ms; a task that needs login while the user is logged out goes
        // to LoginManager, runs after login and is dropped if login is cancelled.
        val h = Handler()
        h.postDelayed({
            if (mTaskRun != null) {
                if (mTaskNeedLogin && !hasLogin()) {
                    LoginManager.setRunnable {
                        mTaskRun?.run()
                        mTaskRun = null
                    }
                    LoginManager.setLoginCancel { mTaskRun = null }
                    ActivityUtils.startActivity(
                        Intent(this@HomeActivity, LoginActivity::class.java).putExtra("login_page_from", "HomeActivity")
                    )
                } else {
                    mTaskRun?.run()
                    mTaskRun = null
                }
            } else if (coldStartExtra != null) {
                LogUtils.i("HomePage-ColdStart--> type=" + coldStartExtra?.intentType)
                ExtraMessageHelper.noticeMessageRouter(this@HomeActivity, coldStartExtra)
                coldStartExtra = null
            }
        }, 500)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        changeTabFromIntent(intent)
    }

    /**
     * Reads the tab index from the intent; a missing extra or a negative value does nothing.
     */
    private fun changeTabFromIntent(intent: Intent?) {
        var pageType = -1
        if (intent != null) {
            pageType = intent.getIntExtra("home_current_page", -1)
            intent.removeExtra("home_current_page")
        }
        // The extra is removed once read, so a later resume does not switch tabs again. The
        // LAST_POSITION check stops a repeat switch to the tab already shown.
        if (pageType >= 0 && pageType != LAST_POSITION) {
            setCurrentTab(pageType)
        }
    }

    override fun onNavClick(position: Int, view: View?) {
        // Quick repeated taps are ignored, so one tap causes at most one tab switch.
        if (ClickUtil.isFastDoubleClick()) return
        setCurrentTab(position)
    }

    /**
     * Runs the per-tab side effects, then shows the fragment only when canShow stays true; tabs 2
     * and 3 without a token clear it, so the shown tab, currentTabPosition and LAST_POSITION stay
     * as they were.
     */
    private fun setCurrentTab(position: Int) {
        var canShow = true
        when (position) {
            0 -> {
                EventBus.getDefault().post(HomeRefreshEvent())
            }
            1 -> {
                EventBus.getDefault().post(CategoryRefreshEvent())
            }
            3 -> {
                // With no token, cart opens the login screen and the runnable relaunches this
                // activity with "home_current_page" 3, so after login changeTabFromIntent opens
                // the cart.
                if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                    EventBus.getDefault().post(CartRefreshEvent())
                } else {
                    LoginManager.setRunnable {
                        val intent = Intent(this@HomeActivity, HomeActivity::class.java)
                        intent.putExtra("home_current_page", 3)
                        startActivity(intent)
                    }
                    startActivity(Intent(Intent(this@HomeActivity, LoginActivity::class.java)).putExtra("login_page_from", "HomeActivity"))
                    canShow = false
                }
            }
            // The message tab never shows a fragment: it opens the chat activity, clears the
            // unread point, and marks the new-message flag seen the first time.
            2 -> {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("im_entrance_name", "MainActivity")
                ActivityUtils.startActivity(intent)
                EventBus.getDefault().post(DismissEvent())
                EventBus.getDefault().post(ImUnReadPointEvent(false))
                val isIMNew = SP.getBoolean("im_new")
                if (isIMNew == false) {
                    SP.save("im_new", true)
                    EventBus.getDefault().post(ImNewEvent(false))
                }
                canShow = false
            }
            4 -> {
                EventBus.getDefault().post(CenterPageRefreshEvent())
            }
        }
        if (canShow) {
            mNavigator?.showFragment(position, false, true)
            navigatorView?.select(position)
            // Stats end before currentTabPosition changes and start after it, so stay time is
            // recorded for the old tab and then the new one.
            statPageEnd()
            currentTabPosition = position
            statPageStart()
            // Tabs 0, 1 and 3 turn immersive mode off; every other shown tab, in practice 4, turns
            // it on.
            if (position == 0 || position == 1 || position == 3) {
                setImmerse(false)
            } else {
                setImmerse(true)
            }
            //自定义首页标题
            if (position == 0) {
                // Tapping Home again while on Home scrolls it to the top; leaving another tab for
                // Home reapplies the title style; the first show, with LAST_POSITION still -1,
                // changes neither.
                if (LAST_POSITION == 0) {
                    EventBus.getDefault().post(HomeScrollToTopEvent())
                } else if (LAST_POSITION != -1) {
                    homeTabStyleChangeEvent(HomeTabStyleChangeEvent(isTopState))
                }
            } else {
                navigatorView?.setHomeTabStyle(position, isTopState)
            }
            LAST_POSITION = position
        }
    }

    /**
     * Resets the navigator's fragments and selects the position without the refresh events, stats
     * or title handling of setCurrentTab.
     */
    private fun resetAllTabsAndShow(position: Int) {
        mNavigator?.resetFragments(position, true)
        navigatorView?.select(position)
        currentTabPosition = position
    }

    override fun loadView() {
        setContentView(R.layout.activity_home)
    }

    override fun doLogic() {
        homePresenter = HomePresenter(this, this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tabChangeEvent(event: HomeTabChangeEvent) {
        setCurrentTab(event.tabPosition)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCartNumberEvent(event: CartNumberChangeEvent?) {
        // A null event or count shows 0 on the cart badge.
        navigatorView?.setCartNumber(event?.count ?: 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun minePointEvent(event: MinePointEvent?) {
        navigatorView?.setMineNumber(event?.showPoint ?: false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun imUnReadPointEvent(event: ImUnReadPointEvent?) {
        navigatorView?.setImUnReadNumber(event?.showPoint ?: false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun imNewEvent(event: ImNewEvent?) {
        navigatorView?.setImNewVisible(event?.visible ?: false)
    }

    /**
     * 首页标题样式
     * @param event HomeTabStyleChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeTabStyleChangeEvent(event: HomeTabStyleChangeEvent) {
        isTopState = !event.isTopState
        navigatorView?.setHomeTabStyle(0, isTopState)
    }

    /**
     * No thread mode is given, so EventBus uses its default and runs this on the posting thread.
     */
    @Subscribe
    fun goSearchEvent(event: GoSearchEvent?) {
        val intent = Intent(this, SearchInputActivity::class.java)
        intent.putExtra("search_keywords", event?.defaultKey)
        if (event?.isRecommendHint == true) {
            intent.putExtra("search_keywords_is_hint", true)
        }
        startActivity(intent)
    }

    private fun saveImUser() {}

    /**
     * The update data is passed to mHandler as a message rather than shown here; the dialog is
     * built in the init block's POST_UPDATE branch.
     */
    override fun showUpdateDialog(data: AppUpdateData?) {
        mHandler?.let {
            val message = it.obtainMessage()
            message.what = POST_UPDATE
            message.obj = data
            it.sendMessage(message)
        }
    }

    override fun startAdPopup() {
        homePresenter?.requestPopupAd()
    }

    /**
     * Like showUpdateDialog, this posts POST_HOME_AD to mHandler; the popup, its stats and its
     * daily counter are handled there.
     */
    override fun showHomeAdPopup(data: PopupAdData?) {
        mHandler?.let {
            val message = it.obtainMessage()
            message.what = POST_HOME_AD
            message.obj = data
            it.sendMessage(message)
        }
    }

    /**
     * 首页统计
     */
    private fun statHomeOpen() {
        StatMap.stat(null, spm = "10041000")
    }

    override fun statPageStayTime(stayTime: Long?) {
        // Maps the current tab to its stat code; tabs 2 and 4 fall to the else branch.
        val spm = when (currentTabPosition) {
            0 -> "10041000"
            1 -> "10041004"
            3 -> "10041008"
            else -> ""
        }
        StatMap.statPage(spm, pageStay = stayTime)
    }

    /**
     * 弹框广告点击统计
     * @param adId Int?
     * @param showType String?
     * @param url String?
     */
    private fun statHomeWindowAdClick(adId: Int?, showType: String?, url: String?) {
        // The ad id, show type and url go into a JSON string sent with the click stat; null fields
        // are left out by JSONObject.put.
        val ext = JSONObject().put("adId", adId).put("showType", showType).put("url", url).toString()
        StatMap.stat(ext, spm = StatSpm.homeWindowAdClick)
    }

    /**
     * 弹框广告关闭统计
     */
    private fun statHomeWindowAdPass() {
        StatMap.stat(null, spm = StatSpm.homeWindowAdPass)
    }

    companion object {
        /**
         * Static, so it outlives one activity instance; -1 means no tab has been shown yet in this
         * process.
         */
        var LAST_POSITION = -1
        private const val DEFAULT_POSITION = 0
        private const val POST_UPDATE = 1
        private const val POST_HOME_AD = 2
        /**
         * Pending task set by startWithTask and read in onResume; static, so a task stored while
         * no HomeActivity exists runs on the next resume.
         */
        private var mTaskRun: Runnable? = null
        private var mTaskNeedLogin = false
        var coldStartExtra: NotificationExtra? = null

        /**
         * 启动Home并执行指定的任务
         */
        fun startWithTask(
            ctx: Context?,
            needLogin: Boolean = false,
            newTask: Boolean = true,
            pageName: String = "",
            task: Runnable?
        ) {
            LogUtils.i("Push-Static-Start-Home-->", "Has Context= ${ctx != null}")
            val context = ctx ?: BaseApp.obtain()?.applicationContext
            mTaskRun = task
            mTaskNeedLogin = needLogin
            if (!AppManager.isActivityExist(HomeActivity::class.java) && context != null) {
                val intent = Intent(context, HomeActivity::class.java)
                if (pageName.isNotEmpty()) {
                    intent.putExtra("home_current_page", pageName.toIntOrNull() ?: -1)
                }
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }

    init {
        // Both branches handle only data of the expected type and show nothing unless
        // activityStateOk holds when the message is handled; returning true marks every message as
        // handled.
        mHandler = Handler { msg ->
            when (msg.what) {
                POST_UPDATE -> {
                    val data: AppUpdateData? = if (msg.obj is AppUpdateData) {
                        msg.obj as AppUpdateData?
                    } else {
                        null
                    }
                    if (data != null && activityStateOk) {
                        val dialog = AppUpdateDialog(data, object : DialogListener {
                            override fun doDismiss() {
                                // Dismissing the update dialog requests the popup ad, so the ad
                                // comes after the update prompt.
                                homePresenter?.requestPopupAd()
                            }

                            override fun doEnter(dialog: Dialog?) {}
                        })
                        dialog.show(supportFragmentManager, "HomeUpdate")
                    }
                }
                POST_HOME_AD -> {
                    val data: PopupAdData? = if (msg.obj is PopupAdData) {
                        msg.obj as PopupAdData?
                    } else {
                        null
                    }

                    if (data != null && activityStateOk) {

                        val dialog = ViewDialog(this@HomeActivity)
                        val rootView: View =
                            LayoutInflater.from(this@HomeActivity).inflate(R.layout.dialog_home_ad, null)
                        rootView.findViewById<ImageView>(R.id.img_home_ad)?.let {
                            Glide.with(it)
                                .load(data.imgUrl)
                                .placeholder(null)
                                .error(R.drawable.img_error)
                                .into(it)
                        }
                        rootView.findViewById<ImageView>(R.id.img_home_ad)?.setOnClickListener {
                            // When showType is 494 a tap neither jumps nor closes the dialog, but
                            // the click stat below is still recorded.
                            if (data.showType == null || data.showType != 494) {
                                VDJumpUtil.jump(this@HomeActivity, data.showType, data.url, "HomeActivity")
                                dialog.hideDialog()
                            }
                            statHomeWindowAdClick(data.advertiseId, data.showType?.toString(), data.url)
                        }
                        rootView.findViewById<ImageView>(R.id.img_home_ad_close)?.setOnClickListener {
                            dialog.hideDialog()
                            statHomeWindowAdPass()
                        }

                        dialog.setDiyView(rootView)
                        dialog.setBackgroundColor(ColorUtils.getColor(R.color.trans_all))
                        dialog.build()

                        // 记录弹窗广告及每日弹出次数
                        SP.save("home_ad_id", data.advertiseId ?: 0)
                        SP.save("home_ad_show_time", System.currentTimeMillis())
                        val dailyDate = SP.getString("home_ad_daily_date")
                        // A stored date other than today restarts the count at 1 and saves today;
                        // on the same day a count of 2 becomes 3. The date uses the default
                        // locale's calendar as "yyyy-MM-dd".
                        val dailyFrequency = SP.getInt("home_ad_daily_frequency") ?: 0
                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val todayDate = sdf.format(Date(System.currentTimeMillis()))
                        val f = dailyDate != todayDate
                        if (f) {
                            SP.save("home_ad_daily_date", todayDate)
                        }
                        SP.save("home_ad_daily_frequency", if (f) 1 else dailyFrequency + 1)
                    }
                }
            }
            true
        }
        // Set again after the handler so the home title starts in the top style.
        isTopState = true
    }

    /**
     * 返回键需连按两次才回到桌面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed with a toast until ClickUtil.clickToQuitApp returns true; then the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!ClickUtil.clickToQuitApp()) {
                ToastUtils.showShort("再按一次回到桌面")
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and removing the listener stop bus events and IM callbacks from reaching
        // the destroyed activity.
        EventBus.getDefault().unregister(this)
        imEventListener?.let { TUIKit.removeIMEventListener(it) }
        mHandler = null
    }
}
