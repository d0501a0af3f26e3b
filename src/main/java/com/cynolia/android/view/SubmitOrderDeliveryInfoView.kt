/*
 * Shows the delivery address on the submit-order page from the Address given to update. With no
 * address, it shows only the add prompt, whose text addAddressTips sets. With an address it shows
 * name, phone, detail and tags instead. Each update re-registers the tap on the container, which
 * opens either the new-address form or the address manager.
 */
package com.cynolia.android.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.common.util.StringUtil
import com.cynolia.android.R
import com.cynolia.android.net.response.Address
import com.cynolia.android.ui.address.AddressManagerActivity
import com.cynolia.android.ui.address.NewAddressActivity
import com.cynolia.common.view.VDBaseView

/**
 * 提交订单页商品订单收货地址视图
 */
class SubmitOrderDeliveryInfoView constructor(
    context: Context, attrs: AttributeSet
) : VDBaseView<Address>(context, attrs) {

    /**
     * When true, a tap with no address opens the address manager instead of the new-address form.
     * It starts false.
     */
    private var mIsToAddressManager = false

    /**
     * The layout is inflated into this view, so the findViewById calls below find its children.
     */
    override fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.item_submit_order_delivery_info_view, this)

    }

    override fun update(address: Address?) {
        super.update(address)

        // The elvis runs let on the view itself only when address is null.
        address ?: let {
            //添加地址管理的文本
            findViewById<TextView>(R.id.submit_order_addr_add)?.visibility = View.VISIBLE
            //收货人信息
            findViewById<TextView>(R.id.submit_order_addr_name)?.visibility = View.GONE
            findViewById<TextView>(R.id.submit_order_addr_phone)?.visibility = View.GONE
            //收货地址
            findViewById<TextView>(R.id.submit_order_addr_detail)?.visibility = View.GONE
            //标签
            findViewById<LinearLayout>(R.id.submit_order_addr_label_container)?.visibility = View.GONE

        }

        address?.let {

            //添加地址管理的文本
            findViewById<TextView>(R.id.submit_order_addr_add)?.visibility = View.GONE
            //收货人信息
            findViewById<TextView>(R.id.submit_order_addr_name)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.submit_order_addr_phone)?.visibility = View.VISIBLE
            //收货地址
            findViewById<TextView>(R.id.submit_order_addr_detail)?.visibility = View.VISIBLE
            //标签
            findViewById<LinearLayout>(R.id.submit_order_addr_label_container)?.visibility = View.VISIBLE
            //超过8个名字截取，后面带三个点
            findViewById<TextView>(R.id.submit_order_addr_name)?.text = if ((it.accountName?.length ?: 0) <=8) it.accountName else {"${it.accountName?.take(8)}..."}
            findViewById<TextView>(R.id.submit_order_addr_phone)?.text = StringUtil.phoneHideCenter(it.phone)
            // Commas in regionName become spaces, e.g. "A,B,C" with "No.1" shows "A B C No.1".
            findViewById<TextView>(R.id.submit_order_addr_detail)?.text = "${it.regionName?.replace(",", " ")} ${it.addressInfo}"
            //标签
            findViewById<LinearLayout>(R.id.submit_order_addr_label_container)?.visibility = View.VISIBLE
            // The tag row is hidden only when the address is neither default (isDefAddress 1) nor
            // labelled.
            findViewById<LinearLayout>(R.id.submit_order_addr_label_container)?.visibility = if(it.isDefAddress != 1 && it.label.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.submit_order_addr_label_default)?.visibility = if(it.isDefAddress == 1) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.submit_order_addr_label)?.visibility = if(it.label.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.submit_order_addr_label)?.text = it.label

        }

        // The listener is replaced on every update and captures that call's address, so the latest
        // address picks the target screen.
        findViewById<LinearLayout>(R.id.submit_order_addr_container)?.setOnClickListener {
            context?.apply {
                startActivity(Intent(context,
                    if (address == null && !mIsToAddressManager) NewAddressActivity::class.java
                    else AddressManagerActivity::class.java).apply {
                    // "address_echo" is always true. "address_id" is added only when an address
                    // exists.
                    putExtra("address_echo",true)
                    address?.apply {
                        putExtra("address_id",addressId)
                    }
                })
            }
        }
    }

    /**
     * 添加地址管理的文本
     */
    fun addAddressTips(addressTips: String?) {
        // The text is visible only while no address is shown.
        findViewById<TextView>(R.id.submit_order_addr_add)?.text = addressTips
    }
}
