/*
 * Shows a bottom-anchored dialog that lists invoices with checkboxes and passes the checked ones
 * to a listener when the user confirms. The list given to the constructor is changed in place:
 * checkbox clicks write isChecked, and row binding writes isEnable. onViewCreated saves which
 * entries were checked before the user touches anything. If the dialog closes without a successful
 * confirm, onDismiss restores isChecked from that saved set by invoiceId and reports the set.
 * setListener has to be called before the user acts, or both results are dropped.
 */
package com.cynolia.android.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.solledex.widget.button.TextButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.InvoiceList
import com.cynolia.android.ui.order.OrderTicketPreviewActivity
import com.cynolia.android.view.CustomInvoiceView
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem

/**
 * The caller keeps a reference to invoiceList and sees every isChecked and isEnable change made
 * here.
 */
class SelectAfterSaleInvoiceDialog(private val invoiceList :List<InvoiceList>? = null) : AppCompatDialogFragment() {

    private var mListener: IOnInvoiceSelectedListener? = null
    /**
     * Set only when confirm finds at least one checked entry; it tells onDismiss to keep the
     * user's edits instead of restoring the saved selection.
     */
    private var isConfirmDismiss = false
    /**
     * Filled in onViewCreated with the entries that are checked at that moment; onDismiss uses it
     * to undo changes.
     */
    private var mInitialInvoiceList: ArrayList<InvoiceList>? = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog's content view is passed only so the root gets matching layout params;
        // attachToRoot is false because the fragment attaches the view itself.
        return inflater.inflate(
            R.layout.dialog_select_after_sale_invoice,
            if (null != dialog && null != dialog?.window) dialog?.window?.findViewById<ViewGroup>(
                android.R.id.content
            ) else null,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.afterSaleCloseTv)?.setOnClickListener { dismiss() }
        // Runs before the adapter is attached, so the saved set reflects the selection before any
        // click in this showing.
        invoiceList?.forEachIndexed { _, invoiceList ->
            if(invoiceList.isChecked){
                mInitialInvoiceList?.add(invoiceList)
            }
        }
        val adapter = object: BaseQuickAdapter<InvoiceList, BaseViewHolder>(R.layout.item_select_invoice, invoiceList){
            override fun convert(helper: BaseViewHolder, item: InvoiceList?) {
                if (item != null) {
                    val mTvCheckViewTicket           = helper.getView<TextView>(R.id.mTvCheckViewTicket)
                    val mTvTicketTipsTv              = helper.getView<TextView>(R.id.reasonDescriptionTv)
                    val mCivTicketInfo               = helper.getView<CustomInvoiceView>(R.id.mCivTicketInfo)
                    mCivTicketInfo?.update(item)
                    // billType 1 hides the preview button and shows noShowMsg in color_ff9900, or
                    // in black when there is no context.
                    if(item.billType == 1){
                        mTvCheckViewTicket?.visibility = View.GONE
                        mTvTicketTipsTv?.text = item.noShowMsg
                        mTvTicketTipsTv?.visibility = View.VISIBLE
                        mTvTicketTipsTv?.setTextColor(this@SelectAfterSaleInvoiceDialog.context?.resources?.getColor(R.color.color_ff9900) ?: Color.BLACK)
                    } else{
                        mTvCheckViewTicket?.visibility = View.VISIBLE
                        mTvTicketTipsTv?.visibility = View.GONE
                    }
                    val linearLayout              = helper.getView<LinearLayout>(R.id.itemInvoiceLl)
                    val checkbox                  = helper.getView<AppCompatCheckBox>(R.id.checkBox)
                    // A null selectFlag counts as selectable. For a billType 1 row with selectFlag
                    // 0, noSelectMsg replaces noShowMsg and the red tip color wins. The isEnable
                    // written here is what isAllCanNotBeSelect reads later, so it only covers rows
                    // that have been bound at least once.
                    if(item.selectFlag != null && item.selectFlag == 0){// selectFlag 为 0 时不可选
                        item.isEnable  = false
                        linearLayout?.setBackgroundResource(R.drawable.bg_f5f7fa_solid_6_radius)
                        mTvTicketTipsTv?.text = item.noSelectMsg
                        mTvTicketTipsTv?.visibility = View.VISIBLE
                        mTvTicketTipsTv?.setTextColor(this@SelectAfterSaleInvoiceDialog.context?.resources?.getColor(R.color.color_e64545) ?: Color.BLACK)
                        checkbox?.isEnabled           = false

                        mCivTicketInfo?.setMoneyColor(resources.getColor(R.color.color_999))
                        mCivTicketInfo?.setInvoiceTextColor(resources.getColor(R.color.color_999))
                    }else{
                        // The tip view's visibility is left as the billType branch set it, so a
                        // selectable billType 1 row still shows noShowMsg.
                        item.isEnable  = true
                        linearLayout?.setBackgroundResource(R.drawable.bg_ffffff_solid_6_radius)
                        checkbox?.isEnabled           = true

                        mCivTicketInfo?.setMoneyColor(resources.getColor(R.color.color_000))
                        mCivTicketInfo?.setInvoiceTextColor(resources.getColor(R.color.color_666))
                    }
                    // Rows are recycled, so the checkbox is reset from the model on every bind
                    // instead of keeping a stale state.
                    checkbox?.isChecked           = item.isChecked
                    // Registers the checkbox for the adapter's child-click callback below. A
                    // disabled checkbox gets no clicks, so it can never change isChecked.
                    helper.addOnClickListener(R.id.checkBox)
                    // The preview opens only when invoiceHref is non-empty; the code and URL go to
                    // OrderTicketPreviewActivity as extras, and otherwise a toast says the address
                    // is empty.
                    mTvCheckViewTicket?.setOnClickListener {
                        val invoiceHref = item?.invoiceHref
                        val invoiceCode = item?.invoiceCode
                        if(null != invoiceHref && invoiceHref.isNotEmpty()){
                            ActivityUtils.startActivity(Intent(this@SelectAfterSaleInvoiceDialog.context, OrderTicketPreviewActivity::class.java)
                                .putExtra("order_ticket", invoiceCode)
                                .putExtra("order_ticket_url", invoiceHref ))
                        }else{
                            ToastUtils.showShort("发票地址为空")
                        }
                    }
                }
            }
         }
        // By the time this callback runs, the checkbox has already toggled itself, so its
        // isChecked is the new value, and it is copied into the entry at that adapter position.
        adapter.setOnItemChildClickListener { _, v, position ->
            if (v.id == R.id.checkBox) {
                val check = (v as AppCompatCheckBox).isChecked
                invoiceList?.get(position)?.isChecked = check
            }
        }

