/*
 * Shows a paged list of purchase guide entries that the user can narrow by a typed search term or
 * by a category picked in an end-side drawer. Each trigger calls getPurchaseGuideList: the first
 * load in doLogic, pull to refresh, load more, the keyboard search key and a drawer pick. That
 * method reads the current input text and purchaseOneCategoryId and asks for 36 items per page. On
 * page 1 it either replaces the adapter data or switches to the empty view; on later pages it
 * appends. mPageNo is the shared state: triggers reset it to 1, and the success callback advances
 * it only while pages remain.
 */
package com.cynolia.android.ui.purchaseguide

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.PurchaseGuideRequest
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.PurchaseGuideResponse
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.view.PurchaseGuideEmptyView
import com.cynolia.android.view.PurchaseGuideSortDrawer
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.PurchaseGuideItem
import com.cynolia.common.view.InputView

class PurchaseGuideListActivity : BaseActivity() {

    /**
     * Page to request next. Refresh, keyboard search and drawer picks set it to 1, and the success
     * callback advances it only while it is below the server's pageCount.
     */
    private var mPageNo = 1
    /**
     * Layout id 0 is never inflated, because onCreateDefViewHolder builds a PurchaseGuideItem
     * itself.
     */
    private var mAdapter = object : BaseQuickAdapter<PurchaseItemData, BaseViewHolder>(0) {
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            // Every row is a new PurchaseGuideItem built from item_purchase_guide, which is why
            // convert can cast itemView to that type.
            return createBaseViewHolder(PurchaseGuideItem(mContext, R.layout.item_purchase_guide))
        }

