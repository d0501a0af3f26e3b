/*
 * Shows news categories as tabs above a ViewPager, with one BaseNewsFragment per category. doLogic
 * fetches the category list; on success the list builds the pages and tabs and is then written to
 * a local GreenDao table. On an empty or failed response the cached table is used instead, and if
 * that is also empty an empty-state view is shown. currentNewsType holds the selected category id:
 * the intent seeds it, saved state keeps it, it picks the first selected tab, and each tab
 * selection updates it, restyles the tab text and sends a stat event.
 */
package com.cynolia.android.ui.news

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.db.dbbean.NewsTabEntity
import com.cynolia.android.db.greendao.gen.NewsTabEntityDao
import com.cynolia.android.net.request.NewsTypeListRequest
import com.cynolia.android.net.response.NewsTypeItem
import com.cynolia.android.net.response.NewsTypeListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog

import org.json.JSONObject

class NewsListActivity : BaseActivity() {

    /**
     * Category id to select. It is set from the intent in initListener, changed by tab selection
     * and written out in onSaveInstanceState.
     */
    private var currentNewsType: Int? = DEFAULT_NEWS_TYPE
    private var firstNewsDetailId: Int? = DEFAULT_NEWS_TYPE
    private var firstNewsDetailTitle: String? = ""
    private var tabMaxOffset: Int = 0
    /**
     * Categories now shown. Index i matches page i and tab i, and the list is replaced whole by
     * the network or cache result.
     */
    private var newsTabList = ArrayList<NewsTypeItem>()
    /**
     * Rebuilt by initNewsView with one fragment per newsTabList entry, in the same order.
     */
    private var pageList = ArrayList<BaseNewsFragment>()

    override fun loadView() {
        setContentView(R.layout.activity_news_list)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null type is saved as DEFAULT_NEWS_TYPE because the Bundle stores a primitive int.
        outState.putInt(IntentConfig.NEWS_TYPE, currentNewsType ?: DEFAULT_NEWS_TYPE)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is absent, which equals DEFAULT_NEWS_TYPE.
        currentNewsType = savedInstanceState.getInt(IntentConfig.NEWS_TYPE)

        // Both lists are reset and the request is sent again, so tabs are rebuilt and the restored
        // category is selected again.
        newsTabList = ArrayList()
        pageList = ArrayList()
        requestNewsTabList()
    }

    override fun initListener() {
        val iconRight = getString(R.string.icon_app_more)
        val iconLeft = getString(R.string.icon_app_left)
        initTitleBar("热门看点", iconLeft, iconRight, R.color.trans_all)
        setTitleTextColor(R.color.color_fff)
        setLeftTextColor(R.color.color_fff)
        setRightTextColor(R.color.color_fff)
        setTitleBarBgColor(R.color.color_0066ff)

        intent?.let {
            // Missing extras fall back to DEFAULT_NEWS_TYPE. The title extra may be null.
            currentNewsType = it.getIntExtra(IntentConfig.NEWS_TYPE, DEFAULT_NEWS_TYPE)
            firstNewsDetailId =
                it.getIntExtra(IntentConfig.NEWS_DETAIL_ID, DEFAULT_NEWS_TYPE)
            firstNewsDetailTitle = it.getStringExtra(IntentConfig.NEWS_DETAIL_TITLE)
        }
        BarUtils.setStatusBarLightMode(this, false)
    }

    override fun doLogic() {
        requestNewsTabList()
    }

    override fun onResume() {
        super.onResume()
        getNoReadCount()
    }

    override fun clickRight() {
        val satelliteMenuDialog = SatelliteMenuDialog(BaseActivity.directMsgCount)
        satelliteMenuDialog.show(supportFragmentManager, "NewsListActivity")
    }

    override fun clickEvent(view: View) {
    }