        requireView().findViewById<TextButton>(R.id.confirmTb)?.setOnClickListener {
            onConfirm(invoiceList)
        }
        // Adds px_20 of spacing above the first row, between rows and below the last row.
        requireView().findViewById<RecyclerView>(R.id.afterSaleRecyclerView)?.addItemDecoration(
            HorizontalRecyclerViewDividerItem.Builder(context)
                .color(0)
                .sizeResId(R.dimen.px_20)
                .showFirstDivider()
                .showLastDivider()
                .build()
        )

        requireView().findViewById<RecyclerView>(R.id.afterSaleRecyclerView)?.adapter = adapter
    }

    /**
     * Example: three entries, none checked. If all three were bound with selectFlag 0, the dialog
     * closes without the confirm flag, so onDismiss restores the saved set. Otherwise a toast asks
     * for an invoice. With a non-empty selection, only the flag is set and the listener is called;
     * this method does not dismiss the dialog.
     */
    private fun onConfirm(skuList: List<InvoiceList>?) {
        skuList?.let {list->
            val newSkuList = list.filter {
                it.isChecked
            }
            if(newSkuList.isEmpty() || newSkuList.size <= 0){
                if(isAllCanNotBeSelect()){
                    dismiss()
                } else {
                    ToastUtils.showShort("请选择发票")
                }
            }else{
                isConfirmDismiss = true
                mListener?.onGoodsSelectedList(newSkuList)
            }
        }
    }

    /**
     * Returns true only when the list is non-null and every entry has isEnable == false. An empty
     * list gives 0 == 0, which is true, so confirm then closes the dialog; a null list gives
     * false.
     */
    private fun isAllCanNotBeSelect():Boolean{
        invoiceList?.let {
            val invoiceNum = invoiceList.filter {
                it.isEnable == false
            }.size
            return invoiceList.size == invoiceNum
        }
        return false
    }

    /**
     * Full width, wrap-content height, pinned to the bottom. A tap outside closes the dialog,
     * which goes through the restore path in onDismiss.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.run {
            setCanceledOnTouchOutside(true)
            window?.run {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
            }
        }
    }

    /**
     * Each entry becomes checked exactly when some saved entry has the same invoiceId. For
     * example, an entry checked during this showing whose id is not in the saved set becomes
     * unchecked again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isConfirmDismiss) {
            invoiceList?.forEachIndexed { _, invoiceList ->
                invoiceList.isChecked = mInitialInvoiceList?.find{
                    it?.invoiceId == invoiceList?.invoiceId
                } != null
            }
            mListener?.onInitialGoodsList(mInitialInvoiceList)
        }
    }

    /**
     * onInitialGoodsList gets the saved set after a close without confirm; onGoodsSelectedList
     * gets the non-empty checked entries on confirm.
     */
    interface IOnInvoiceSelectedListener {
        fun onInitialGoodsList(skuList: List<InvoiceList>?)
        fun onGoodsSelectedList(skuList: List<InvoiceList>)
    }

    fun setListener(listener: IOnInvoiceSelectedListener) {
        mListener = listener
    }

    override fun getTheme() = R.style.Dialog_Fullscreen_Bottom
}
