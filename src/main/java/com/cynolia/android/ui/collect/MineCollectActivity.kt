/*
 * Shows the user's collected goods as a paged, pull-to-refresh list that can be narrowed by a
 * category popup and three on/off filter flags, and lets the user cancel collections one at a time
 * by long press or in bulk through an edit mode. Every list load goes through getCollectGoodList,
 * which sends the current filters with mPageNo and applies the reply to mGoodsAdapter; a sequence
 * counter makes only the newest reply count. Filter state lives in the m-prefixed fields, which
 * the click handlers and both adapters read and write, so changing a filter means updating the
 * field, recolouring its header view and calling getCollectGoodListAgain. Selection is a set of
 * SKU numbers in mSelectedGoodList, shared by item binding, the select-all box, the count label
 * and the cancel request. doLogic starts the screen by loading categories and the first page with
 * every filter off.
 */
package com.cynolia.android.ui.collect

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.zhouwei.library.CustomPopWindow
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.AddressManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.CollectCategoryListRequest
import com.cynolia.android.net.request.CollectGoodListRequest
import com.cynolia.android.net.request.CollectIsCancelRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CollectCategoryData
import com.cynolia.android.net.response.CollectCategoryListResponse
import com.cynolia.android.net.response.CollectGoodListResponse
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.view.MaxHeightRecyclerView
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.empty.EmptyView
import com.cynolia.android.view.product.CollectProductItem

class MineCollectActivity : BaseActivity() {
    private var mEmptyView: EmptyView? = null
    /**
     * Category sent with each list request; 0 equals ALL_COLLECT_PRODUCT and the synthetic first
     * entry added in getCategoryList, so 0 means no category filter.
     */
    private var mSelectCategoryId = 0
    /**
     * 0/1 flag sent as a list request parameter and toggled by sevenItemTv; 1 also turns that
     * header text blue.
     */
    private var mIsSeven = 0
    private var mIsTeachLearn = 0//1表示当前类型被选中
    /**
     * 0/1 flag toggled by exchangeItemTv and sent with each list request, like mIsSeven.
     */
    private var mIsLightningChange = 0
    /**
     * Read by item binding to show checkboxes and by the item click to block opening the goods
     * detail page while editing.
     */
    private var mIsEditState = false
    /**
     * Raised by one for each list request; a reply is applied only if its captured number still
     * equals this value. Example: a refresh sends request 3, then a filter tap sends 4; if reply 3
     * arrives after 4 was sent, it is dropped.
     */
    private var mListRequestSeq = 0

    /**
     * Built once on the first category tap and reused afterwards; handleListView and the category
     * adapter dismiss it.
     */
    var mSortPopWindow: CustomPopWindow? = null
    /**
     * Category list from the server with the all-goods entry inserted at index 0; stays null until
     * getCategoryList succeeds.
     */
    private var mCategoryList: ArrayList<CollectCategoryData>? = null
    /**
     * SKU numbers of ticked goods. As a set it ignores duplicate adds, and binding reads it to
     * restore each checkbox, so ticks survive rebinding and scrolling.
     */
    private val mSelectedGoodList = HashSet<String>()

    @JvmField
    var mPageNo = 1
    /**
     * Same value as the id of the synthetic first category entry, so choosing that entry clears
     * the category filter.
     */
    private val ALL_COLLECT_PRODUCT = 0

