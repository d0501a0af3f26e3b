/*
 * Shows the order's receipt type and delivery address, and lets the user change either. update()
 * fills the address block at once, then fetches the receipt-type list in the background. When the
 * list arrives, the entry whose type matches the address's invoice type sets mType and the label.
 * That list is kept so the chooser dialog opened from the receipt row can show it. mType also
 * decides whether the address block is shown, and updateReceipt() changes it directly when the
 * caller has a new selection.
 */
package com.cynolia.android.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cynolia.common.util.StringUtil
import com.cynolia.android.R
import com.cynolia.android.net.request.ReceiptTypeRequest
import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.ReceiptType
import com.cynolia.android.net.response.ReceiptTypeResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.address.AddressManagerActivity
import com.cynolia.android.ui.address.NewAddressActivity
import com.cynolia.android.ui.college.SelectReceiptDialog
import com.cynolia.common.view.VDBaseView

class SubmitOrderReceiptInfoView : VDBaseView<Address> {

    /**
     * -1 means no type is selected. It is sent to the dialog as the preselection, and it keeps the
     * address block visible.
     */
    private var mType = -1
    /**
     * Null until a getReceiptType request succeeds with data, so a dialog opened before then
     * receives a null list.
     */
    private var mReceiptList: ArrayList<ReceiptType>? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_submit_order_receipt_info_view, this)
        findViewById<LinearLayout>(R.id.receiptLl)?.setOnClickListener {
            val dialog = SelectReceiptDialog()
            val bundle = Bundle()
            bundle.putInt("select_receipt",mType)
            bundle.putParcelableArrayList("receipt_type_list",mReceiptList)
            dialog.arguments = bundle
            // Requires the view's context to be a FragmentActivity; the cast throws otherwise.
            dialog.show((it.context as FragmentActivity).supportFragmentManager, "SelectReceiptDialog")
        }
    }

    fun updateReceipt(receiptType: ReceiptType?) {
        // A null receiptType resets the selection to -1, which makes the address block visible
        // again.
        mType = receiptType?.type ?: -1
        findViewById<TextView>(R.id.receiptTypeTv)?.text = receiptType?.desc
        showReceiptAddress()

    }

    private fun showReceiptAddress() {
        // Only type 1 hides the address block; every other value, including -1, shows it.
        if (mType == 1) {
            findViewById<LinearLayout>(R.id.submit_order_addr_container)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.submit_order_addr_container)?.visibility = View.VISIBLE
        }
    }

    /**
     * The address is drawn synchronously. The receipt-type request completes later, so its result
     * can still hide the address block afterwards.
     */
    override fun update(t: Address?) {
        super.update(t)
        updateReceiptAddress(t)
        // A null address or invoice type gives null, which matches only list entries whose own
        // type is also null.
        val type: Int? = t?.invoinceType?.type
        getReceiptType(type)
    }

    /**
     * 获取收据类型
     */
    private fun getReceiptType(type: Int?) {
        ReceiptTypeRequest().requestAsync(Any(), object : BaseCallback<ReceiptTypeResponse>() {
            override fun onSuccess(response: ReceiptTypeResponse?, userCore: UserCore?) {
                response?.data?.let {
                    // The cached list is replaced on every successful response, even when no entry
                    // matches.
                    mReceiptList = it
                    // The loop does not stop at the first match, so if several entries share the
                    // type, the last one sets mType and the label.
                    mReceiptList?.forEach { it1 ->
                        if (it1.type == type) {
                            mType = it1.type ?: -1
                            findViewById<TextView>(R.id.receiptTypeTv)?.text = it1.desc
                            showReceiptAddress()
                        }
                    }
                }
            }

        })
    }

    private fun updateReceiptAddress(address: Address?) {
        if (address != null) {
            findViewById<TextView>(R.id.submit_order_addr_add)?.visibility = View.GONE
            findViewById<TextView>(R.id.submit_order_addr_name)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.submit_order_addr_phone)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.submit_order_addr_detail)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.submit_order_addr_label_container)?.visibility = View.VISIBLE
            // Names longer than 8 characters are cut, so a 10-character "ABCDEFGHIJ" shows as
            // "ABCDEFGH...".
            findViewById<TextView>(R.id.submit_order_addr_name)?.text =
                if ((address.accountName?.length ?: 0) <= 8)
                    address.accountName else
                    "${address.accountName?.take(8)}..."
            findViewById<TextView>(R.id.submit_order_addr_phone)?.text = StringUtil.phoneHideCenter(address.phone)
            // Commas in the region name become spaces, so region "A,B,C" with address "Room 1"
            // shows as "A B C Room 1".
            findViewById<TextView>(R.id.submit_order_addr_detail)?.text =
                "${address.regionName?.replace(",", " ")} ${address.addressInfo}"
            findViewById<LinearLayout>(R.id.submit_order_addr_label_container)?.visibility = View.VISIBLE
            // The label row is hidden only when the address is neither the default (isDefTicket 1)
            // nor labelled.
            findViewById<LinearLayout>(R.id.submit_order_addr_label_container)?.visibility =
                if (address.isDefTicket != 1 && address.label.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.submit_order_addr_label_default)?.visibility =
                if (address.isDefTicket == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<TextView>(R.id.submit_order_addr_label)?.visibility =
                if (address.label.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            findViewById<TextView>(R.id.submit_order_addr_label)?.text =
                address.label
        }
        // The listener captures this call's address and is replaced on every update. With no
        // address it opens NewAddressActivity; otherwise it opens AddressManagerActivity with the
        // address id.
        findViewById<LinearLayout>(R.id.submit_order_addr_container)?.setOnClickListener {
            context?.let { ctx ->
                val intent = Intent(
                    ctx, if (address == null) NewAddressActivity::class.java
                    else AddressManagerActivity::class.java
                )
                intent.putExtra("address_echo", true)
                intent.putExtra("address_receipt", true)
                if (address != null) intent.putExtra(
                    "address_id", address.addressId
                )
                ctx.startActivity(intent)
            }
        }

        // With no address, only the add prompt stays visible.
        if (address == null) {
            findViewById<TextView>(R.id.submit_order_addr_add)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.submit_order_addr_name)?.visibility = View.GONE
            findViewById<TextView>(R.id.submit_order_addr_phone)?.visibility = View.GONE
            findViewById<TextView>(R.id.submit_order_addr_detail)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.submit_order_addr_label_container)?.visibility = View.GONE
        }
    }
}
