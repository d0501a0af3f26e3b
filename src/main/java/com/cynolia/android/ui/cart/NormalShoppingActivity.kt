/*
 * Shows a paged list of goods for the user's current city, with a cart-count badge and a button
 * that opens the cart. doLogic resets paging and calls getNormalShoppingRequest, and the load-more
 * footer calls the same request again. Each successful response fills or extends mAdapter, updates
 * the badge and either advances mPageNo or marks the list as finished. Every row gets
 * mOnRefreshCallback, so a row can open the cart, reload the list or refresh the badge. onResume
 * refreshes the badge through getCartCount.
 */
package com.cynolia.android.ui.cart

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.SP
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.AddressManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.request.NormalShoppingRequest
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.NormalShoppingResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.empty.EmptyView
import com.cynolia.android.view.product.NormalShoppingProductItem
import java.util.HashMap

class NormalShoppingActivity : BaseActivity() {

    private var mEmptyView: EmptyView? = null

    /**
     * Next page to request, starting at 1. doLogic resets it, and onSuccess advances it only while
     * more pages remain, so a failed request retries the same page.
     */
    private var mPageNo = 1

    // 刷新回调
    var mOnRefreshCallback: NormalShoppingProductItem.OnRefreshCallback = object: NormalShoppingProductItem.OnRefreshCallback {
        override fun onFresh(type: Int) {
            // Type codes other than 1, 2 and 3 fall through and do nothing.
            when(type) {
                // 跳转购物车
                1 -> {
                    // The stored "cartSwitch" flag defaults to false, so the native CartActivity
                    // opens unless the flag was saved as true; clickEvent uses the same branch.
                    if (SP.getBoolean("cartSwitch", false)) {
                        val map: HashMap<String, Any> = HashMap()
                        val options = FlutterBoostRouteOptions.Builder()
                            .pageName("cartPage")
                            .arguments(map).build()
                        FlutterBoost.instance().open(options)
                    } else {
                        val intent = Intent(this@NormalShoppingActivity, CartActivity::class.java)
                        startActivity(intent)
                    }
                }
                // 重新加载列表
                2 ->
                    doLogic()
                // 刷新购物车数量
                3 ->
                    getCartCount()
            }
        }
    }
    // 商品列表适配器
    var mAdapter: BaseQuickAdapter<Goods, BaseViewHolder> = object :
        BaseQuickAdapter<Goods, BaseViewHolder>(0) {
        // The adapter is built with layout id 0, so this override creates each row as a
        // NormalShoppingProductItem in code rather than inflating a layout.
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return createBaseViewHolder(NormalShoppingProductItem(mContext))
        }