    /**
     * Wires the refresh layout, the empty view and the goods list. Data loading starts later, in
     * doLogic.
     */
    override fun loadView() {
        setContentView(R.layout.activity_mine_collect)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setEnableRefresh(true)
            setOnRefreshListener {
                // Pull-to-refresh restarts from page 1; load-more below does not reset, because
                // the last successful reply already advanced mPageNo to the next page.
                mPageNo = 1
                getCollectGoodList(
                    mSelectCategoryId,
                    mIsSeven,
                    mIsTeachLearn,
                    mIsLightningChange
                )
            }
            setRefreshFooter(SmartFooter(this@MineCollectActivity))//自定义上拉下拉刷新
            setOnLoadMoreListener {
                getCollectGoodList(
                    mSelectCategoryId,
                    mIsSeven,
                    mIsTeachLearn,
                    mIsLightningChange
                )
            }
        }
        // Starts with the tip shown when filters find nothing; getCollectGoodList swaps the tip
        // and button when the user has no collections at all.
        mEmptyView = EmptyView(this@MineCollectActivity).apply {
            setEmptyIcon(R.mipmap.goods_lose)
            setEmptyTip(R.string.no_collect_shopping_text)
            setBackground(R.color.bg_window)
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            // A transparent divider used only as spacing, also added after the last item.
            addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_10)
                    .showLastDivider()
                    .build()
            )
            // Binding the adapter to this RecyclerView lets it display the empty view set later
            // through setEmptyView.
            mGoodsAdapter.bindToRecyclerView(this)
        }
    }

    /**
     * Target of the empty view's browse-all button: turns the category and all three flags off,
     * paints their header views back to the unselected colour, redraws the category chips so the
     * all-goods entry is highlighted, then reloads from page 1 with no filters.
     */
    private fun browseAllCollect() {
        findViewById<TextView>(R.id.sortItemTv)?.apply {
            text = "分类"
        }
        findViewById<TextView>(R.id.sortItemTv).apply {
            setTextColor(
                ContextCompat.getColor(this@MineCollectActivity, R.color.color_000)
            )
        }
        findViewById<TextView>(R.id.sortIconTv)?.setTextColor(
            ContextCompat.getColor(this@MineCollectActivity, R.color.color_000)
        )
        mSelectCategoryId = ALL_COLLECT_PRODUCT
        findViewById<TextView>(R.id.sevenItemTv)?.apply {
            setTextColor(
                ContextCompat.getColor(this@MineCollectActivity, R.color.color_000)
            )
        }
        mIsSeven = 0
        findViewById<TextView>(R.id.helpItemTv)?.apply {
            setTextColor(
                ContextCompat.getColor(this@MineCollectActivity, R.color.color_000)
            )
        }
        mIsTeachLearn = 0
        findViewById<TextView>(R.id.exchangeItemTv)?.apply {
            setTextColor(
                ContextCompat.getColor(this@MineCollectActivity, R.color.color_000)
            )
        }
        mIsLightningChange = 0
        // The category adapter compares each item with mSelectCategoryId, so a full redraw is
        // needed to move the highlight.
        mCategoryListAdapter.notifyDataSetChanged()
        getCollectGoodListAgain()
    }

    /**
     * Toggles edit mode. The branch tests the state before the flip at the end, so the first
     * branch leaves edit mode and the second enters it.
     */
    override fun clickRight() {
        if (mIsEditState) {
            findViewById<LinearLayout>(R.id.bottomEditLayout)?.visibility = View.GONE
            setRightText(getString(R.string.edit_text))
            // Leaving edit mode keeps mSelectedGoodList as it is; only the label is refreshed from
            // its current size.
            setCollectedCount(mSelectedGoodList.size)
            mEmptyView?.showNavigationTv(true)
        } else {
            // The bottom bar is shown only when there are goods to select; an empty list keeps it
            // hidden.
            if (!mGoodsAdapter.data.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.bottomEditLayout).visibility = View.VISIBLE
            }
            setRightText(getString(R.string.complete_text))
            // Hides the empty view's button while editing so it cannot be tapped; leaving edit
            // mode shows it again.
            mEmptyView?.showNavigationTv(false)
        }
        mIsEditState = !mIsEditState
        // Every row rebinds with the new mIsEditState, which shows or hides the checkboxes.
        mGoodsAdapter.notifyDataSetChanged()
    }

    /**
     * Header views route to clickEvent through this; the goods adapter and the select-all box get
     * their own listeners.
     */
    override fun initListener() {
        findViewById<LinearLayout>(R.id.sortItemLayout)?.setOnClickListener(this)
        findViewById<TextView>(R.id.sevenItemTv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.helpItemTv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.exchangeItemTv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.cancelCollectTv)?.setOnClickListener(this)
        mGoodsAdapter.let { adapter ->
            adapter?.setOnItemLongClickListener { _, _, position ->
                adapter.data[position]?.skuNo?.apply {
                    // Long press cancels just this one item, so a new one-element set is passed
                    // and mSelectedGoodList is left untouched. Returning true consumes the long
                    // press.
                    val skuNo = HashSet<String>()
                    skuNo.add(this)
                    showCancelCollectDialog(skuNo)
                }
                true
            }
            // The only child view registered in convert is the row's checkbox, which is why the
            // clicked view is cast to AppCompatCheckBox.
            adapter?.setOnItemChildClickListener { _, view, position ->
                if ((view as AppCompatCheckBox).isChecked) {
                    adapter.getItem(position)?.skuNo?.apply {
                        mSelectedGoodList.add(this)
                    }
                } else {
                    adapter.getItem(position)?.skuNo?.apply {
                        mSelectedGoodList.remove(this)
                    }
                }
                // Select-all is shown ticked only when every loaded item is selected. Example: 20
                // loaded and 20 ticked gives ticked; unticking one gives 19 of 20, so it is
                // cleared.
                findViewById<AppCompatCheckBox>(R.id.selectAllGoodsCbx).isChecked =
                    (mGoodsAdapter.data.size == mSelectedGoodList.size)
                setCollectedCount(mSelectedGoodList.size)
            }
        }
        // The box has already toggled when this runs, so isChecked is the new state. Checking adds
        // every loaded SKU and sets status 1; unchecking clears the set and sets status 0. Row
        // checkboxes are redrawn from mSelectedGoodList in convert.
        findViewById<AppCompatCheckBox>(R.id.selectAllGoodsCbx).setOnClickListener {
            val isSelectAll = findViewById<AppCompatCheckBox>(R.id.selectAllGoodsCbx)?.isChecked!!
            mGoodsAdapter.data.forEach {
                if (isSelectAll) {
                    it.status = 1
                    it?.skuNo?.apply {
                        mSelectedGoodList.add(this)
                    }
                    setCollectedCount(mGoodsAdapter.itemCount)
                } else {
                    it.status = 0
                    mSelectedGoodList.clear()
                    setCollectedCount(0)
                }
            }
            mGoodsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Writes the selection label with the number in the highlight colour. Example: count 3 gives
     * the fixed prefix, then "3" coloured, then the fixed suffix.
     */
    private fun setCollectedCount(count: Int) {
        findViewById<TextView>(R.id.selectedCountTv)?.apply {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text added before or
            // after the number.
            text = SpannableStringBuilder("已选 ")
                .append(
                    "$count",
                    ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                ).append(" 种商品")
        }
    }

    /**
     * Sets up the title bar, then starts the two independent loads: categories, and page 1 of
     * goods with all filters at 0.
     */
    override fun doLogic() {
        initTitleBar(getString(R.string.normal_collected_text), R.color.white)
        setRightText(getString(R.string.edit_text))
        setRightTextColor(R.color.color_000)
        // The dimension resource is in pixels; px2sp converts it to the sp unit the title bar's
        // text size setter is given here.
        setRightTextSize(
            SizeUtils.px2sp(resources.getDimension(R.dimen.pxt_28))
        )
        findViewById<View>(R.id.base_title_bar_line).visibility = View.GONE
        getCategoryList()
        mPageNo = 1
        getCollectGoodList(0, 0, 0, 0)
    }

    /**
     * Loads one page of goods for the given filters and applies the reply according to mPageNo:
     * page 1 replaces the list or shows an empty state, later pages append. Callers set mPageNo
     * first; the filters come from the fields except in doLogic, which passes zeros.
     */
    fun getCollectGoodList(
        categoryId: Int?,
        isSeven: Int?,
        isTeachLearn: Int?,
        isLightningChange: Int?
    ) {
        val request = CollectGoodListRequest()
        // The pre-increment stores this request's number in both the counter and the local, so the
        // callback can tell whether a newer request was sent since.
        val requestSeq = ++mListRequestSeq
        val addressInfo = AddressManager.getInstance().addressInfo
        request.requestAsync(
            CollectGoodListRequest.Param(
                mPageNo,
                20,
                categoryId,
                isSeven,
                isTeachLearn,
                isLightningChange,
                addressInfo?.cityId
            ),
            object : BaseCallback<CollectGoodListResponse>() {
                override fun onSuccess(response: CollectGoodListResponse?, userCore: UserCore?) {
                    if (requestSeq != mListRequestSeq) return
                    response?.data?.apply {
                        // Reset on every reply so a new first page can load more again; set back
                        // to true below if this is the last page.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        if (mIsEditState) {
                            findViewById<LinearLayout>(R.id.bottomEditLayout).visibility =
                                View.VISIBLE
                        }
                        when (mPageNo) {
                            1 -> {
                                if (goodsList.isNullOrEmpty()) {
                                    mGoodsAdapter.data.clear()
                                    // All four filters off with no goods means the user has no
                                    // collections at all, not just none that match. The screen
                                    // then drops the edit action, filter bar and pull-to-refresh,
                                    // and offers a button to the home screen.
                                    if (categoryId != null && isSeven != null && isTeachLearn != null && isLightningChange != null && categoryId == 0 && isSeven == 0 && isTeachLearn == 0 && isLightningChange == 0) {
                                        setRightText("")
                                        findViewById<LinearLayout>(R.id.filterLayout).visibility =
                                            View.GONE
                                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(
                                            false
                                        )
                                        mEmptyView?.setEmptyTip(R.string.no_shopping_text)
                                        mEmptyView?.setNavigation(R.string.go_home_text) {
                                            val intent = Intent(
                                                this@MineCollectActivity,
                                                HomeActivity::class.java
                                            ).apply {
                                                // Extra read by HomeActivity; the value 0 is passed
                                                // as is.
                                                putExtra("home_current_page", 0)
                                            }
                                            startActivity(intent)
                                        }
                                    } else {
                                        // Otherwise the filters matched nothing, so the button
                                        // offers to clear them through browseAllCollect.
                                        mEmptyView?.setEmptyTip(R.string.no_collect_shopping_text)
                                        // While editing, the empty view's button is hidden until
                                        // edit mode is left.
                                        if (mIsEditState) {
                                            mEmptyView?.setNavigation(R.string.browse_all_collect_shopping_text) {
                                                browseAllCollect()
                                            }
                                            mEmptyView?.showNavigationTv(false)
                                        } else {
                                            mEmptyView?.setNavigation(R.string.browse_all_collect_shopping_text) {
                                                browseAllCollect()
                                            }
                                        }
                                    }
                                    // Nothing to select on an empty page, so the edit bar shown
                                    // above is hidden again.
                                    if (mIsEditState) {
                                        findViewById<LinearLayout>(R.id.bottomEditLayout).visibility =
                                            View.GONE
                                    }
                                    // The empty view is rebuilt each time, since its tip and
                                    // button depend on which branch ran above.
                                    mGoodsAdapter.setEmptyView(mEmptyView?.build())
                                    mGoodsAdapter.notifyDataSetChanged()
                                } else {
                                    // Null entries from the server are dropped before display on
                                    // both the replace and the append path.
                                    mGoodsAdapter.replaceData(goodsList.filterNotNull())
                                }
                            }
                            else -> {
                                goodsList?.apply {
                                    // Newly appended items are not selected, so select-all cannot
                                    // stay ticked.
                                    if (mIsEditState && this.isNotEmpty()) {
                                        findViewById<AppCompatCheckBox>(R.id.selectAllGoodsCbx).isChecked =
                                            false
                                    }
                                    mGoodsAdapter.addData(goodsList.filterNotNull())
                                }
                            }
                        }
                        // Example: pages = 2; the page 1 reply raises mPageNo to 2, and the page 2
                        // reply leaves it at 2 and stops load-more.
                        if (mPageNo >= pages) {
                            findViewById<SmartRefreshLayout>(
                                R.id.refreshLayout
                            ).setNoMoreData(true)
                        } else {
                            mPageNo++
                        }
                    }
                }

                // Stops both the refresh and the load-more indicator, since a pull, a load-more or
                // a filter change may have started the request. Unlike onSuccess, it does not
                // check the sequence number.
                override fun onLoadEnd(isSuccess: Boolean?) {
                    super.onLoadEnd(isSuccess)
                    findViewById<SmartRefreshLayout>(
                        R.id.refreshLayout
                    )?.finishRefresh()
                    findViewById<SmartRefreshLayout>(
                        R.id.refreshLayout
                    )?.finishLoadMore()
                }
            })
    }

    /**
     * Fetches categories once, from doLogic. The result is kept in mCategoryList so a popup opened
     * later can be filled from it, and is also pushed to the adapter now in case the popup already
     * exists.
     */
    private fun getCategoryList() {
        val categoryRequest = CollectCategoryListRequest()
        categoryRequest.requestAsync(
            null,
            object : BaseCallback<CollectCategoryListResponse>() {

                override fun onSuccess(
                    response: CollectCategoryListResponse?,
                    userCore: UserCore?
                ) {
                    response?.data?.apply {
                        categoryList?.let { mCategoryList = it }
                    }
                    // With no list from the server, an empty list is used so the all-goods entry
                    // still appears alone.
                    mCategoryList ?: run {
                        mCategoryList = arrayListOf()
                    }
                    // Synthetic first entry with id 0, matching ALL_COLLECT_PRODUCT; choosing it
                    // clears the category filter.
                    mCategoryList?.add(
                        0, CollectCategoryData(0, "全部商品")
                    )
                    mCategoryList?.apply {
                        mCategoryListAdapter.replaceData(this.filterNotNull())
                    }
                }

            })
    }

    /**
     * Dispatches taps on the header filters and the cancel button registered in initListener.
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            //分类
            R.id.sortItemLayout -> {
                // The popup and its list are built once and then reused. handleListView fills the
                // list from mCategoryList at that first opening; getCategoryList refills it later.
                if (mSortPopWindow == null) {
                    // Inflated without a parent because the popup window hosts the view.
                    val infalter = LayoutInflater.from(this)
                    val categoryListView =
                        infalter.inflate(R.layout.pop_filter_collect_good, null)
                    handleListView(categoryListView)
                    mSortPopWindow = CustomPopWindow.PopupWindowBuilder(this)
                        .setView(categoryListView)
                        .setBgDarkAlpha(1.0f)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .enableOutsideTouchableDissmiss(true)
                        .setAnimationStyle(R.style.CustomPopWindowStyle)
                        .setOnDissmissListener {
                            findViewById<TextView>(R.id.sortIconTv)?.text = getString(R.string.icon_down)
                        }
                        .create()
                }
                // The arrow points up while the popup is open; the dismiss listener above turns it
                // back down.
                findViewById<TextView>(R.id.sortIconTv)?.text = getString(R.string.icon_up)
                mSortPopWindow?.showAsDropDown(findViewById<LinearLayout>(R.id.filterLayout))
            }
            R.id.sevenItemTv -> {
                // Each flag toggles between 0 and 1, with blue text marking 1, then the list
                // reloads from page 1 with the selection cleared. The next two cases follow the
                // same pattern.
                if (mIsSeven == 1) {
                    findViewById<TextView>(R.id.sevenItemTv).setTextColor(
                        ContextCompat.getColor(this, R.color.color_000)
                    )
                    mIsSeven = 0
                } else {
                    findViewById<TextView>(R.id.sevenItemTv).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_0099ff
                        )
                    )
                    mIsSeven = 1
                }
                getCollectGoodListAgain()
            }
            R.id.helpItemTv -> {
                if (mIsTeachLearn == 1) {
                    findViewById<TextView>(R.id.helpItemTv).setTextColor(
                        ContextCompat.getColor(this, R.color.color_000)
                    )
                    mIsTeachLearn = 0
                } else {
                    findViewById<TextView>(R.id.helpItemTv).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_0099ff
                        )
                    )
                    mIsTeachLearn = 1
                }
                getCollectGoodListAgain()
            }
            R.id.exchangeItemTv -> {
                if (mIsLightningChange == 1) {
                    findViewById<TextView>(R.id.exchangeItemTv).setTextColor(
                        ContextCompat.getColor(this, R.color.color_000)
                    )
                    mIsLightningChange = 0
                } else {
                    findViewById<TextView>(R.id.exchangeItemTv).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_0099ff
                        )
                    )
                    mIsLightningChange = 1
                }
                getCollectGoodListAgain()
            }
            //取消收藏
            R.id.cancelCollectTv -> {
                // The shared selection set itself is passed; cancelCollectRequest later removes
                // the cancelled SKUs from it.
                showCancelCollectDialog(mSelectedGoodList)
            }
        }
    }

    /**
     * Goods list adapter. The layout id 0 is never inflated because onCreateDefViewHolder builds
     * each row as a CollectProductItem in code.
     */
    var mGoodsAdapter: BaseQuickAdapter<Goods, BaseViewHolder> =
        object : BaseQuickAdapter<Goods, BaseViewHolder>(0) {
            override fun convert(helper: BaseViewHolder, item: Goods?) {
                (helper.itemView as CollectProductItem).apply {
                    // The third argument ticks the row's checkbox from the selection set, not from
                    // the item's status field.
                    update(item, mIsEditState, item?.skuNo in mSelectedGoodList)
                    findViewById<AppCompatCheckBox>(R.id.editProductCkb)?.apply {
                        // Registers the checkbox so its clicks reach the child click listener set
                        // in initListener.
                        helper.addOnClickListener(this.id)
                    }
                    onRefreshItemCallback = (object :
                        CollectProductItem.OnRefreshItemCallback {
                        override fun onCallback(good: Goods) {
                            // Lets a row report a changed goods state, which notifyItemChanged
                            // copies into the matching list entry.
                            this@MineCollectActivity.notifyItemChanged(good)
                        }
                    })
                    onRefreshCallback = (object : CollectProductItem.OnRefreshCallback {
                        override fun onCallback() {
                            // A row can ask for a full reload; it restarts at page 1 with the
                            // current filters but keeps the current selection.
                            mPageNo = 1
                            getCollectGoodList(
                                mSelectCategoryId,
                                mIsSeven,
                                mIsTeachLearn,
                                mIsLightningChange
                            )
                        }

                    })
                    setOnClickListener {
                        // In edit mode a row tap does nothing here; only the checkbox reacts.
                        if (!mIsEditState) {
                            FlutterToNativeRoute.jumpToGoodsDetail(
                                this@MineCollectActivity,
                                item?.skuNo
                            )
                        }
                    }
                }
            }

            override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                val itemView = CollectProductItem(this.mContext)
                return createBaseViewHolder(itemView)
            }
        }

    //添加排序列表
    private fun handleListView(contentView: View) {
        // Sets up the category popup: a tap on the shadow area dismisses it, and the flexbox
        // layout wraps the chips onto several lines.
        val listView = contentView.findViewById<MaxHeightRecyclerView>(R.id.listView)
        contentView.findViewById<View>(R.id.shadowLayout).setOnClickListener {
            mSortPopWindow?.onDismiss()
        }
        listView.layoutManager = FlexboxLayoutManager(this)
        listView.adapter = mCategoryListAdapter
        // If categories are already loaded they are shown now; otherwise getCategoryList fills the
        // adapter when its reply arrives.
        mCategoryList?.apply {
            mCategoryListAdapter.replaceData(this.filterNotNull())
        }
    }

    //分类
    private val mCategoryListAdapter =
        object : BaseQuickAdapter<CollectCategoryData?, BaseViewHolder>(R.layout.item_collect_category_layout) {
            override fun convert(helper: BaseViewHolder, item: CollectCategoryData?) {
                helper.itemView.findViewById<TextView>(R.id.itemCategoryTv).text =
                    item?.categoryName
                val isSelected = item?.categoryId == mSelectCategoryId
                if (isSelected) {
                    helper.itemView.findViewById<TextView>(R.id.itemCategoryTv)
                        .setBackgroundResource(R.drawable.bg_0099ff_border_6_radius)
                    helper.itemView.findViewById<TextView>(R.id.itemCategoryTv).setTextColor(
                        ContextCompat.getColor(this@MineCollectActivity, R.color.color_0099ff)
                    )
                } else {
                    helper.itemView.findViewById<TextView>(R.id.itemCategoryTv)
                        .setBackgroundResource(R.drawable.bg_edf0f2_solid_6_radius)
                    helper.itemView.findViewById<TextView>(R.id.itemCategoryTv).setTextColor(
                        ContextCompat.getColor(this@MineCollectActivity, R.color.color_000)
                    )
                }
                helper.itemView.findViewById<TextView>(R.id.itemCategoryTv).setOnClickListener {
                    // Selecting the all-goods entry resets the header label and colours; any other
                    // entry turns them blue and shows that category's name.
                    mSelectCategoryId = item?.categoryId!!
                    if (mSelectCategoryId == ALL_COLLECT_PRODUCT) {
                        findViewById<TextView>(R.id.sortItemTv)?.apply {
                            text = "分类"
                        }
                        findViewById<TextView>(R.id.sortIconTv).setTextColor(
                            ContextCompat.getColor(this@MineCollectActivity, R.color.color_000)
                        )
                        findViewById<TextView>(R.id.sortItemTv).setTextColor(
                            ContextCompat.getColor(this@MineCollectActivity, R.color.color_000)
                        )
                    } else {
                        findViewById<TextView>(R.id.sortIconTv).setTextColor(
                            ContextCompat.getColor(
                                this@MineCollectActivity,
                                R.color.color_0099ff
                            )
                        )
                        findViewById<TextView>(R.id.sortItemTv).setTextColor(
                            ContextCompat.getColor(
                                this@MineCollectActivity,
                                R.color.color_0099ff
                            )
                        )
                        findViewById<TextView>(R.id.sortItemTv)?.apply {
                            text = item.categoryName
                        }
                    }
                    // Reload first, then close the popup and redraw the chips so the highlight
                    // follows the new selection.
                    getCollectGoodListAgain()
                    mSortPopWindow?.onDismiss()
                    notifyDataSetChanged()
                }
            }
        }

    /**
     * Finds the first loaded item with the same SKU, copies its invalidation flag and message, and
     * redraws only that row; later matches are ignored. If nothing matches, no row changes. The
     * index counts positions in the adapter's data list.
     */
    fun notifyItemChanged(good: Goods?) {
        var posIndex = 0
        mGoodsAdapter.data.forEach {
            if (it.skuNo == good?.skuNo) {
                it.invalidateFlag = good?.invalidateFlag
                it.invalidationMsg = good?.invalidationMsg
                mGoodsAdapter.notifyItemChanged(posIndex)
                return
            }
            posIndex++
        }
    }

    /**
     * Standard restart after any filter change: clears the selection, unticks select-all, zeroes
     * the label, and loads page 1 with the current filters.
     */
    fun getCollectGoodListAgain() {
        mSelectedGoodList.clear()
        findViewById<AppCompatCheckBox>(R.id.selectAllGoodsCbx)?.isChecked = false
        mPageNo = 1
        setCollectedCount(0)
        getCollectGoodList(mSelectCategoryId, mIsSeven, mIsTeachLearn, mIsLightningChange)
    }

    /**
     * An empty set sends no request. The 0 passed with the SKU set is sent unchanged to
     * CollectIsCancelRequest.
     */
    private fun cancelCollectRequest(selectedGoodList: HashSet<String>) {
        if (selectedGoodList.isEmpty()) {
            return
        }
        val cancelCollectRequest = CollectIsCancelRequest()
        cancelCollectRequest.requestAsync(
            CollectIsCancelRequest.Param(selectedGoodList, 0),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    // Removes the cancelled SKUs from the selection so they are not counted once
                    // the list reloads without them.
                    mSelectedGoodList.removeAll(selectedGoodList)
                    if (mSelectedGoodList.isEmpty()) {
                        findViewById<AppCompatCheckBox>(R.id.selectAllGoodsCbx)?.isChecked = false
                    }
                    setCollectedCount(mSelectedGoodList.size)
                    // Hidden when not editing or when nothing is left selected; otherwise the bar
                    // stays for the remaining selection.
                    if (!mIsEditState || mSelectedGoodList.isEmpty()) {
                        findViewById<LinearLayout>(R.id.bottomEditLayout).visibility = View.GONE
                    }
                    // Reloads page 1 with the current filters so the cancelled goods leave the
                    // list.
                    refreshCollectAfterCancel()
                    ToastUtils.showShort(getString(R.string.cancel_collect_success_text))
                }
            }
        )
    }

    private fun refreshCollectAfterCancel() {
        mPageNo = 1
        getCollectGoodList(mSelectCategoryId, mIsSeven, mIsTeachLearn, mIsLightningChange)
    }

    /**
     * Asks for confirmation before cancelling. Only the negative button is given a listener, and
     * it sends the cancel request for the passed set; an empty set shows no dialog.
     */
    private fun showCancelCollectDialog(selectedGoodList: HashSet<String>) {
        if (selectedGoodList.isEmpty()) {
            return
        }
        CommonDialog.Builder(this)
            .setMessage(getString(R.string.cancel_collect_dialog_content))
            .setPositiveButton(R.string.no_cancel_collect_text)
            .setNegativeButton(R.string.cancel_collect_text)
            .setMessageGravity(Gravity.CENTER)
            .setDialogBg(R.drawable.bg_fff_solid_24_radius)
            .setNegativeButtonTextColor(R.color.color_0099ff)
            .setNegativeButtonClickListener { dialog: DialogInterface?, which: Int ->
                cancelCollectRequest(
                    selectedGoodList
                )
            }
            .setDialogBg(R.drawable.bg_fff_solid_16_radius)
            .create()
            .show()
    }
}
