/*
 * Shows special-sale goods search results for a keyword taken from the launching intent, with sort
 * buttons, a filter bar, a side drawer filter and a paged pull-to-refresh list. Every sort,
 * filter, refresh and load-more action first writes into the one shared request parameter object
 * and then calls getSpecialSaleGoodsResult. That method sends the request and, on success, uses
 * the response to show or hide the filter views, set the no-more-data state, and rebuild the
 * shared goods list before handing it to the adapter. doLogic starts the first request before
 * iniSmartRefresh creates the adapter. EventBus registration in initId is paired with
 * unregistration in onDestroy.
 */
package com.cynolia.android.ui.specialsale_search

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.android.net.request.SearchSpecialSaleGoodsResultRequest
import com.cynolia.android.net.response.GoodsWrapperInfo
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.net.response.SearchFilterResultResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.searchnew.SearchFilterPopManager
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.search.SpecialSaleSearchDrawerFilterView
import com.cynolia.android.view.search.SpecialSaleSearchFilterView
import com.cynolia.android.view.search.SpecialSaleSearchViewInHome

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpecialSaleGoodsSearchResultActivity : BaseActivity() {

    /**
     * Latest filter items from the server, stored on each successful response. onSure passes them
     * to the request, so it is null until a response with data arrives.
     */
    private var mFilterItemList: List<SearchFilterDataNew.FilterItem>? = null
    /**
     * Created in iniSmartRefresh. The success callback reaches it through a safe call, so while it
     * is null only the list is updated.
     */
    private var mGoodsAdapter: SpecialSaleGoodsAdapter? = null


    /**
     * Single mutable request shared by all handlers, so a field set by one handler stays in force
     * for later refreshes and load-mores. For example, a price sort still applies after a filter
     * is confirmed.
     */
    private val mSearchParamNew = SearchSpecialSaleGoodsResultRequest.SpecialSaleSearchParamNew()

    /**
     * Holds every loaded page. It is cleared when page 1 arrives, appended to for later pages, and
     * passed whole to the adapter after each success.
     */
    private var mSearchGoodsList: ArrayList<GoodsWrapperInfo> = arrayListOf()


    override fun loadView() {
        setContentView(R.layout.activity_special_sale_goods_search_result)
        // Both filter views report to the same listener, so confirming in either one runs the same
        // reload.
        findViewById<SpecialSaleSearchDrawerFilterView>(R.id.filterSpecialSaleDrawerView)?.setOnPopWindowDismiss(
            mOnPopWindowDismiss
        )
        findViewById<SpecialSaleSearchFilterView>(R.id.specialSaleSearchFilterView)?.setOnPopWindowDismiss(
            mOnPopWindowDismiss
        )
    }

    override fun initId() {
        // Needed for findGoodsForYou to receive InquiryEvent. Unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.specialSaleLilterLl)?.setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout)?.openDrawer(GravityCompat.END)
        }

        // "All" sets sortType to "0", clears descOrAsc and both price boxes, and reloads from page
        // 1.
        findViewById<RadioButton>(R.id.specialSaleAllRb).setOnClickListener {
            this@SpecialSaleGoodsSearchResultActivity.mSearchParamNew.sortType = "0"
            findViewById<AppCompatCheckBox>(R.id.priceUpCb).isChecked = false
            findViewById<AppCompatCheckBox>(R.id.priceDownCb).isChecked = false
            this@SpecialSaleGoodsSearchResultActivity.mSearchParamNew.descOrAsc = ""
            findViewById<RadioButton>(R.id.specialSaleAllRb).isChecked = true
            findViewById<RadioButton>(R.id.specialSalePriceRb).isChecked = false
            getSpecialSaleGoodsResult(true)
        }

        findViewById<RadioButton>(R.id.specialSalePriceRb).setOnClickListener {
            this@SpecialSaleGoodsSearchResultActivity.mSearchParamNew.sortType = "3"

            // Toggles the price order. "2" becomes "1" with only the down box checked, and any
            // other value becomes "2" with only the up box checked. After "All" cleared descOrAsc,
            // taps therefore give "2", then "1", then "2".
            if (this@SpecialSaleGoodsSearchResultActivity.mSearchParamNew.descOrAsc == "2") {
                this@SpecialSaleGoodsSearchResultActivity.mSearchParamNew.descOrAsc = "1"
                findViewById<AppCompatCheckBox>(R.id.priceUpCb).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.priceDownCb).isChecked = true
            } else {
                this@SpecialSaleGoodsSearchResultActivity.mSearchParamNew.descOrAsc = "2"
                findViewById<AppCompatCheckBox>(R.id.priceUpCb).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.priceDownCb).isChecked = false
            }
            findViewById<RadioButton>(R.id.specialSaleAllRb).isChecked = false
            findViewById<RadioButton>(R.id.specialSalePriceRb).isChecked = true
            getSpecialSaleGoodsResult(true)
        }

        findViewById<TextView>(R.id.goIm)?.setOnClickListener {
            val intent =
                Intent(this, ChatActivity::class.java)
            // Both extras are read by ChatActivity to identify where the chat was opened from.
            intent.putExtra("im_entrance_name", "SpecialSaleGoodsSearchResultActivity")
            intent.putExtra("im_entrance", 3)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun doLogic() {
        setStatusBarHeight()
        findViewById<SpecialSaleSearchViewInHome>(R.id.topSearchView).setSearchColor()
        // If the extra is missing, the keyword is null, and it is still shown and sent as is.
        this.mSearchParamNew.keyword = intent.getStringExtra("search_keywords")
        findViewById<SpecialSaleSearchViewInHome>(R.id.topSearchView)?.update(this.mSearchParamNew.keyword)
        getSpecialSaleGoodsResult(true)
        iniSmartRefresh()
    }

    private fun iniSmartRefresh() {
        mGoodsAdapter = SpecialSaleGoodsAdapter()
        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setRefreshFooter(
            SmartFooter(this).apply {
                setFinishMessage(
                    "已经到底了"
                )
            }
        )
        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setOnRefreshListener {
            // Ends the pull animation at once. The reloaded data arrives later through the request
            // callback.
            findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.finishRefresh(0)
            getSpecialSaleGoodsResult(true)
        }
        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setOnLoadMoreListener {
            // Moves the page forward before the request, and passes false so the new page is not
            // reset to 1. If currentPage is null, the safe call passes null on to
            // currentPage.
            mSearchParamNew.currentPage = mSearchParamNew.currentPage?.plus(1)
            getSpecialSaleGoodsResult(false)

        }
        findViewById<RecyclerView>(R.id.searchResultList)?.apply {
            layoutManager = LinearLayoutManager(this@SpecialSaleGoodsSearchResultActivity)
            addItemDecoration(
                HorizontalRecyclerViewDividerItem
                    .Builder(context)
                    .sizeResId(R.dimen.px_20)
                    .colorResId(R.color.color_f5f7fa)
                    .showLastDivider()
                    .build()
            )
            adapter = mGoodsAdapter
        }
    }

    /**
     * When isFresh is true, the page is set to 1, which makes the success handler clear the list.
     * When it is false, the page already advanced by load-more is kept.
     */
    private fun getSpecialSaleGoodsResult(isFresh: Boolean) {
        if (isFresh) {
            mSearchParamNew.currentPage = 1
        }
        SearchSpecialSaleGoodsResultRequest()
            .requestAsync(
                mSearchParamNew,
                object :
                    CallBackWithWD<SearchFilterResultResponse>(WaitingDialog(this)) {
                    override fun onSuccess(data: SearchFilterResultResponse?, tag: UserCore?) {
                        super.onSuccess(data, tag)

                        // A response without a body is routed to onException as a business error,
                        // which also steps back a failed load-more page.
                        if (data?.data != null) {
                            mFilterItemList = data.data!!.filterItemList
                            // The filter bar and the sort row are shown or hidden together,
                            // depending on whether at least one filter item came back.
                            val hasFilter = data.data!!.filterItemList.isNotEmpty()
                            if (hasFilter) {
                                findViewById<SpecialSaleSearchFilterView>(R.id.specialSaleSearchFilterView).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.specialSaleSearchOrder).visibility =
                                    View.VISIBLE
                                findViewById<SpecialSaleSearchFilterView>(R.id.specialSaleSearchFilterView).update(
                                    data.data
                                        ?.filterItemList
                                )
                            } else {
                                findViewById<LinearLayout>(R.id.specialSaleSearchOrder).visibility =
                                    View.GONE
                                findViewById<SpecialSaleSearchFilterView>(R.id.specialSaleSearchFilterView).visibility =
                                    View.GONE
                            }

                            // finishLoadMore runs in both branches. setNoMoreData(true) stops
                            // load-more until a later response sets it back to false.
                            if (data.data!!.hasNextPage) {
                                findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.finishLoadMore()
                                findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setNoMoreData(
                                    false
                                )
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.finishLoadMore()
                                findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.setNoMoreData(
                                    true
                                )
                            }

                            // The drawer is updated on every successful response, even when
                            // hasFilter is false.
                            findViewById<SpecialSaleSearchDrawerFilterView>(R.id.filterSpecialSaleDrawerView)?.update(
                                data.data!!.filterItemList
                            )
                            // Page 1 replaces the list and later pages append to it. For example,
                            // 20 items plus a second page of 10 skus gives 30 entries.
                            if (mSearchParamNew.currentPage == 1) {
                                this@SpecialSaleGoodsSearchResultActivity.mSearchGoodsList.clear()
                            }

                            // Each sku is wrapped with type 11 before it is added.
                            if (!data.data?.skuList.isNullOrEmpty()) {
                                data.data?.skuList?.forEach {
                                    this@SpecialSaleGoodsSearchResultActivity.mSearchGoodsList.add(
                                        GoodsWrapperInfo(11, it)
                                    )
                                }
                            } else {
                                // An empty first page adds one GoodsWrapperInfo(16) entry. An
                                // empty later page adds nothing.
                                if (mSearchParamNew.currentPage == 1) {
                                    this@SpecialSaleGoodsSearchResultActivity.mSearchGoodsList.add(
                                        GoodsWrapperInfo(16)
                                    )
                                }
                            }


                        } else onException(BaseCallback.Exception.Business, data)
                        // Runs even when data or data.data is null. In that case the current list
                        // is set again unchanged, and the filter views keep their old state.
                        this@SpecialSaleGoodsSearchResultActivity.mGoodsAdapter?.setList(
                            this@SpecialSaleGoodsSearchResultActivity.mSearchGoodsList
                        )
                    }

                    // A page that did not come is asked for again by the next load-more.
                    override fun onException(exception: BaseCallback.Exception, content: Any?) {
                        super.onException(exception, content)
                        // For example, if page 3 fails, currentPage goes back to 2. A refresh
                        // needs no undo because it always restarts at page 1.
                        if (!isFresh) mSearchParamNew.currentPage = mSearchParamNew.currentPage?.minus(1)
                        // Ends the footer's loading state so the user can try loading again.
                        findViewById<SmartRefreshLayout>(R.id.searchResultSmart)?.finishLoadMore()
                    }
                })
    }

    private
    /**
     * Shared by both filter views. Only onSure(String) and onSure(Int) do anything.
     */
    val mOnPopWindowDismiss = object : SearchFilterPopManager.OnPopWindowDismiss {
        override fun onSlotSale(type: Int?) {}

        override fun onRefreshGoodNum(sureGoodNumTv: TextView?, sureTypeId: String) {
        }

        override fun onSure(sureTypeId: String) {
            // Records the last clicked filter id, passes mFilterItemList to the request's set,
            // then reloads from page 1.
            mSearchParamNew.lastClickFilterItemId = sureTypeId
            mSearchParamNew.set(mFilterItemList)
            getSpecialSaleGoodsResult(true)
        }

        override fun onSure(type: Int) {
            // A type of -1 performs a click on the drawer filter view, and -2 closes the drawers.
            // Other values are ignored.
            if (type == -1) {
                findViewById<SpecialSaleSearchDrawerFilterView>(R.id.filterSpecialSaleDrawerView).performClick()
            } else if (type == -2) {
                findViewById<DrawerLayout>(R.id.drawerLayout)?.closeDrawers()
            }
        }

    }

    override fun clickEvent(view: View) {

    }

    /**
     * Delivered on the main thread. It acts only while activityStateOk is true and passes on the
     * current keyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun findGoodsForYou(event: InquiryEvent) {
        if (activityStateOk) {
            val keyWrod = this@SpecialSaleGoodsSearchResultActivity.mSearchParamNew.keyword
            FlutterToNativeRoute.jumpToFindGoods(
                keyWrod, "24",
                "SpecialSaleGoodsSearchResultActivity"
            )
        }
    }

    private fun setStatusBarHeight() {
        when {
            // On Lollipop and later, the spacer gets the real status bar height. On older versions
            // it is set to 1 pixel.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                findViewById<View>(R.id.statusBar)?.layoutParams?.height =
                    BarUtils.getStatusBarHeight()
            }
            else -> {
                findViewById<View>(R.id.statusBar)?.layoutParams?.height = 1
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops EventBus from delivering InquiryEvent to this finished activity.
        EventBus.getDefault().unregister(this)
    }
}
