/*
 * Shows the dealer college as a row of course-category tabs over a ViewPager, with one
 * BaseCollegeFragment per category. The tab list comes from CollegeTypeListRequest. A good
 * response builds the pager and tabs, selects a tab and writes the list to the local database; an
 * empty or failed response falls back to that cached list, or to an empty view when the cache is
 * empty too. Course opens arrive as GooseDetailOpenEvent over EventBus. They need a login and a
 * token pair from GooseSyncUserRequest, which is kept in fields, before CollegeDetailActivity
 * starts.
 */
package com.cynolia.android.ui.college

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.db.dbbean.CollegeTabEntity
import com.cynolia.android.eventbus.GooseDetailOpenEvent
import com.cynolia.android.net.request.CollegeTypeListRequest
import com.cynolia.android.net.request.GooseSyncUserRequest
import com.cynolia.android.net.response.CollegeTypeItem
import com.cynolia.android.net.response.CollegeTypeListResponse
import com.cynolia.android.net.response.GooseSyncUserResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**商学院页面*/
class CollegeListActivity : BaseActivity() {
    /**
     * Holds a categoryId, not a tab position: it is updated in onTabSelected, turned into a
     * position by getTabIndex and saved across recreation.
     */
    private var currentCollegeType: Int? = DEFAULT_COLLEGE_TYPE//当前tab
    private var firstCollegeDetailId: Int? = 0//首次加载条目
    private var firstCollegeDetailTitle: String? = ""//首次加载条目

    private var collegeTabList = ArrayList<CollegeTypeItem>()
    private var pageList = ArrayList<BaseCollegeFragment>()
    /**
     * Filled by gooseSyncUser; once both key and value are non-empty, later course opens reuse
     * them without a new sync request.
     */
    private var mTokenKey = ""//可以跳转详情必要token
    private var mTokenValue = ""//可以跳转详情必要token
    override fun loadView() {
        setContentView(R.layout.activity_college_list)
    }