    /**
     * Builds pages from newsTabList, attaches the adapter, binds the tabs and selects the tab for
     * currentNewsType. With fromCache true the list came from the cache and is not written back.
     */
    private fun initNewsView(fromCache: Boolean = false) {
        pageList.clear()
        newsTabList.forEach {
            pageList.add(BaseNewsFragment(it.categoryId))
        }
        findViewById<ViewPager>(R.id.vp_news)?.apply {
            // This return leaves initNewsView itself, not just apply, so tab setup, selection and
            // the cache write are all skipped.
            if (!activityStateOk) {
                return
            }
            // The adapter reads pageList and newsTabList on each call, so both lists must have the
            // same length and order.
            adapter = object :
                FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return pageList[position]
                }

                override fun getCount(): Int {
                    return pageList.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return newsTabList[position].categoryName
                }
            }
        }

        findViewById<TabLayout>(R.id.layout_tab_news)?.apply {
            setupWithViewPager(this@NewsListActivity.findViewById(R.id.vp_news))

            // Removes the tabs that setupWithViewPager built and adds one tab per category, so tab
            // positions equal newsTabList indexes.
            initNewsTab()

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {
                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                    updateTabTextView(p0, false)
                }

                override fun onTabSelected(p0: TabLayout.Tab?) {
                    var tabName = ""
                    // The tab position is mapped back into newsTabList to update currentNewsType.
                    // A null name is sent to the stat call as "".
                    p0?.position?.let { pos ->
                        currentNewsType = newsTabList[pos].categoryId
                        tabName = newsTabList[pos].categoryName ?: ""
                    }
                    updateTabTextView(p0, true)
                    statNewsTabChange(p0?.position, currentNewsType, tabName)
                }

            })
        }
        // Example: category ids [3, 7, 9] with currentNewsType 7 give index 1, which is then
        // selected. An id that is not in the list gives -1, and nothing is selected.
        val tabIndex = getTabIndex(currentNewsType)
        findViewById<TabLayout>(R.id.layout_tab_news)?.apply {
            if (tabIndex >= 0 && tabIndex <= tabCount) {
                getTabAt(tabIndex)?.select()
            }
        }
        if (!fromCache) {
            // Only lists fresh from the network replace the cache.
            replaceLocalDbCacheTab(newsTabList)
        }
    }

    /**
     * Gives each tab the news_tab layout, whose android.R.id.text1 view updateTabTextView styles.
     * The starting tab is styled here because the selection listener is added only after this
     * call.
     */
    private fun initNewsTab() {
        findViewById<TabLayout>(R.id.layout_tab_news)?.apply {
            removeAllTabs()
            newsTabList.forEach {
                this.addTab(this.newTab().setText(it.categoryName))
            }
            val tabCount = this.tabCount
            // With no categories, control goes to setNoTabErrorView. That method calls back into
            // initNewsView only when the cache is non-empty.
            if (tabCount <= 0) {
                setNoTabErrorView()
                LogUtils.i("News-No-Tab-> tabCount=0")
                return
            }
            (0 until tabCount).forEach {
                getTabAt(it)?.setCustomView(R.layout.news_tab)
            }
            val tabIndex = getTabIndex(currentNewsType)
            if (tabIndex >= 0) {
                updateTabTextView(findViewById<TabLayout>(R.id.layout_tab_news)?.getTabAt(tabIndex), true)
            }
        }
    }

    /**
     * A selected tab gets bold white text and others regular color_99ffffff. Nothing happens if
     * the tab, its custom view or its text view is missing.
     */
    private fun updateTabTextView(p0: TabLayout.Tab?, select: Boolean) {
        p0?.apply {
            customView?.findViewById<TextView>(android.R.id.text1)?.apply {
                typeface =
                    if (select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                setTextColor(
                    ColorUtils.getColor(
                        if (select) R.color.color_fff else R.color.color_99ffffff
                    )
                )
            }
        }
    }

    /**
     * The first matching index wins and -1 means no match. A null type matches only items whose
     * categoryId is null.
     */
    private fun getTabIndex(currentNewsType: Int?): Int {
        var tabIndex = -1
        newsTabList.forEachIndexed { index, newsTypeItem ->
            if (tabIndex < 0 && newsTypeItem.categoryId == currentNewsType) {
                tabIndex = index
            }
        }
        return tabIndex
    }

    private fun requestNewsTabList() {
        NewsTypeListRequest().requestAsync(null, object : BaseCallback<NewsTypeListResponse>(false) {
            override fun onSuccess(source: NewsTypeListResponse?, userCore: UserCore?) {
                // The list views are made visible first so an earlier empty state is cleared. They
                // are hidden again only if neither the response nor the cache has categories.
                findViewById<TabLayout>(R.id.layout_tab_news)?.visibility = View.VISIBLE
                findViewById<ViewPager>(R.id.vp_news)?.visibility = View.VISIBLE
                findViewById<View>(R.id.news_empty)?.visibility = View.GONE
                if (source?.data?.categorys.isNullOrEmpty()) {
                    setNoTabErrorView()
                    return
                }
                source?.data?.categorys?.apply {
                    // The response list becomes newsTabList directly and is then used to build the
                    // pages.
                    newsTabList = this
                    initNewsView(false)
                }
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                super.onException(exception, content)
                // A failed request uses the same cache fallback as an empty response.
                setNoTabErrorView()
            }
        })
    }

    /**
     * Falls back to the cached categories and passes fromCache true so they are not written again.
     * Only when the cache is empty does it show the empty-state image and text.
     */
    private fun setNoTabErrorView() {
        val localCache = getLocalDbCacheTab()
        if (localCache.isNotEmpty()) {
            newsTabList = localCache
            initNewsView(true)
        } else {
            findViewById<TabLayout>(R.id.layout_tab_news)?.visibility = View.GONE
            findViewById<ViewPager>(R.id.vp_news)?.visibility = View.GONE
            findViewById<View>(R.id.news_empty)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.lc_empty_img)?.setImageResource(R.mipmap.icon_msg_empty)
            findViewById<TextView>(R.id.lc_empty_desc)?.text = "暂无资讯"
        }
    }

    private fun getLocalDbCacheTab(): ArrayList<NewsTypeItem> {
        val dao: NewsTabEntityDao = GreenDaoManager.getDaoSession(this).newsTabEntityDao
        val tabList = ArrayList<NewsTypeItem>()
        dao.loadAll()?.forEach {
            // Cached rows with a negative type or an empty name are skipped.
            if (it.newsTabType >= 0 && it.newsTabName.isNotEmpty()) {
                tabList.add(NewsTypeItem(it.newsTabType, it.newsTabName))
            }
        }
        return tabList
    }

    private fun replaceLocalDbCacheTab(now: ArrayList<NewsTypeItem>?) {
        now?.apply {
            val dao: NewsTabEntityDao = GreenDaoManager.getDaoSession(this@NewsListActivity).newsTabEntityDao
            // All rows are deleted before inserting, so the table always holds exactly the latest
            // valid list. A null categoryId counts as -1 and that item is dropped, as is one with
            // a null or empty name.
            dao.deleteAll()
            this.forEach {
                if ((it.categoryId ?: -1) >= 0 && !it.categoryName.isNullOrEmpty()) {
                    dao.insert(NewsTabEntity().apply {
                        newsTabType = it.categoryId ?: 0
                        newsTabName = it.categoryName
                    })
                }
            }
        }

    }

    override fun statPageStayTime(stayTime: Long?) {
        StatMap.statPage("10041016", null, stayTime, 0)
    }

    private fun statNewsTabChange(position: Int?, newsTabId: Int?, newsTabName: String) {
        // The stat payload is a JSON string with the category id and name.
        StatMap.stat(
            JSONObject().put("id", newsTabId).put("name", newsTabName).toString(), 0,
            StatSpm.newsListTab, null, null, null, null
        )
    }

    companion object {
        const val DEFAULT_NEWS_TYPE = 0
    }
}