        override fun convert(helper: BaseViewHolder?, item: PurchaseItemData?) {
            // The search box text is read when the row is bound. A row therefore gets whatever is
            // typed at that moment, which may differ from the text that fetched its page.
            var view = helper?.itemView
            (view as PurchaseGuideItem).mKeyword = findViewById<InputView>(R.id.inputContent).inputText
            view.update(item)
        }

    }

    /**
     * Category filter sent with each request. It is null until a keyboard search sets it to 0 or a
     * drawer pick sets the chosen categoryId.
     */
    private var purchaseOneCategoryId: Int? = null

    override fun loadView() {
        setContentView(R.layout.activity_purchase_guide_list)

        setTitleTextColor(R.color.color_fff)
        setLeftTextColor(R.color.color_fff)
        setRightTextColor(R.color.color_fff)
        setTitleBarBgColor(R.color.color_0066ff)

        BarUtils.setStatusBarLightMode(this, false)

        with(findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            this?.setEnableRefresh(true)
            this?.setOnRefreshListener {
                // Resetting to page 1 makes the success callback replace the list instead of
                // appending to it.
                mPageNo = 1
                getPurchaseGuideList()
            }
            this?.setRefreshFooter(SmartFooter(this@PurchaseGuideListActivity))
            this?.setOnLoadMoreListener {
                // Load more reuses mPageNo as the previous success left it, so it requests the
                // following page.
                getPurchaseGuideList()
            }
        }

        with(findViewById<RecyclerView>(R.id.recyclerView)) {
            if (this != null) {
                layoutManager = LinearLayoutManager(context)
                mAdapter.bindToRecyclerView(this)
            }
        }

        with(findViewById<InputView>(R.id.inputContent)) {
            // Only the IME search action runs a query, but returning true consumes every editor
            // action.
            this?.editText?.setOnEditorActionListener { _, actionId, _ ->
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    mPageNo = 1

                    // A keyboard search sets the category to 0 and replaces the drawer's selection
                    // with a new FilterCategoryBean built from a fixed label.
                    purchaseOneCategoryId = 0
                    getPurchaseGuideList()
                    KeyboardUtils.hideSoftInput(this@PurchaseGuideListActivity)
                    this@PurchaseGuideListActivity.findViewById<PurchaseGuideSortDrawer>(R.id.layoutDrawer)?.update(FilterCategoryBean("全部"))
                }
                true
            }
        }

        with(findViewById<PurchaseGuideSortDrawer>(R.id.layoutDrawer)) {
            this?.mOnSelectCallback = (object : PurchaseGuideSortDrawer.OnSelectCallback {
                override fun onCallback(bean: FilterCategoryBean) {
                    // A drawer pick keeps the typed text, because getPurchaseGuideList reads it
                    // again, swaps in the picked categoryId and closes the END drawer.
                    mPageNo = 1
                    purchaseOneCategoryId = bean.categoryId
                    getPurchaseGuideList()
                    this@PurchaseGuideListActivity.findViewById<DrawerLayout>(R.id.rootDrawer)?.closeDrawer(Gravity.END)
                }

            })
        }

        // Runs only while an EditText has focus. A keyboard height above 0 shows the searchShadow
        // overlay; a height of 0 hides it and clears focus from the field.
        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            var v = this@PurchaseGuideListActivity.currentFocus
            if (v is EditText) {
                if (height > 0) {
                    findViewById<View>(R.id.searchShadow)?.visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.searchShadow)?.visibility = View.GONE
                    v.clearFocus()
                }
            }
        }
    }

    override fun initId() {
        initTitleBar(getString(R.string.purchase_guide_text),
            getString(R.string.icon_app_left),
            getString(R.string.icon_app_more),
            R.color.trans_all)
        setExtraIconText(getString(R.string.icon_filter))
        setExtraIconTextColor(R.color.color_fff)
        // Hides the soft keyboard 200 ms after initId, posted on a Handler tied to the calling
        // thread's looper.
        Handler().postDelayed({
            KeyboardUtils.hideSoftInput(this)
        },200)

    }

    override fun clickEvent(view: View) {

    }

    override fun clickRight() {
        var dialog = SatelliteMenuDialog(directMsgCount)
        dialog.show(supportFragmentManager, "PurchaseGuideListActivity")
    }

    override fun clickExtra() {
        // The drawer is updated with null before the END drawer is opened.
        findViewById<PurchaseGuideSortDrawer>(R.id.layoutDrawer)?.update(null)
        findViewById<DrawerLayout>(R.id.rootDrawer)?.openDrawer(Gravity.END)
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        getNoReadCount()
    }

    override fun doLogic() {
        getPurchaseGuideList()
    }

    private fun getPurchaseGuideList(){

        var findContent = findViewById<InputView>(R.id.inputContent).inputText
        var request = PurchaseGuideRequest()
        // Arguments are page, 36 items per page, the current search text, 1, the category id and
        // an empty string. NewSearchResultActivity builds the same Param with page size 1 and its
        // category id in the last slot.
        request.requestAsync(PurchaseGuideRequest.Param(mPageNo,36,findContent ,1,purchaseOneCategoryId,""), object:
            BaseCallback<PurchaseGuideResponse>() {
            override fun onSuccess(response: PurchaseGuideResponse?, userCore: UserCore?) {
                // A response without data is ignored, leaving mPageNo and the list as they were.
                var data = response?.data?:return

                // Page 1 either hides the list and header for the empty view, filled from
                // selectedPurchaseList, or restores them and replaces the adapter data. An empty
                // later page adds nothing.
                if(mPageNo == 1) {
                    if (data.purchaseList.isNullOrEmpty()) {
                        findViewById<PurchaseGuideEmptyView>(R.id.emptyView).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                        findViewById<View>(R.id.header_bg).visibility = View.GONE

                        findViewById<PurchaseGuideEmptyView>(R.id.emptyView).update(data.selectedPurchaseList)
                    }else {

                        findViewById<PurchaseGuideEmptyView>(R.id.emptyView).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                        findViewById<View>(R.id.header_bg).visibility = View.VISIBLE

                        mAdapter.replaceData(data.purchaseList!!)
                    }
                }else {
                    if (!data.purchaseList.isNullOrEmpty()) {
                        mAdapter.addData(data.purchaseList!!)
                    }
                }

                // Example: with pageCount 3, the successes for pages 1 and 2 move mPageNo to 2 and
                // then 3. The page 3 success sets no-more-data and leaves mPageNo at 3. With
                // pageCount 0, page 1 already sets no-more-data.
                if(mPageNo >= data.pageCount){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }else {
                    mPageNo ++
                }
            }

        })
    }
}
