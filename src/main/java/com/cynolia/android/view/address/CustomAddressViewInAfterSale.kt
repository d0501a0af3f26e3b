/*
 * Read-only display of a ContactData in the after-sale screen, filling three labels on each
 * update; a null contact sets all three to null, which leaves them empty.
 */
package com.cynolia.android.view.address

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.cynolia.android.R
import com.cynolia.android.net.response.ContactData
import com.cynolia.common.view.VDBaseView

class CustomAddressViewInAfterSale(context: Context, attrs: AttributeSet?) :
    VDBaseView<ContactData>(context, attrs) {

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.address_view_in_after_sale, this)
    }

    override fun update(t: ContactData?) {
        findViewById<TextView>(R.id.addressReceiveNameTv)?.text = t?.contactUserName
        // This shows the mobile field, which CustomAddressFormView.check fills with the blurPhone
        // output rather than the raw number.
        findViewById<TextView>(R.id.addressReceivePhoneTv)?.text = t?.mobile
      findViewById<TextView>(R.id.addressDetailTv)?.text =  t?.contactAddressName
    }
}
