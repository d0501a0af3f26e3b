/*
 * Shows service tags as a TabLayout above a RecyclerView, where each tag adds one header row
 * (itemType 1) followed by its child rows (itemType 0). handleResponse builds the tabs, mTagNames
 * and mTagToPositionMap in one pass, so a tab's index, its name's index and its header's adapter
 * position line up. The two views stay in sync in both directions: selecting a tab scrolls the
 * list to that tag's header, and dragging the list selects the tab of the first visible row's
 * parent tag. mIsScrolling keeps the two paths apart, so a tab that the scroll listener selects
 * does not scroll the list back.
 */
package com.cynolia.android.ui.goods.servicetag

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.ServiceTagsRequest
import com.cynolia.android.net.response.AllServiceTagsResponse
import com.cynolia.android.net.response.ServiceTagList
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.webview.X5WebViewActivity

/**
 * 服务标签页
 */
class VDServiceActivity : BaseActivity() {

    private var mAdapter: VDServiceAdapter? = null

    private var mLinearLayoutManager: LinearLayoutManager? = null

    /**
     * Tag names in tab order; index i matches tab i, which onScrolled relies on.
     */
    private val mTagNames = ArrayList<String?>()

    /**
     * Maps a tag name to the adapter position of that tag's header row.
     */
    private val mTagToPositionMap = HashMap<String?, Int>()

    /**
     * True from the start of a user drag until the list is idle again, including any fling that
     * follows the drag.
     */
    private var mIsScrolling = false

    // 当前选中的标签索引
    private var currentPos = 0

    // 上一个选中的标签索引
    private var lastPos = 0

    override fun loadView() {
        setContentView(R.layout.activity_vd_service)
    }

    override fun initListener() {
        findViewById<TabLayout>(R.id.serviceTagsTl)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentPos = tab?.position ?: 0
                // Skipped during a user drag, because then onScrolled selected the tab and the
                // list is already where the user put it.
                if (!mIsScrolling) {
                    val title = tab?.text?.toString()
                    // An unknown title gives -1, which falls back to the top of the list.
                    val position = mTagToPositionMap[title] ?: -1
                    smoothScrollToPosition(if (position >= 0) position else 0)
                }
                // Updated after the scroll, so smoothScrollToPosition can compare the new tab
                // index with the previous one.
                lastPos = currentPos
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun smoothScrollToPosition(itemPosition: Int) {

        runOnUiThread {

            val firstItem = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: 0
            val lastItem = mLinearLayoutManager?.findLastVisibleItemPosition() ?: 0

            // The target is at or above the first visible row; the list scrolls only when moving
            // to an earlier tab.
            if (itemPosition <= firstItem) {
                if (currentPos < lastPos) {
                    findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(itemPosition)
                }
            } else if (itemPosition in firstItem..lastItem) {
                val movePos = itemPosition - firstItem
                val top = findViewById<RecyclerView>(R.id.recyclerView).getChildAt(movePos).top
                findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, top)
            } else {
                // The target is below the visible rows.
                findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(itemPosition)
            }
        }
    }

    override fun doLogic() {
        initTitleBar(
            "星禾服务",
            getString(R.string.icon_app_left),
            getString(R.string.icon_app_more),
            R.color.color_fff
        )
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            mLinearLayoutManager = LinearLayoutManager(it.context)
            it.layoutManager = mLinearLayoutManager
            // This listener selects tabs while the user scrolls.
            it.addOnScrollListener(scrollListener)
        }
        mAdapter = VDServiceAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        mAdapter?.setOnItemClickListener { _, _, position ->
            val bean = mAdapter?.data?.get(position)
            // Only rows with itemType == 0 and a categoryId open a page, at WEB_BASE_URL +
            // categoryId.
            if (bean != null && bean.itemType == 0 && bean.categoryId != null) {
                val intent = Intent(this, X5WebViewActivity::class.java)
                intent.putExtra(
                    "web_view_url",
                    VDConfig.WEB_BASE_URL + bean.categoryId
                )
                startActivity(intent)
            }
        }

        // Tabs and rows are filled only when this request succeeds.
        getAllServiceTags()
    }

    override fun clickEvent(view: View) {
    }

    override fun onResume() {
        super.onResume()
        getNoReadCount()
    }

    override fun clickRight() {
        SatelliteMenuDialog(directMsgCount).show(supportFragmentManager, "ServiceTagsGo")
    }

    /**
     * 获取所有服务标签
     */
    private fun getAllServiceTags() {
        ServiceTagsRequest().requestAsync(Any(), object : BaseCallback<AllServiceTagsResponse>() {

            override fun onSuccess(t: AllServiceTagsResponse?, userCore: UserCore?) {
                handleResponse(t)
            }
        })
    }

    private fun handleResponse(t: AllServiceTagsResponse?) {
        // A null response or null data leaves the tabs and the list unchanged.
        t?.data?.let {
            val list = ArrayList<ServiceTagList?>()
            for (tags in it) {
                initTabs(tags?.serviceTagName)
                mTagNames.add(tags?.serviceTagName)
                // For a repeated name the first header's position is kept, but the tabs and
                // mTagNames still get one entry per tag.
                if (!mTagToPositionMap.containsKey(tags?.serviceTagName)) {
                    // list.size before the add is the header's adapter position.
                    mTagToPositionMap[tags?.serviceTagName] = list.size
                }

                list.add(
                    ServiceTagList(
                        "",
                        "",
                        "",
                        tags?.resId,
                        "",
                        tags?.serviceTagName,
                        tags?.icon,
                        1
                    )
                )
                val childList = tags?.serviceTagList
                // Each child is marked in place with its parent's name and icon and itemType 0.
                // onScrolled maps a child back to its tab through serviceParentTagName.
                childList?.forEach { list ->
                    list?.serviceParentTagName = tags.serviceTagName
                    list?.serviceParentIconName = tags.icon
                    list?.itemType = 0
                }
                childList?.let { it2 -> list.addAll(it2) }
            }
            // Replaces the adapter's data in one step once every tag has been processed.
            mAdapter?.replaceData(list)
        }
    }

    /**
     * 初始化标签Table
     */
    private fun initTabs(tabTitle: String?) {
        // Appends one tab per call, in response order.
        findViewById<TabLayout>(R.id.serviceTagsTl).addTab(findViewById<TabLayout>(R.id.serviceTagsTl).newTab().setText(tabTitle))
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // SETTLING is not handled, so after a drag mIsScrolling stays true until the list is
            // idle.
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    mIsScrolling = false
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    mIsScrolling = true
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstPos = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: 0

            // The first visible row's serviceParentTagName picks the tab; a name not found in
            // mTagNames gives -1 and leaves the selection unchanged.
            val bean = mAdapter?.data?.get(firstPos)

            val pName = bean?.serviceParentTagName

            val position = mTagNames.indexOf(pName)

            // Acts only during user scrolling. Scrolls started by a tab selection keep
            // mIsScrolling false and so do not select tabs again.
            if (mIsScrolling && position >= 0) {
                findViewById<TabLayout>(R.id.serviceTagsTl)?.getTabAt(position)?.select()
            }

        }
    }
}
