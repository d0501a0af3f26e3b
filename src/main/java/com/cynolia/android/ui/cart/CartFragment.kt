/*
 * Shows the shopping cart and lets the user select, delete and check out goods, all driven by the
 * adapter's data list. A load on cart_lc clears the adapter headers, then requests the goods list,
 * the coupon list and the badge count; pull-to-refresh and CartRefreshEvent both go through that
 * same load. In normal mode each checkbox mirrors the server-side `status` of a goods row, changed
 * through CartSelectRequest. In edit mode the checkboxes set only the local isChecked_editMode
 * flags, which pick the goods to delete. After any change to the data, call updateAllCheckStatus
 * and updateSelectedCount, which recompute the select-all box and the counter from the whole list.
 */
package com.cynolia.android.ui.cart

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.BorderTextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.request.CartCouponRequest
import com.cynolia.android.net.request.CartDeleteRequest
import com.cynolia.android.net.request.CartPreSubmitRequest
import com.cynolia.android.net.request.CartRequest
import com.cynolia.android.net.request.CartSelectRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CartCouponResponse
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.CartTrackData
import com.cynolia.android.ui.cart.share.ShareCartActivity
import com.cynolia.android.ui.dialog.CouponCartDialog
import com.cynolia.android.ui.dialog.OrderGuideDialog
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.util.PublicUtil
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.library.view.BaseLoadContainer

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_cart.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CartFragment : BaseFragment() {

    /**
     * Changed only by the title bar edit button (and by onHiddenChanged clicking it); when true,
     * the submit button deletes instead of checking out and pull-to-refresh is disabled.
     */
    var editMode = false
    var userCore: UserCore? = null
    var hasAuthSeeMPrice = false

    /**
     * Bound to cart_rv in doLogic; its data list supplies every id sent to the server, the
     * selected count and the select-all state.
     */
    var mAdapter: BaseQuickAdapter<Goods, BaseViewHolder> = CartAdapter(this)

    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun clickEvent(view: View?) {
    }

    override fun initId(view: View?) {

    }

    override fun initListener() {
        cart_submit?.setOnClickListener {
            if (editMode) {
                // A goods row with a null carMxId still counts toward the selection and is sent as
                // -1, which matches no row when cartDeleteGoods filters the list afterwards.
                val deleteIds = mAdapter.data.filter { it.isChecked_editMode }.map { it.carMxId ?: -1 }
                if (deleteIds.isEmpty()) {
                    ToastUtils.showShort("您还没有选择商品")
                } else {
                    context?.let {
                        XDialog(it)
                            .setTitle("删除商品")
                            .setEnterTextColor(ColorUtils.getColor(R.color.c_e64545))
                            .setEnterText("删除")
                            .setMessage("确定要删除选中的${updateSelectedCount()}种商品吗？")
                            .setListener(object : DialogListener {
                                override fun onEnterBtnClick(): Boolean {
                                    // true marks a batch delete, so statCartDelete reports it
                                    // under the multi-delete spm.
                                    cartDeleteGoods(deleteIds, true)
                                    return false
                                }
                            })
                            .build()
                    }
                }

            } else {

                // Checkout takes goods that are on sale (inOnSale 1), selected (status 1) and have
                // a non-zero formatted market price, but not contract goods without a SKU tag; for
                // example, a selected contract row with hasSkuTag false is left out.
                val submitIds = mAdapter.data.filter {
                    val isAvailable = it.isContract && !it.hasSkuTag
                    it.inOnSale == 1 && it.status == 1 && !isAvailable
                        && StringUtil.priceNotZero(StringUtil.getFormatPrice(it.marketPrice))
                }.map { it.carMxId }

                if (submitIds.isEmpty()) {
                    ToastUtils.showShort("您还没有选择商品")
                } else {
                    // Null ids stay in this list, so the emptiness check counts them, but
                    // cartPreCommit drops them before sending.
                    cartPreCommit(submitIds)
                }

            }
        }

        cart_lc?.apply {
            setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
                override fun onLoad() {
                    // The coupon header is added again by getCouponList on every load, so it is
                    // removed here first to avoid stacking duplicates.
                    mAdapter.removeAllHeaderView()
                    getCart()
                    getCouponList()
                    //购物车徽章更新
                    refreshBadge()
                }
            })
        }

        cart_srl?.apply {
            setOnRefreshListener {
                // Refresh goes through the load container so that it runs the same three requests
                // as the first load.
                cart_lc?.load()
            }
        }

        cart_title_bar_edit?.apply {
            setOnClickListener {
                // Taps are ignored while a refresh is running or settling, so the mode can't
                // switch while the list is being reloaded.
                if (cart_srl?.state != RefreshState.None && cart_srl?.state != RefreshState.RefreshFinish) return@setOnClickListener
                editMode = !editMode
                cart_title_bar_edit?.text = if (editMode) "完成" else "编辑"
                cart_submit?.text = if (editMode) "删除" else "去结算"
                cart_submit?.bgColor = if (editMode) ColorUtils.getColor(R.color.c_e64545) else ColorUtils.getColor(R.color.color_ff6600)
                cart_submit?.bgColorPressed = if (editMode) ColorUtils.getColor(R.color.c_e64545) else ColorUtils.getColor(R.color.color_ff6600)
                // Refresh stays off in edit mode so no reload can run while the local delete flags
                // are in use.
                cart_srl?.setEnableRefresh(!editMode)

                // Entering edit mode starts with nothing marked for deletion; leaving it keeps the
                // flags, because normal mode reads status instead.
                if (editMode) {
                    mAdapter.data.forEach {
                        it.isChecked_editMode = false
                    }
                }

                updateAllCheckStatus()
                updateSelectedCount()


                // A full rebind lets every row redraw its checkbox for the new mode.
                mAdapter.notifyDataSetChanged()
            }
        }
        cart_title_bar_share?.apply {
            setOnClickListener {
                // The "cartSwitch" preference selects the Flutter share page; when it is unset,
                // the default false opens the native ShareCartActivity.
                if (SP.getBoolean("cartSwitch",false)) {
                    val params = HashMap<String,Any>()
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("cartSharePage")
                        .arguments(params)
                        .build()
                    FlutterBoost.instance().open(options)

                }else{
                    startActivity(Intent(requireContext(), ShareCartActivity::class.java))
                }

            }
        }

        // The checkbox has already toggled on screen when this fires. Edit mode changes only the
        // local flag, while normal mode asks the server and passes the box along so a failure can
        // undo the toggle.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.cartCk) {
                val checkBox = view as AppCompatCheckBox
                val isChecked = checkBox.isChecked
                if (editMode) {
                    mAdapter.getItem(position)?.run {
                        isChecked_editMode = isChecked
                    }
                    updateAllCheckStatus()
                    updateSelectedCount()
                } else {
                    val item: Goods? = mAdapter.getItem(position)
                    updateCartGoodsSelect(checkBox, isChecked, item?.carMxId, position)


                }
            }

        }
        // The fast-double-click guard keeps a double tap from opening the detail page twice.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!ClickUtil.isFastDoubleClick()) {
                FlutterToNativeRoute.jumpToGoodsDetail(requireContext(), mAdapter.getItem(position)?.skuNo)
            }
        }

        // A long press deletes a single row in either mode. The row's id is read when the dialog
        // is confirmed, not when the press happens, and returning true consumes the press.
        mAdapter.setOnItemLongClickListener { _, _, position ->
            context?.let {
                XDialog(it)
                    .setTitle("删除商品")
                    .setEnterTextColor(ColorUtils.getColor(R.color.c_e64545))
                    .setEnterText("删除")
                    .setMessage("确定要删除该商品吗？")
                    .setListener(object : DialogListener {
                        override fun onEnterBtnClick(): Boolean {
                            cartDeleteGoods(listOf(mAdapter.getItem(position)?.carMxId ?: -1), false)
                            return false
                        }
                    })
                    .build()
            }
            true
        }

        // In edit mode, select-all only rewrites the local flags; in normal mode,
        // cartSelectStateUpdateAll asks the server and unticks the box again on failure.
        cart_select_all?.setOnClickListener {
            val select = cart_select_all.isChecked
            if (editMode) {
                mAdapter.data.forEach {
                    it.isChecked_editMode = select
                }
                mAdapter.notifyDataSetChanged()
            } else {
                cartSelectStateUpdateAll(select)
            }
        }

        // Holds an input's text from the moment the keyboard opened, so the closing branch can
        // compare the old and new values.
        var pre = ""

        // The callback receives the keyboard height: a value above 0 means it opened, and 0 means
        // it closed.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity()) {
            val curEt = activity?.currentFocus as? EditText
            curEt?.let { et ->
                if (it > 0) {
                    pre = et.text.toString()
                    return@registerSoftInputChangedListener
                }
                // When the keyboard closes after a change, an empty field gets its old text back.
                // Otherwise the focused row's NumEditor gets the old and new values; for example,
                // "3" changed to "5" calls edit(3, 5), and a non-numeric old value falls back to
                // the editor's current number.
                if (et.text.toString() != pre) {
                    if (et.text.isNullOrEmpty()) {
                        et.setText(pre)
                    } else {
                        val curCV = cart_rv?.focusedChild?.findViewById<NumEditor>(R.id.itemCartNE)
                        curCV?.edit(pre.toIntOrNull() ?: curCV.number, et.text.toString().toInt())
                    }
                }
                // Clearing focus means the next keyboard opening captures a fresh starting value.
                et.clearFocus()
            }
        }
    }

    /**
     * Sets the select-all box to false at the first row that fails the current mode's test and to
     * true otherwise, so an empty list leaves it checked. In normal mode, only on-sale rows are
     * tested. A row unticks the box when it is unselected, is not a contract row without a SKU
     * tag, and has a non-zero price, so zero-price rows never untick it.
     */
    fun updateAllCheckStatus() {
        for (data in mAdapter.data) {
            if (editMode) {
                if (!data.isChecked_editMode) {
                    cart_select_all?.isChecked = false
                    return
                }
                continue
            }
            val isAvailable = data.isContract && !data.hasSkuTag
            if (data.inOnSale == 1) {
                if (data.status != 1 && !isAvailable && StringUtil.priceNotZero(StringUtil.getFormatPrice(data.marketPrice))) {
                    cart_select_all?.isChecked = false
                    return
                }
            } else {
                continue
            }

        }
        cart_select_all?.isChecked = true
    }

    /**
     * Counts edit-flagged rows in edit mode, or rows meeting the checkout filter in normal mode,
     * and writes the count into the label with the number coloured. The label is hidden when the
     * count is 0 and always hidden in edit mode. The delete dialog uses the returned value in its
     * message.
     */
    fun updateSelectedCount(): Int {
        var count = 0
        for (data in mAdapter.data) {
            if (editMode) {
                if (data.isChecked_editMode) {
                    count += 1
                    continue
                } else {
                    continue
                }
            }
            val isAvailable = data.isContract && !data.hasSkuTag
            val hasZero = !StringUtil.priceNotZero(StringUtil.getFormatPrice(data.marketPrice))
            if (data.inOnSale == 1 && data.status == 1 && !isAvailable && !hasZero) {
                count += 1
                continue
            }
        }

        cart_selected_count?.text = SpannableStringBuilder("已选 ")
            .append(count.toString(), ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            .append(" 种商品")

        cart_selected_count?.visibility = if (count == 0 || editMode) View.GONE else View.VISIBLE

        return count
    }

    /**
     * An empty list shows the empty view and hides the edit and share buttons; otherwise the
     * content is shown and the counter recalculated.
     */
    fun updateEditVisibility() {
        if (mAdapter.data.isNullOrEmpty()) {
            cart_lc?.showEmpty()
            cart_title_bar_edit?.visibility = View.GONE
            cart_title_bar_share?.visibility = View.GONE
        } else {
            cart_lc?.showContent()
            updateSelectedCount()
            cart_title_bar_edit?.visibility = View.VISIBLE
            cart_title_bar_share?.visibility = View.VISIBLE
        }
    }

    override fun doLogic() {
        // The top padding equals the status bar height, so the title bar's content sits below the
        // status bar.
        cart_title_bar?.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        cart_rv?.apply {
            layoutManager = LinearLayoutManager(context)
            // A transparent divider works as a px_20 gap between cards, and showLastDivider adds
            // the gap after the last card too.
            addItemDecoration(
                HorizontalRecyclerViewDividerItem
                    .Builder(context)
                    .color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_20)
                    .showLastDivider()
                    .build()
            )
            mAdapter.bindToRecyclerView(this)
        }
        //初始化 emptyview
        cart_lc?.apply {
            setEmptyView(layoutInflater.inflate(R.layout.empty_cart, this, false))
            emptyView.findViewById<TextView>(R.id.empty_cart_go)?.setOnClickListener {
                val intent = Intent(requireContext(), HomeActivity::class.java)
                // Page 0 of HomeActivity is opened from the empty cart's go button.
                intent.putExtra("home_current_page", 0)
                startActivity(intent)
            }
            showLoading()
            // load fires the onLoad set in initListener, which starts the first three requests.
            load()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans the fragment's lifetime rather than its view's, so events can arrive
        // while the view is gone; the handlers use safe calls on views.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * In edit mode the event is ignored so that a reload does not happen while rows are marked for
     * deletion.
     */
    @Subscribe
    fun refreshList(event: CartRefreshEvent) {
        if (!editMode) {
            //需要请求的数据 商品列表
            cart_lc?.load()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (editMode) {
                // Leaving edit mode reuses the edit button's own toggle, so every part of the UI
                // is reset; the toggle's refresh-state guard still applies.
                cart_title_bar_edit?.performClick()
            }
        }
    }


    /**
     * 购物车刷新徽章,获取徽章总数
     */
    private fun refreshBadge() {
        CartCountRequest().requestAsync(Any(), BadgeCallback())
    }

    /**
     * 购物车获取
     */
    private fun getCart() {
        // The callback receives both this fragment and the load container.
        CartRequest().requestAsync(
            CartRequest.Param(0, null),
            GetCartCallback(this, cart_lc)
        )
    }

    /**
     * 购物车商品选择状态更新
     */
    private fun updateCartGoodsSelect(checkBox: AppCompatCheckBox?, select: Boolean, carMxId: Int?, pos: Int) {
        // Sends 1 or 0 for a single row. On success the row's local status is set to match, and
        // the select-all box and counter are recomputed; the row needs no rebind because its box
        // already shows the new state. A WaitingDialog is passed to the callback.
        CartSelectRequest().requestAsync(CartSelectRequest.Param(if (select) 1 else 0, carMxId), object : CallBackWithWD<BaseResponse>(WaitingDialog(requireActivity())) {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                super.onSuccess(response, userCore)
                mAdapter.getItem(pos)?.status = if (select) 1 else 0
                updateAllCheckStatus()
                updateSelectedCount()
            }

            override fun onException(exception: Exception, content: Any?) {
                super.onException(exception, content)
                // On failure, the box goes back to the state it had before the tap.
                checkBox?.isChecked = !select
            }
        })
    }

    /**
     * 购物车商品全选
     */
    private fun cartSelectStateUpdateAll(select: Boolean) {
        // Codes 3 and 2 with no id apply the change to the whole cart, unlike the per-row codes 1
        // and 0. On success every row's status is rewritten, on-sale or not, and then the list and
        // both indicators are refreshed.
        CartSelectRequest().requestAsync(CartSelectRequest.Param(if (select) 3 else 2, null), object : CallBackWithWD<BaseResponse>(WaitingDialog(requireActivity())) {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                super.onSuccess(response, userCore)
                mAdapter.data.forEach {
                    it.status = if (select) 1 else 0
                }
                mAdapter.notifyDataSetChanged()
                updateSelectedCount()
                updateAllCheckStatus()
            }

            override fun onException(exception: Exception, content: Any?) {
                super.onException(exception, content)
                cart_select_all?.setChecked(!select)
            }
        })
    }


    /**
     * 删除购物车中商品
     */
    internal fun cartDeleteGoods(ids: List<Int>, isPatchDelete: Boolean) {
        // Runs for both the batch delete and the long-press delete; the flag only chooses the
        // statistics spm.
        CartDeleteRequest().requestAsync(CartDeleteRequest.Param(ids.toMutableList()), object : CallBackWithWD<BaseResponse>(WaitingDialog(requireActivity())) {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {

                super.onSuccess(response, userCore)
                // Must run before the rows are removed, because statCartDelete looks up names and
                // counts in mAdapter.data.
                statCartDelete(ids, isPatchDelete)

                // Keeps every row whose carMxId is not in ids; a -1 id removes nothing.
                mAdapter.replaceData(mAdapter.data.filter { !ids.contains(it.carMxId) })
                refreshBadge()
                updateEditVisibility()
                ToastUtils.showShort("删除成功")
            }
        })
    }

    /**
     * 购物车商品提交(结算)
     */
    private fun cartPreCommit(ids: List<Int?>) {
        // Null ids are dropped here. On success the statistic is sent, and then the "cartSwitch"
        // preference picks the Flutter order page (told that it came from CartFragment) or the
        // native SubmitOrderActivity with order_page_src 1.
        CartPreSubmitRequest().requestAsync(CartPreSubmitRequest.Param(ids.filterNotNull().toMutableList()), object : CallBackWithWD<BaseResponse>(WaitingDialog(requireActivity())) {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                super.onSuccess(response, userCore)
                statCartSubmit()
                if (SP.getBoolean("cartSwitch",false)) {
                    val params = HashMap<String,Any>()
                    params.put("fromPageName","CartFragment")
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("orderSubmitPage")
                        .arguments(params)
                        .build()
                    FlutterBoost.instance().open(options)
                    }else{
                        startActivity(Intent(this@CartFragment.context, SubmitOrderActivity::class.java).apply {
                            putExtra("order_page_src", 1)
                        })

                    }

            }

            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                super.onBusinessException(exception, response)
                // A business error posts CartRefreshEvent, which reloads the list through
                // refreshList, because checkout only runs outside edit mode.
                EventBus.getDefault().post(CartRefreshEvent())
            }
        })
    }

    /**
     * 引导相关
     */

    private fun getCouponList() {
        // When coupons can be claimed, a guide header is inflated and placed at index 0; when the
        // list is empty or null, no header is added.
        CartCouponRequest().requestAsync(null, object : BaseCallback<CartCouponResponse>(false) {
            override fun onSuccess(response: CartCouponResponse?, userCore: UserCore?) {
                // dropped, as the cart's answer (GetCartCallback), once the fragment's view is gone
                if (view == null) return
                val getCouponList = response?.data?.canReceiveCoupons
                val isCouponEmpty = getCouponList.isNullOrEmpty()
                if (!isCouponEmpty) {
                    LayoutInflater.from(Utils.getApp()).inflate(R.layout.order_guide, cart_rv, false)?.apply {
                        // Once the user has closed the guide, the saved "CLOSE_ORDER_GUIDE" flag
                        // keeps its container hidden on later loads; the coupon section is shown
                        // either way.
                        if (SP.getBoolean("CLOSE_ORDER_GUIDE") != true) {
                            findViewById<TextView>(R.id.cart_guide_view)
                                ?.setOnClickListener {
                                    activity?.supportFragmentManager?.let {
                                        OrderGuideDialog().show(it, "CartGuide")
                                    }
                                }
                            findViewById<TextView>(R.id.cart_guide_close)?.setOnClickListener {
                                findViewById<LinearLayout>(R.id.cart_guide_container)?.visibility = View.GONE
                                // The closed state is saved so the guide stays hidden across later
                                // loads.
                                SP.save("CLOSE_ORDER_GUIDE", true)
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.cart_guide_container)?.visibility = View.GONE
                        }
                        findViewById<LinearLayout>(R.id.layout_cart_guide_coupon)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cart_guide_coupon_count)?.text = "根据购物车中商品，为您推荐优惠券。"

                        findViewById<BorderTextButton>(R.id.cart_get_coupon)?.setOnClickListener {
                            // The fast-click guard keeps repeated taps from opening more than one
                            // coupon dialog.
                            if (!PublicUtil.isFastClick()) {
                                activity?.supportFragmentManager?.let {
                                    CouponCartDialog().show(it, "CouponCart")
                                }
                            }

                        }
                    }.let {
                        mAdapter.setHeaderView(it, 0)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun onException(exception: Exception, content: Any?) {
                super.onException(exception, content)
            }
        })
    }

    /**
     * 埋点相关
     */
    private fun statCartDelete(ids: List<Int>, isPatchDelete: Boolean) {
        // Builds one tracking record per deleted id: skuNo holds the cart row id as text, and the
        // name and count come from the matching adapter row. An id with no matching row, such as
        // -1, gets a null name and count.
        val trackDataList = mutableListOf<CartTrackData>()
        for (id in ids) {
            val sku = CartTrackData().apply {
                this.skuNo = id.toString()
                this.skuName = mAdapter.data.find {
                    it.carMxId == id
                }?.skuName
                this.skuNum = mAdapter.data.find {
                    it.carMxId == id
                }?.goodsCount
            }
            trackDataList += sku
        }
        StatMap.stat(
            trackDataJson = GsonUtils.toJson(trackDataList),
            spm = if (isPatchDelete) StatSpm.cartMultiDelete else StatSpm.cartDelete
        )
    }

    /**
     * Checkout sends only the spm, with no track data.
     */
    private fun statCartSubmit() {
        StatMap.stat(trackDataJson = null, spm = StatSpm.cartSubmit)
    }

    override fun onResume() {
        super.onResume()
        // Every resume outside edit mode reloads the goods list only. Coupons and the badge
        // reload through cart_lc.load.
        if (!editMode) {
            getCart()
        }
    }

    override fun onDestroyView() {
        // Removes the listener registered on this activity's window in initListener, before the
        // view is torn down.
        activity?.window?.let { KeyboardUtils.unregisterSoftInputChangedListener(it) }
        super.onDestroyView()
    }
}
