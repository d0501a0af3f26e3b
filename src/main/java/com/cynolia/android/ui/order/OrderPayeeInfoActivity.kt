/*
 * Shows how much is still owed on an order and lets the user copy the order and payee account
 * details to the clipboard. doLogic reads the order number and status from the intent, requests
 * the payee data, then fills the amount views and sets orderAmount, partPay, billPay and mData.
 * The copy action in the title bar relies on that state. A tap before the reply arrives sets
 * copyDelayFlag, so the reply performs the copy once the amount is known.
 */
package com.cynolia.android.ui.order

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cynolia.common.util.StringUtil
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.OrderPayeeRequest
import com.cynolia.android.net.response.OrderPayeeData
import com.cynolia.android.net.response.OrderPayeeResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

class OrderPayeeInfoActivity : BaseActivity() {

    /**
     * Read from the goods_id extra; it is sent with the request, shown on screen and opens the
     * copied text.
     */
    private var orderNo: String? = null
    /**
     * From the order_type extra, defaulting to 0; the value 7 selects the part-paid layout.
     */
    private var orderStatus: Int? = null
    /**
     * Formatted amount due; it stays null until the reply fills the views, and while it is null
     * doCopy does nothing.
     */
    private var orderAmount: String? = null
    private var partPay: Boolean = false
    /**
     * True when creditPaidAmount parses to a non-zero number; it adds the credit and actual-paid
     * split to the screen and copy.
     */
    private var billPay: Boolean = false
    /**
     * Set when copy is tapped before the amount is known, so the reply callback copies afterwards.
     */
    private var copyDelayFlag: Boolean = false
    /**
     * Data from the last successful reply; combineCopyInfo reads its paid amounts.
     */
    private var mData: OrderPayeeData? = null

    override fun loadView() {
        setContentView(R.layout.activity_order_payee)
    }

    override fun initId() {
        initTitleBar("支付订单")
        setRightText("复制信息")
        setRightTextColor(R.color.blue_light)
        setRightTextSize(14f)
    }

    override fun clickEvent(view: View) {

    }

    override fun initListener() {
    }

    override fun doLogic() {
        // The extras must be read before the request, since orderNo is its parameter.
        intent?.apply {
            orderNo = getStringExtra("goods_id")
            orderStatus = getIntExtra("order_type", 0)
        }
        OrderPayeeRequest().requestAsync(OrderPayeeRequest.Param(orderNo), object : BaseCallback<OrderPayeeResponse>() {
            override fun onSuccess(response: OrderPayeeResponse?, userCore: UserCore?) {
                // A null response or null data leaves orderAmount null, so copying stays inert.
                response?.data?.let {
                    // status 7: order is partly paid
                    partPay = orderStatus == 7
                    // For example, "0.00" parses to 0 and "abc" to null, and both give false,
                    // while "12.5" gives true.
                    billPay = (it.creditPaidAmount?.toFloatOrNull()) != null && it.creditPaidAmount?.toFloatOrNull() != 0f
                    mData = it
                    findViewById<TextView>(R.id.order_num_payee)?.text = orderNo
                    // If this layout is missing, neither branch runs and orderAmount stays null.
                    findViewById<ConstraintLayout>(R.id.order_detail_part_pay_info)?.let { layout ->
                        layout.visibility = if (partPay) View.VISIBLE else View.GONE
                        // Part-paid: the amount due is oweAmount, the paid amount is shown, and
                        // the credit and actual rows stay visible only when billPay.
                        if (layout.visibility == View.VISIBLE) {
                            orderAmount = StringUtil.getFormatPriceWithRMB(it.oweAmount)
                            findViewById<TextView>(R.id.order_payee_money)?.text = orderAmount
                            findViewById<TextView>(R.id.pay_info_paid)?.text = StringUtil.getFormatPriceWithRMB(it.paidAmount)
                            when (billPay) {
                                false -> {
                                    findViewById<TextView>(R.id.pay_info_bill_tip)?.visibility = View.GONE
                                    findViewById<TextView>(R.id.pay_info_bill)?.visibility = View.GONE
                                    findViewById<TextView>(R.id.pay_info_actual_tip)?.visibility = View.GONE
                                    findViewById<TextView>(R.id.pay_info_actual)?.visibility = View.GONE
                                }
                                else -> {
                                    findViewById<TextView>(R.id.pay_info_bill)?.text = StringUtil.getFormatPriceWithRMB(it.creditPaidAmount)
                                    findViewById<TextView>(R.id.pay_info_actual)?.text = StringUtil.getFormatPriceWithRMB(it.realPaidAmount)
                                }
                            }
                        } else {
                            // Not part-paid: the amount due is the full money value.
                            orderAmount = StringUtil.getFormatPriceWithRMB(it.money)
                            findViewById<TextView>(R.id.order_payee_money)?.text = orderAmount
                        }
                    }
                    // copy requested before the data arrived
                    if (copyDelayFlag) {
                        doCopy()
                    }
                }
            }
        })
    }

    override fun clickRight() {
        // Before the reply, orderAmount is null, so the copy is deferred and the doCopy call below
        // does nothing.
        if (orderAmount == null) {
            copyDelayFlag = true
        }
        doCopy()
    }

    private fun doCopy() {
        // Copies only once the amounts have been filled in by the reply.
        if (orderAmount != null) {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // "text" is the clip's label; the content is the combined text.
            val clip = ClipData.newPlainText("text", combineCopyInfo())
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShort("已复制")
        }
    }

    private fun combineCopyInfo(): String {
        val amountInfo = StringBuilder()
        // Order number and amount due come first; when partPay, a paid line follows, with credit
        // and actual amounts in parentheses when billPay, and then a newline.
        amountInfo.append("订单号：${orderNo}\n")
                .append("待支付：${orderAmount}\n")
                .append(if (partPay)
                    StringBuilder("已支付：${StringUtil.getFormatPriceWithRMB(mData?.paidAmount)}")
                            .append(
                                    if (billPay) "（账期支付：${
                                        StringUtil.getFormatPriceWithRMB(mData?.creditPaidAmount)
                                    }，实际支付：${
                                        StringUtil.getFormatPriceWithRMB(mData?.realPaidAmount)
                                    }）"
                                    else ""
                            )
                else "")
                .append(if (partPay) "\n" else "")
        // The fixed account block follows; its last line has no trailing newline.
        return amountInfo.append("示例对公账号信息：\n")
                .append("账户名称：示例公司\n")
                .append("公司账号：00000000000000000000\n")
                .append("开户行：示例银行示例支行\n")
                .append("银行行号：000000000000")
                .toString()
    }
}
