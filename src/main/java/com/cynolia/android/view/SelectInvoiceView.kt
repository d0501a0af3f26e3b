/*
 * Shows a picker for after-sale invoices. The add row or the modify link opens an invoice
 * selection dialog, and the chosen invoices then appear in a horizontal strip. Each strip item
 * shows its invoice through CustomInvoiceView and, depending on billType, shows either the
 * paperInvoice or the electronicInvoice label. Tapping the paperInvoice label opens a preview
 * screen for the invoice link. setInvoiceList supplies the candidates and, in update mode,
 * restores the flagged ones. The dialog callbacks replace mSelectedInvoiceList, and
 * getSelectedInvoice converts it into request entries.
 */
package com.cynolia.android.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.request.AfterSaleOrderSubmitRequest.InvoiceListP
import com.cynolia.android.net.response.InvoiceList
import com.cynolia.android.ui.dialog.SelectAfterSaleInvoiceDialog
import com.cynolia.android.ui.order.OrderTicketPreviewActivity
import com.cynolia.android.view.divider.VerticalRecyclerViewDividerItem
import com.cynolia.common.view.VDBaseView

class SelectInvoiceView : VDBaseView<String> {
    private var mAdapter: BaseQuickAdapter<InvoiceList, BaseViewHolder>? = null
    /**
     * Candidate invoices passed to the dialog. It stays null until setInvoiceList runs, and the
     * dialog receives null if it is never set.
     */
    private var mInvoiceList: MutableList<InvoiceList>? = null
    /**
     * Current selection shown in the strip. It is written by both dialog callbacks and by
     * setInvoiceList, and read by getSelectedInvoice.
     */
    var mSelectedInvoiceList: List<InvoiceList>? = null

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Both the add row and the modify link open the same dialog. The adapter exists before it is
     * attached, so later replaceData calls reach the strip.
     */
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_select_invoice, this)
        findViewById<LinearLayout>(R.id.addGoodsLl)?.setOnClickListener {
            showModifyGoodsDialog()
        }
        mAdapter =
            object :
                BaseQuickAdapter<InvoiceList, BaseViewHolder>(R.layout.item_invoice_layout_in_after_sale) {

                override fun convert(helper: BaseViewHolder, item: InvoiceList?) {
                    item?.apply {
                        val paperInvoiceTv = helper.getView<TextView>(R.id.paperInvoice)
                        val customInvoiceView = helper.getView<CustomInvoiceView>(R.id.customInvoiceView)
                        val electronicInvoiceTv = helper.getView<TextView>(R.id.electronicInvoice)
                        // The embedded invoice view is refreshed on every bind with the current
                        // item.
                        customInvoiceView?.update(item)
                        // billType 1 hides paperInvoice and shows electronicInvoice; any other
                        // value, including null, does the reverse. Both branches set both views,
                        // so a recycled row never keeps the previous item's label state.
                        if (item.billType == 1) {
                            paperInvoiceTv?.visibility = View.GONE
                            electronicInvoiceTv?.visibility = View.VISIBLE
                        } else {
                            paperInvoiceTv?.visibility = View.VISIBLE
                            electronicInvoiceTv?.visibility = View.GONE
                        }
                        // The listener uses the item bound at that moment. A null or empty
                        // invoiceHref shows a toast instead of opening the preview.
                        paperInvoiceTv?.setOnClickListener {
                            val invoiceHref = item.invoiceHref
                            val invoiceCode = item.invoiceCode
                            if(invoiceHref.isNullOrEmpty()){
                                ToastUtils.showShort("发票地址为空")
                            }else{
                                // The preview screen receives the invoice code under order_ticket
                                // and the link under order_ticket_url.
                                ActivityUtils.startActivity(Intent(context,OrderTicketPreviewActivity::class.java).putExtra("order_ticket", invoiceCode).putExtra("order_ticket_url",invoiceHref))

                            }
                        }
                    }
                }
            }
        findViewById<TextView>(R.id.modifyGoodsTv)?.setOnClickListener {
            showModifyGoodsDialog()
        }
        findViewById<RecyclerView>(R.id.goodsRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                VerticalRecyclerViewDividerItem.Builder(context).color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_20).showLastDivider().build()
            )
            adapter = mAdapter
        }
    }

    private fun showModifyGoodsDialog() {
        // Rapid repeat taps return early, so only one dialog is opened per tap burst.
        if (ClickUtil.isFastDoubleClick()) return
        val dialog = SelectAfterSaleInvoiceDialog(mInvoiceList)
        dialog.setListener(object : SelectAfterSaleInvoiceDialog.IOnInvoiceSelectedListener {
            // A confirmed selection replaces the strip contents and switches to the selected
            // state; only then is the dialog dismissed.
            override fun onGoodsSelectedList(invoiceList: List<InvoiceList>) {
                mSelectedInvoiceList = invoiceList
                setCanModify()
                mAdapter?.apply {
                    replaceData(invoiceList ?: arrayListOf())
                }
                dialog.dismiss()
            }

            // Records the dialog's initial selection, which may be null, without changing the
            // strip or the visibility.
            override fun onInitialGoodsList(skuList: List<InvoiceList>?) {
                mSelectedInvoiceList = skuList
            }
        })
        // The view's context must be an AppCompatActivity to reach its fragment manager.
        dialog.show(
            (context as AppCompatActivity).supportFragmentManager,
            "SelectGoodsAndCountsDialog"
        )
    }

    /**
     * Moves from the empty state to the selected state; nothing in this file hides the strip
     * again.
     */
    private fun setCanModify() {
        findViewById<LinearLayout>(R.id.addGoodsLl)?.apply {
            visibility = GONE
        }
        findViewById<RecyclerView>(R.id.goodsRecyclerView)?.apply {
            visibility = VISIBLE
        }
        findViewById<TextView>(R.id.modifyGoodsTv)?.apply {
            visibility = VISIBLE
        }
    }

    /**
     * Unlike the goods picker, there is no quantity here, so only the checked state is restored
     * from the flags.
     */
    fun setInvoiceList(
        invoiceList: MutableList<InvoiceList>?,
        isUpdateState: Boolean
    ) {
        mInvoiceList = invoiceList
        // Outside update mode, or with a null list, the list is only kept for the dialog.
        if (isUpdateState && null != invoiceList) {
            invoiceList.forEach {
                it?.apply {
                    // isChecked mirrors hasSelectFlag == 1, and a null flag counts as unchecked.
                    isChecked = hasSelectFlag != null && hasSelectFlag == 1
                }
            }
            // Only entries whose flag equals exactly 1 count as selected. For example, flags 1, 0
            // and null select just the first invoice.
            val selectedInvoiceList = invoiceList.filter { it != null && it.hasSelectFlag == 1 }
            // With no flagged invoice, the previous selection and the strip stay as they were.
            if (selectedInvoiceList.isNotEmpty()) {
                mSelectedInvoiceList = selectedInvoiceList.toMutableList()
                setCanModify()
                mAdapter?.apply {
                    // The adapter receives the same list object that is stored as the selection.
                    replaceData(mSelectedInvoiceList!!)
                }
            }
        }
    }

    fun getSelectedInvoice(): List<InvoiceListP>? {
        // A null or empty selection shows a toast and returns null, so callers must treat null as
        // a failed check.
        return if (mSelectedInvoiceList?.isNotEmpty() == true) {
            val invoiceList = arrayListOf<InvoiceListP>()
            mSelectedInvoiceList!!.forEach {
                // Each selected invoice becomes one entry with its id, and the second argument is
                // always 1. Two selected invoices yield two entries.
                invoiceList.add(
                    InvoiceListP(
                        it?.invoiceId,
                        1
                    )
                )
            }
            invoiceList
        } else {
            ToastUtils.showShort("请选择发票")
            null
        }
    }
}