    private var tabMaxOffset = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null type is saved as DEFAULT_COLLEGE_TYPE, so the Bundle always holds an Int.
        outState.putInt("college_type", currentCollegeType ?: DEFAULT_COLLEGE_TYPE)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is missing, which equals DEFAULT_COLLEGE_TYPE.
        currentCollegeType = savedInstanceState.getInt("college_type")
        // The lists are replaced and the tabs requested again, so the rebuilt pager selects the
        // restored type.
        collegeTabList = arrayListOf()
        pageList = ArrayList()
        requestCollegeTabList()

    }

    override fun initListener() {
        // Paired with unregister in onDestroy; without it prepareCollegeDetail never receives
        // course-open events.
        EventBus.getDefault().register(this)
        val leftIcon = getString(R.string.icon_app_left)
        initTitleBar("经销商商学院", leftIcon, getString(R.string.icon_app_more), R.color.color_fff)
        intent?.let {
            currentCollegeType = it.getIntExtra("college_type", DEFAULT_COLLEGE_TYPE)
            firstCollegeDetailId = it.getIntExtra("college_detail_id", 0)
            firstCollegeDetailTitle = it.getStringExtra("college_detail_title")
            // Left at -1 when the extra is absent; initCollegeView only moves the pager when some
            // tab has an equal categoryId.
            mCategoryId = intent.getIntExtra(CATEGORY_ID, -1)
        }
    }

    override fun onResume() {
        super.onResume()
        getNoReadCount()
    }

    override fun doLogic() {
        //请求Tab
        requestCollegeTabList()
    }

    override fun clickEvent(view: View) {

    }

    override fun clickLeft() {
        super.clickLeft()
        StatMap.stat("", spm = StatSpm.collegeListBack)
    }

    override fun clickRight() {
        SatelliteMenuDialog(directMsgCount).show(supportFragmentManager,"CollegeListActivity")
    }

    private var mCategoryId = -1

    /**
     * isTabCache is true when the tabs were read from the local database, so they are not written
     * back to it.
     */
    private fun initCollegeView(isTabCache: Boolean = false) {
        val tabs = collegeTabList
        // Pages are cleared first because this method can run more than once, for example after a
        // cache fallback, and the adapter reads pageList directly.
        pageList.clear()
        tabs.forEachIndexed { _, item ->
            pageList.add(BaseCollegeFragment(item.categoryId))
        }
        //选择页面
        val vpShow: ViewPager? = findViewById(R.id.vp_college)
        vpShow?.let {
            // This return leaves initCollegeView as a whole, so no tabs are wired and nothing is
            // cached while activityStateOk is false.
            if (!activityStateOk) return
            // getCount and getPageTitle read pageList and collegeTabList live, so the two lists
            // must keep the same size. With this behavior only the visible fragment is resumed.
            it.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int = pageList.size
                override fun getPageTitle(position: Int): CharSequence? {
                    return collegeTabList[position].categoryName
                }
                override fun getItem(position: Int): Fragment {
                    return pageList[position]
                }
            }
        }

        //选择按钮
        val tableToolLayout: TabLayout? = findViewById(R.id.layout_tab_college)
        tableToolLayout?.let {
            //完成关联
            it.clearOnTabSelectedListeners()
            // setupWithViewPager fills tabs from the adapter titles; initCollegeTab then replaces
            // them with tabs that use the custom layout.
            tableToolLayout.setupWithViewPager(findViewById(R.id.vp_college))
            //增加视图
            initCollegeTab()
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    updateTabTextView(tab, false)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tabName = tab?.position?.let {
                        val position = it
                        // Keeps the saved state and later getTabIndex calls in line with the tab
                        // the user picked.
                        currentCollegeType = collegeTabList[position].categoryId
                        return@let collegeTabList[position].categoryName ?: ""
                    } ?: let { "" }
                    //设置tab选中样式
                    updateTabTextView(tab, true)
                    //tab切换埋点
                    statCollegeTabChange(tab?.position, currentCollegeType, tabName)
                }
            })
        }
        //设置默认选中的TAB
        val defaultIndex = getTabIndex(currentCollegeType)

        //选中tab
        val collegeTabLayout: TabLayout? = findViewById(R.id.layout_tab_college)
        collegeTabLayout?.let {
            // An index equal to tabCount passes this check, but getTabAt then returns null and the
            // safe call skips select.
            if (defaultIndex < 0 || defaultIndex > it.tabCount) {
                return@let
            }
            it.getTabAt(defaultIndex)?.select()
        }

        if (!isTabCache) {
            // Only tabs from a fresh server response replace the cache.
            replaceLocalDbCacheTab(collegeTabList)
        }

        findViewById<ViewPager>(R.id.vp_college)?.run {
            // This runs after the tab selection above, so the page picked by mCategoryId decides
            // the final position; with no matching categoryId (for example the default -1) the
            // position selected above is kept.
            if (collegeTabList.any { item -> item.categoryId == mCategoryId }) {
                // Runs after the tab selection above, so the category from the intent wins.
                // Example: tabs with ids 3, 7, 9 and mCategoryId 7 give currentItem 1, even if
                // currentCollegeType pointed at tab 0.
                currentItem  =getPositionByCategoryId()
            }
        }
    }

    /**
     * categoryId转position
     */
    private fun getPositionByCategoryId(): Int {
        // Returns the first matching position, or 0 when none matches; the caller checks with any
        // first.
        var result = 0
        for (position in 0 until collegeTabList.size) {
            val item = collegeTabList[position]
            if (item?.run { mCategoryId == categoryId } == true) {
                result = position
                break
            }
        }
        return result
    }

    /**
     * 添加Tab view
     */
    private fun initCollegeTab() {
        //增加视图
        val collegeTabLayout: TabLayout? = findViewById(R.id.layout_tab_college)
        collegeTabLayout?.let {
            // Tabs are removed and re-added from collegeTabList, one per item, labelled with
            // categoryName.
            it.removeAllTabs()
            collegeTabList.forEach { item ->
                it.addTab(it.newTab().setText(item.categoryName))
            }
            // With no tabs it falls back to the cache or empty view, and this return leaves only
            // initCollegeTab; initCollegeView carries on.
            if (it.tabCount <= 0) {
                setNoTabErrorView()
                LogUtils.i("College-No-Tab-> tabCount=0")
                return
            }

            (0 until it.tabCount).forEach { tabIndex ->
                it.getTabAt(tabIndex)?.apply {
                    // TabLayout writes the tab text into a TextView with id android.R.id.text1
                    // inside a custom view, which updateTabTextView then finds.
                    setCustomView(R.layout.college_tab)
                }
            }
            //设置默认选中的TAB
            val defaultIndex = getTabIndex(currentCollegeType)
            // The default tab is made bold by hand here because no selection listener is attached
            // yet.
            if (defaultIndex >= 0) {
                val temp: TabLayout? = findViewById(R.id.layout_tab_college)
                val tab = temp?.getTabAt(defaultIndex)
                updateTabTextView(tab, true)
            }
        }

    }

    /**
     * 切换Tab加载粗体
     */
    private fun updateTabTextView(tab: TabLayout.Tab?, isSelect: Boolean) {
        tab?.let {
            // Does nothing when the tab has no custom view or the layout lacks android.R.id.text1.
            val tv_tab = it.customView?.findViewById<TextView>(android.R.id.text1)
            tv_tab?.let { tv ->
                tv.typeface = if (isSelect) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }

    /**
     * 获取Tab位置
     */
    private fun getTabIndex(categoryId: Int?): Int {
        // Finds the first item with the categoryId and returns its position, or -1 when none
        // matches.
        val index = collegeTabList.indexOf(collegeTabList.find { item -> item.categoryId == categoryId })
        return index
    }

    /**
     * 请求经销商商学院Tab列表
     */
    private fun requestCollegeTabList() {
        CollegeTypeListRequest().requestAsync(null, object : BaseCallback<CollegeTypeListResponse>(false) {
            override fun onSuccess(response: CollegeTypeListResponse?, userCore: UserCore?) {
                //需要在开始时先初始化view
                findViewById<TabLayout>(R.id.layout_tab_college)?.visibility = View.VISIBLE
                findViewById<ViewPager>(R.id.vp_college)?.visibility = View.VISIBLE
                findViewById<View>(R.id.college_empty)?.visibility = View.GONE
                // An empty list falls back to cached tabs; a null response or null data matches
                // neither branch and leaves the current tabs as they are.
                if (response?.data?.isEmpty() == true) {
                    setNoTabErrorView()
                    return
                }
                (response?.data)?.let {
                    collegeTabList = it
                    initCollegeView()
                }
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                super.onException(exception, content)
                // A failed request uses the same fallback as an empty list.
                setNoTabErrorView()
            }
        })
    }

    /**
     * 鹅详情页同步用户登录态
     */
    private fun gooseSyncUser(courseId: Int?, courseLink: String?) {
        // Paired with hideLoading in onLoadEnd.
        showLoading()
        GooseSyncUserRequest().requestAsync(null, object : BaseCallback<GooseSyncUserResponse>() {
            override fun onSuccess(response: GooseSyncUserResponse?, userCore: UserCore?) {
                // Missing values become empty strings, which jumpToCourseDetail rejects with a
                // toast.
                mTokenKey = response?.data?.tokenKey.orEmpty()
                mTokenValue = response?.data?.tokenValue.orEmpty()

                jumpToCourseDetail(courseId, courseLink, mTokenKey, mTokenValue)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }

        })
    }

    /**
     * 无课程或者Tab异常时，报错处理
     */
    private fun setNoTabErrorView() {
        // Cached tabs are rebuilt with isTabCache true so they are not written back to the
        // database.
        val cacheTabList = getLocalDbCacheTab()
        if (cacheTabList.isNotEmpty()) {
            collegeTabList = cacheTabList
            initCollegeView(true)
        } else {
            //缓存TAB为空，展示无课程异常视图
            findViewById<TabLayout>(R.id.layout_tab_college)?.visibility = View.GONE
            findViewById<ViewPager>(R.id.vp_college)?.visibility = View.GONE
            findViewById<View>(R.id.college_empty)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.lc_empty_img)?.setImageResource(R.drawable.ic_college_empty)
            findViewById<TextView>(R.id.lc_empty_desc)?.text = "暂无课程"
        }
    }

    //region 本地Tab数据加载


    /**
     * 获取本地缓存的Tab列表
     */
    private fun getLocalDbCacheTab(): ArrayList<CollegeTypeItem> {
        val collegeTabEntityDao = GreenDaoManager.getDaoSession(this).collegeTabEntityDao
        val tabList = ArrayList<CollegeTypeItem>()
        collegeTabEntityDao.loadAll()?.forEach {
            // Rows with a negative type or an empty name are skipped, matching the filter used
            // when writing.
            if (it.collegeTabType >= 0 && it.collegeTabName.isNotEmpty()) {
                tabList.add(CollegeTypeItem(it.collegeTabType, it.collegeTabName))
            }
        }
        return tabList
    }

    /**
     * 缓存经销商学院Tab到本地数据库
     */
    private fun replaceLocalDbCacheTab(tabList: ArrayList<CollegeTypeItem>?) {
        tabList?.let {
            val collegeTabEntityDao = GreenDaoManager.getDaoSession(this).collegeTabEntityDao
            try {
                // A delete failure is only logged; the inserts below still run.
                collegeTabEntityDao.deleteAll()
            } catch (e: Exception) {
                LogUtils.e("College-SQL-Error-->", e.message)
            }
            tabList.forEach { item ->
                if ((item?.categoryId ?: -1) >= 0 && item?.categoryName?.isNotEmpty() == true) {
                    collegeTabEntityDao.insert(CollegeTabEntity().apply {
                        collegeTabType = item.categoryId ?: 0
                        collegeTabName = item.categoryName
                    })
                }
            }
        }
    }

    //endregion

    //region EventBus
    @Subscribe
    public fun prepareCollegeDetail(event: GooseDetailOpenEvent) {
        //判断登录态，同步至gooselive
        val hasLogin = hasLogin()
        // Logged-in users with a stored token pair jump at once; logged-in users without one sync
        // first; everyone else is sent to login.
        if (hasLogin) {
            if (mTokenKey.isNotEmpty() && mTokenValue.isNotEmpty()) {
                jumpToCourseDetail(event.courseId, event.courseLink, mTokenKey, mTokenValue)
            } else {
                gooseSyncUser(event.courseId, event.courseLink)
            }
        } else {
            // When LoginManager runs the stored runnable, it calls this method again after 300 ms
            // with a copy of the event, so the login and token checks repeat.
            LoginManager.setRunnable {
                Handler().postDelayed(
                    {
                        prepareCollegeDetail(
                            GooseDetailOpenEvent(
                                event.courseId,
                                event.courseLink
                            )
                        )
                    },
                    300
                )
            }
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .putExtra("login_page_from", "CollegeListActivity")
            )
        }
    }

    /**
     * 跳转详情页
     */
    private fun jumpToCourseDetail(courseId: Int?, courseLink: String?, tokenKey: String?, tokenValue: String?) {
        // Only empty strings stop the jump here; a null key or value passes this check.
        if (tokenKey?.isEmpty() == true || tokenValue?.isEmpty() == true) {
            ToastUtils.showShort("服务器正忙，请稍后再试")
            return
        }
        val intent = Intent(this, CollegeDetailActivity::class.java)
        // The course id, token pair and link are passed to CollegeDetailActivity as extras.
        intent.putExtra("college_detail_id", courseId)
        intent.putExtra("college_token_key", tokenKey)
        intent.putExtra("college_token_value", tokenValue)
        intent.putExtra("college_detail_link", courseLink)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    //endregion

    //region 页面数据埋点
    override fun statPageStayTime(time: Long?) {
        // Reports the time spent on the page under a fixed page code.
        StatMap.statPage("10041018", pageStay = time)
    }

    /**
     * tab切换埋点
     */
    private fun statCollegeTabChange(index: Int?, value: Int?, categoryName: String?) {
        // The stat payload holds the categoryId as tabId and the tab label as tabName.
        val tabJson = JSONObject()
        tabJson.put("tabId", value)
        tabJson.put("tabName", categoryName)
        StatMap.stat(tabJson.toString(), spm = StatSpm.collegeListTab)
    }

    //endregion

    companion object {
        /**
         * Equals the value Bundle.getInt returns for a missing key.
         */
        const val DEFAULT_COLLEGE_TYPE = 0
    }
}

/**
 * Intent extra key for the categoryId whose tab the pager opens on.
 */
const val CATEGORY_ID = "categoryId"
