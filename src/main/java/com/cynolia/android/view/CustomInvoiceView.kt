/*
 * Renders one InvoiceList record into the view_invoice layout. It shows the amount, issue time,
 * type, an optional invoice code and the invoice number as prefixed text. It also colours the type
 * label according to invoiceColorType. initView inflates the layout, and update and the two colour
 * setters then look up views in it by id. A null record passed to update changes nothing.
 */
package com.cynolia.android.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cynolia.android.R
import com.cynolia.android.net.response.InvoiceList
import com.cynolia.common.view.VDBaseView

class CustomInvoiceView : VDBaseView<InvoiceList> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_invoice, this)
    }

    override fun update(t: InvoiceList?) {
        t?.let {
             // Because this is plain string concatenation, a null invoiceMoney is shown as the
             // text "null" after the yuan sign, and the same applies to the other concatenated
             // fields.
             findViewById<TextView>(R.id.ticketAmountTv)?.text = "¥"+t.invoiceMoney
             findViewById<TextView>(R.id.ticketTimeTv)?.text = "开票时间："+t.addTime
             findViewById<TextView>(R.id.ticketTypeTv)?.text = "开票类型："+t.invoiceMes
            // A null or empty invoiceCode hides the whole code line. Otherwise the line is made
            // visible again, so a view first bound to a record without a code and then to one with
            // a code shows the line.
            if (TextUtils.isEmpty(t.invoiceCode)){
                findViewById<TextView>(R.id.ticketCodeTv)?.visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.ticketCodeTv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.ticketCodeTv)?.text = "发票代码："+t.invoiceCode
            }
             findViewById<TextView>(R.id.ticketNumberTv)?.text = "发票号码："+t.invoiceNo
            // Only 0 and 1 choose a colour; null or any other value leaves ticketType with the
            // colour it already had.
            t.invoiceColorType?.apply {
                if (this == 0){
                    findViewById<TextView>(R.id.ticketType)?.setTextColor(context.resources.getColor(
                        R.color.color_0099ff))
                }else if (this == 1){
                    findViewById<TextView>(R.id.ticketType)?.setTextColor(context.resources.getColor(
                        R.color.color_f05448))
                }
            }
        }
    }

    /**
     * Recolours the four detail lines only; ticketAmountTv is coloured through setMoneyColor, and
     * ticketType through invoiceColorType in update.
     */
    fun setInvoiceTextColor(txtColor: Int) {
        findViewById<TextView>(R.id.ticketTimeTv)?.setTextColor(txtColor)
        findViewById<TextView>(R.id.ticketTypeTv)?.setTextColor(txtColor)
        findViewById<TextView>(R.id.ticketCodeTv)?.setTextColor(txtColor)
        findViewById<TextView>(R.id.ticketNumberTv)?.setTextColor(txtColor)
    }

    fun setMoneyColor(color :Int){
        findViewById<TextView>(R.id.ticketAmountTv)?.setTextColor(color)
    }
}