        // Rows are recycled, so the callback and click listener are set again on every bind;
        // otherwise a reused row would open the details for the goods it showed before.
        override fun convert(helper: BaseViewHolder, item: Goods?) {
            (helper.itemView as NormalShoppingProductItem).apply {
                updateData(item)
                onRefreshCallback = mOnRefreshCallback
                // 设置每个商品的点击事件
                setOnClickListener {
                    FlutterToNativeRoute.jumpToGoodsDetail(
                        this@NormalShoppingActivity,
                        item?.skuNo
                    )
                }
            }
        }
    }

    override fun loadView() {
        // 设置布局
        setContentView(R.layout.activity_normal_shopping)

        // 初始化刷新布局组件
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            // With pull-to-refresh off, the list restarts from page 1 only through doLogic, either
            // directly or through callback type 2.
            setEnableRefresh(false) // 禁止下拉刷新
            setRefreshFooter(SmartFooter(this@NormalShoppingActivity))
            // 加载更多
            setOnLoadMoreListener { getNormalShoppingRequest() }
        }

        // 初始化空视图
        mEmptyView = EmptyView(this).apply {
            setEmptyIcon(R.mipmap.goods_lose)
            setEmptyTip(R.string.no_normal_shopping_text)
            // Opens HomeActivity with "home_current_page" set to 0.
            setNavigation(R.string.go_home_text) {
                this.context.startActivity(Intent(context, HomeActivity::class.java).apply {
                    putExtra("home_current_page", 0)
                })
            }
        }

        // 初始化 RecyclerView
        findViewById<RecyclerView?>(R.id.recycler_view)?.apply {
            // 列表布局管理器
            layoutManager = LinearLayoutManager(context)
            // 列表分割线
            addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_10)
                    .showLastDivider()
                    .build()
            )
            // 列表数据适配器
            mAdapter.bindToRecyclerView(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground, so the badge catches cart changes
        // made on other screens.
        getNoReadCount() // 消息数量
        getCartCount() // 购物车数量
    }

    override fun initId() {
        // 设置页面标题栏
        initTitleBar(
            getString(R.string.normal_shopping_text),
            getString(R.string.icon_app_left),
            getString(R.string.icon_app_more),
            R.color.trans_all
        )
    }

    override fun initListener() {
        findViewById<TextView>(R.id.to_cart).setOnClickListener(this)
    }

    override fun doLogic() {
        // Resetting the page makes the response take the first-page branch and replace the data,
        // and clearing no-more-data lets load-more fire again after an earlier end of list.
        mPageNo = 1
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(false)
        getNormalShoppingRequest()
    }

    // 统计页面停留时长
    override fun statPageStayTime(duration: Long?) {
        StatMap.statPage("10041026", null, duration)
    }

    // 点击右侧图标事件
    override fun clickRight() {
        // Passes the inherited directMsgCount to the menu dialog, under the tag
        // "NormalShoppingActivity".
        SatelliteMenuDialog(directMsgCount)
            .show(supportFragmentManager, "NormalShoppingActivity")
    }

    // 商品列表数据请求
    private fun getNormalShoppingRequest() {
        // Pages hold 20 goods each. cityId is null when AddressManager has no address info.
        NormalShoppingRequest().requestAsync(
            NormalShoppingRequest.Param(
                pageNo = mPageNo,
                pageSize = 20,
                cityId = AddressManager.getInstance().getAddressInfo()?.cityId
            ),
            object : BaseCallback<NormalShoppingResponse>() {
                override fun onSuccess(
                    t: NormalShoppingResponse?,
                    c: UserCore?
                ) {
                    // The footer is stopped before the body is checked, so loading ends even when
                    // the response or its data is null.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
                        finishLoadMore()
                    }

                    t?.data?.apply {
                        // 设置购物车商品数量
                        findViewById<TextView>(R.id.cart_commodity_num)?.apply {
                            // The badge appears only for a positive count, so a count of 0 hides
                            // it.
                            if (shoppingCartCount > 0) {
                                visibility = View.VISIBLE
                                findViewById<TextView>(R.id.cart_commodity_num)
                                    .text = shoppingCartCount.toString()
                            } else visibility = View.GONE
                        }

                        // The first page replaces the whole list, and later pages append to it.
                        if (mPageNo == 1) {
                            // 第一页
                            if (this.goodsList.isNullOrEmpty()) {
                                // 商品数量为空
                                mAdapter.apply {
                                    // Clearing the data and setting the empty view removes any
                                    // goods left from an earlier load before the empty state is
                                    // drawn.
                                    data.clear()
                                    setEmptyView(mEmptyView?.build())
                                    notifyDataSetChanged()
                                }
                            } else {
                                // 设置商品列表
                                mAdapter.replaceData(this.goodsList!!.filterNotNull())
                            }
                        } else {
                            // 不是第一页，接着加载更多
                            this.goodsList?.let {
                                // A null goodsList on a later page adds nothing, but the page
                                // check below still runs.
                                mAdapter.addData(it.filterNotNull())
                            }
                        }

                        // For example, with pages = 3: after page 1, 1 < 3 and mPageNo becomes 2;
                        // after page 3, 3 >= 3 and no more data is set, leaving mPageNo at 3. If
                        // pages is 0, the first page already ends the list.
                        if (mPageNo >= this.pages) {
                            // 加载到底啦
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(true)
                        } else {
                            mPageNo++
                        }
                    }
                }
            }
        )
    }

    // 获取商品购物车数量
    fun getCartCount() {
        // The request takes no real parameters, so an empty Any() is passed.
        CartCountRequest().requestAsync(
            Any(),
            object : BaseCallback<CartCountResponse>() {
                override fun onSuccess(
                    t: CartCountResponse?,
                    c: UserCore?
                ) {
                    t?.data?.let {
                        // A null totalCount leaves the badge as it was.
                        it.totalCount?.let {
                            findViewById<TextView>(R.id.cart_commodity_num)?.apply {
                                if (it > 0) {
                                    visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.cart_commodity_num)
                                        .text = it.toString()
                                } else visibility = View.GONE
                            }
                        }
                    }
                }

                // Errors are swallowed, so the badge keeps its last shown value.
                override fun onException(
                    exception: BaseCallback.Exception,
                    t: Any?
                ) {

                }
            }
        )
    }

    //点击事件
    override fun clickEvent(v: View) {

        // Only to_cart is registered in initListener, so it is the only id handled here.
        when (v.id) {
            // 购物车
            R.id.to_cart -> {
                val isCart = SP.getBoolean("cartSwitch", false)
                if (isCart) {
                    val map: HashMap<String, Any> = HashMap()
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("cartPage")
                        .arguments(map).build()
                    FlutterBoost.instance().open(options)
                } else {
                    val toCart = Intent(this, CartActivity::class.java)
                    startActivity(toCart)
                }
            }
        }
    }
}
