/*
 * Shows the single goods item of a points exchange and submits the order. Both requests are keyed
 * by the "order_no" intent extra. doLogic sets up the list and starts two independent loads: the
 * default address into mAddress and the delivery view, and the item into mAdapter as its only
 * element. Quantity edits from the keyboard listener or a PointExchangeEvent change item 0, and
 * showTotalPoints recomputes the total from it. commitPoint sends item 0's count and price with
 * mAddress, and maps each business error code to a dialog, a toast, a reload of the item or the
 * address editor.
 */
package com.cynolia.android.ui.cart2

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.AddressEchoEvent
import com.cynolia.android.eventbus.PointExchangeEvent
import com.cynolia.android.net.request.CommitPointExchangeRequest
import com.cynolia.android.net.request.DefaultAddressRequest
import com.cynolia.android.net.request.PointExchangeRequest
import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.response.CommitPointDataResponse
import com.cynolia.android.net.response.GoodsInfo
import com.cynolia.android.net.response.PointExchangeResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.address.NewAddressActivity
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.SubmitOrderDeliveryInfoView
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.product.SubmitOrderItemV
import kotlinx.android.synthetic.main.activity_cart2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PointsCart2Activity : BaseActivity() {
    /**
     * Address that commitPoint sends. It is set by the default-address response and replaced by
     * any AddressEchoEvent; its addressId is passed to the address editor. It stays null if no
     * default address arrives and no event replaces it.
     */
    var mAddress: Address? = null

    /**
     * Cached total shown in pointsTv, written only by showTotalPoints as item 0's point price
     * times its count, e.g. goodsPoint "150" and goodsCount 3 give 450.
     */
    private var mTotalPoints = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregistration in onDestroy, so the two @Subscribe
        // handlers, which touch views, stop receiving events once the activity is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun loadView() {
        setContentView(R.layout.activity_cart2)
    }

    override fun initListener() {

    }

    override fun doLogic() {
        initTitleBar("兑换确认")

        deliveryInfoV?.addAddressTips("新增收货地址")

        // Refresh and load-more are both switched off, so the layout only hosts the list; the
        // footer set below is only closed again in getPointExchange's onLoadEnd.
        smartRefreshLayout?.setEnableRefresh(false)
        smartRefreshLayout?.setEnableLoadMore(false)

        val smartFooter = SmartFooter(this)
        smartRefreshLayout?.setRefreshFooter(smartFooter)

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            // mAdapter is a property initializer, so it already exists when doLogic runs even
            // though it is declared further down the class.
            mAdapter.bindToRecyclerView(this)
            addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .sizeResId(R.dimen.px_1)
                    .marginResId(R.dimen.px_30, R.dimen.px_0)
                    .colorResId(R.color.c_edf0f2)
                    .showLastDivider()
                    .build()
            )
        }

        commitTv?.setOnClickListener {
            commitPoint()
        }

        // Shared between the show and hide calls of the listener below and overwritten on every
        // show, so it always holds the text from the latest time the keyboard opened.
        var useCountString = ""
        // On show, snapshot the field's text; on hide, compare against that snapshot so only a
        // real edit reaches the item. Both strings are parsed as Ints; an empty snapshot counts as
        // the editor's own number.
        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            when (val focusEdit: View? = currentFocus) {
                is EditText -> {
                    // A positive height means the keyboard has just opened; zero means it has
                    // closed.
                    if (height > 0) {
                        useCountString = focusEdit.text.toString()
                    } else {
                        //收起键盘
                        if (focusEdit.text.toString() != useCountString) {
                            // A field cleared to nothing is put back to the snapshot instead of
                            // being sent to the item.
                            if (focusEdit.text.isNullOrEmpty()) {
                                focusEdit.setText(useCountString)
                            } else {
                                // The focused row of the list is the one holding the edited field;
                                // its NumEditor gets the change.
                                recyclerView?.focusedChild?.apply {
                                    findViewById<NumEditor>(R.id.commodityNumberEditor)?.apply {
                                        // Example: snapshot "2", typed "5": edit(2, 5) runs,
                                        // goodsCount becomes 5, lastGoodsCount 2, and the total is
                                        // redrawn. With an empty or non-numeric snapshot the
                                        // editor's current number is the previous count.
                                        val preCount = useCountString.toIntOrNull() ?: number
                                        edit(preCount, focusEdit.text.toString().toInt())
                                        mAdapter.data?.get(0)?.goodsCount = focusEdit.text.toString().toInt()
                                        mAdapter.data?.get(0)?.lastGoodsCount = preCount
                                        showTotalPoints()
                                    }
                                }
                            }
                        }
                        // Focus is dropped on every close, edited or not, so the field no longer
                        // holds focus after the keyboard closes.
                        focusEdit.clearFocus()
                    }
                }
            }
        }
        // The two requests run independently, and their responses may arrive in either order.
        getDefaultAddress()
        getPointExchange()
    }

    override fun clickEvent(view: View) {
    }

    /**
     * Leaving asks for confirmation first; only the enter button finishes the activity.
     */
    override fun clickLeft() {
        XDialog(this)
            .setTitle("确定放弃该订单？")
            .setTitleBold(false)
            .setEnterText("确定")
            .setCancelText("取消")
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    finish()
                }
            })
            .build()
    }

    /**
     * The event's contents are not read. The rows and the total are simply redrawn from whatever
     * count item 0 holds now.
     */
    @Subscribe
    fun updatePointExchange(event: PointExchangeEvent) {
        mAdapter.notifyDataSetChanged()
        showTotalPoints()
    }

    @Subscribe
    fun onAddrEcho(event: AddressEchoEvent) {
        // Updating mAddress here changes the address that the next commit sends.
        deliveryInfoV?.update(event.address)
        mAddress = event.address
    }

    private fun getDefaultAddress() {
        DefaultAddressRequest().requestAsync(null, object : BaseCallback<AddressDetailResponse>(false) {
            // A success with no data leaves mAddress null and passes null to the delivery view.
            override fun onSuccess(response: AddressDetailResponse?, userCore: UserCore?) {
                mAddress = response?.data
                deliveryInfoV?.update(response?.data)
            }
            override fun onException(exception: Exception, content: Any?) {
                super.onException(exception, content)
                // On failure the view is shown with no address, and mAddress keeps any earlier
                // value.
                deliveryInfoV?.update(null)
            }
        })
    }

    private fun commitPoint() {
        // Nothing is sent until getPointExchange has put an item into the list.
        if (mAdapter.data.isNullOrEmpty()) return
        CommitPointExchangeRequest().requestAsync(
            CommitPointExchangeRequest.Param(
                intent?.getStringExtra("order_no"), 
                mAdapter.data?.get(0)?.goodsCount.toString(), 
                mAdapter.data?.get(0)?.goodsPoint.toString(), 
                mAddress
            ),
            object : CallBackWithWD<CommitPointDataResponse>(WaitingDialog(this)) {
                override fun onSuccess(response: CommitPointDataResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)

                    // The activity finishes before the success screen starts, so going back does
                    // not return to this confirmation page. The returned data is passed on as the
                    // new order number.
                    finish()

                    Intent(this@PointsCart2Activity, PointsExchangeSuccessActivity::class.java).apply {
                        putExtra("order_no", response?.data)
                        startActivity(this)
                    }
                }

                override fun onBusinessException(exception: Exception, response: CommitPointDataResponse?) {
                    super.onBusinessException(exception, response)
                    when (response?.code) {
                        // 弹窗
                        "GOODS_POINT_IS_CHANGED", "USER_ORDER_ADDRESS_TIMEOUT" -> {
                            XDialog(this@PointsCart2Activity)
                                .setTitle(response.message)
                                .setTitleBold(false)
                                .setEnterText(
                                    if ("GOODS_POINT_IS_CHANGED" != response.code) {
                                        "立即完善"
                                    } else {
                                        "我知道了"
                                    }
                                )
                                .setCancelText("")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        if ("GOODS_POINT_IS_CHANGED" == response.code) {
                                            // Reloading resets the count to 1, or to 0 if the item
                                            // can't be bought, and refreshes the price and total.
                                            getPointExchange()
                                        } else {
                                            Intent(this@PointsCart2Activity, NewAddressActivity::class.java).apply {
                                                putExtra("address_id", mAddress?.addressId)
                                                putExtra("address_flag", Address.FLAG.EDIT)
                                                putExtra("address_echo", true)
                                                startActivity(this)
                                            }
                                        }
                                    }
                                })
                                .build()
                        }

                        // toast
                        "GOODS_IN_ORDER_IS_NOT_ONSALE", "POINT_IS_NOT_ENOUGH", "ADDRESS_IS_NULL" -> {
                            // These codes only show a toast; the page stays open so the user can
                            // act and submit again.
                            ToastUtils.showShort(response.message)
                        }

                        // 弹窗
                        "GOODS_HAVE_NOT_STOCK", "GOODS_EXCHANGE_NUM_OUT" -> {
                            // These codes end the page; the dialog's only action finishes the
                            // activity.
                            XDialog(this@PointsCart2Activity)
                                .setTitle(response.message)
                                .setTitleBold(false)
                                .setEnterText("返回")
                                .setCancelText("")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        finish()
                                    }
                                })
                                .build()
                        }

                        "APP_VERSION_NOT_MATCH" -> {
                            // The enter handler is empty, so this dialog only shows the message.
                            XDialog(this@PointsCart2Activity)
                                .setTitle(response.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {

                                    }
                                })
                                .build()
                        }

                        "GOODS_NUM_ERROR" -> {
                            // A wrong quantity reloads the item, which resets its count.
                            XDialog(this@PointsCart2Activity)
                                .setTitle(response.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        getPointExchange()
                                    }
                                })
                                .build()
                        }

                        else -> {
                            // Any other code, or a null response, falls back to a toast of the
                            // message.
                            ToastUtils.showShort(response?.message)
                        }
                    }
                }
            }
        )
    }


    /**
     * The layout id is 0 because onCreateDefViewHolder builds each row as a SubmitOrderItemV in
     * code, which is what lets convert cast itemView to that type.
     */
    var mAdapter = object : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(0) {
        override fun convert(helper: BaseViewHolder, item: GoodsInfo?) {
            (helper.itemView as SubmitOrderItemV).updatePoint(item)
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return createBaseViewHolder(SubmitOrderItemV(mContext))
        }
    }

    /**
     * When the list is empty nothing changes, and pointsTv keeps its previous text. An
     * unpurchasable item, whose count is 0, shows 0.
     */
    private fun showTotalPoints() {
        if (!mAdapter.data.isNullOrEmpty()) {
            mAdapter.data?.get(0)?.apply {
                mTotalPoints = goodsPoint?.toInt()!! * goodsCount!!
            }
            pointsTv?.text = "$mTotalPoints 积分"
        }
    }

    fun getPointExchange() {
        PointExchangeRequest().requestAsync(
            PointExchangeRequest.Param(intent?.getStringExtra("order_no")),
            object : BaseCallback<PointExchangeResponse>(false) {
                override fun onSuccess(response: PointExchangeResponse?, userCore: UserCore?) {
                    // The response item replaces the whole list, so item 0 is always the latest
                    // load. lastGoodsCount is reset to 1 on every load.
                    response?.data?.apply {
                        lastGoodsCount = 1
                        mAdapter.data?.clear()
                        mAdapter.data?.add(this)
                        mAdapter.notifyDataSetChanged()
                        // The color marks whether the item can be bought; the count starts at 0 if
                        // it can't and at 1 if it can.
                        if (unPurchasable()) {
                            goodsCount = 0
                            commitTv.setBackgroundColor(ColorUtils.getColor(R.color.color_80ccff)) // 禁用状态背景色
                        } else {
                            goodsCount = 1
                            commitTv.setBackgroundColor(ColorUtils.getColor(R.color.color_0099ff)) // 可用状态背景色
                        }

                        // Clickability is decided apart from the color: the button is disabled
                        // only when exchangeMaxNum is exactly 0. For example, an unpurchasable
                        // item with exchangeMaxNum 5 is drawn in the disabled color but still
                        // accepts clicks.
                        commitTv.isEnabled = !(exchangeMaxNum != null && exchangeMaxNum == 0) // 点击事件控制

                    }
                    // This runs even when the response carries no data, redrawing the total from
                    // whatever item is already in the list.
                    showTotalPoints()
                }

                override fun onBusinessException(exception: Exception, response: PointExchangeResponse?) {
                    super.onBusinessException(exception, response)
                    // With no stock the page can't go on, so the dialog's action finishes it;
                    // every other code only shows a toast.
                    if (response?.code == "GOODS_HAVE_NOT_STOCK") { // 弹窗
                        XDialog(this@PointsCart2Activity)
                            .setTitle(response.message)
                            .setTitleBold(false)
                            .setEnterText("返回")
                            .setCancelText("")
                            .setListener(object : DialogListener {
                                override fun doEnter(dialog: Dialog?) {
                                    finish()
                                }
                            })
                            .build()
                    } else { // 其余情况的 toast
                        ToastUtils.showShort(response?.message)
                    }
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    super.onLoadEnd(isSuccess)

                    // Closes the footer's load-more state when the request ends, whether it
                    // succeeded or not.
                    smartRefreshLayout?.finishLoadMore()
                }
            }
        )
    }
}
