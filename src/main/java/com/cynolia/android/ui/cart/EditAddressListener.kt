/*
 * Confirm handler that opens the address editor for the order's current address, leaving the
 * submission screen open beneath it.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog
import android.content.Intent

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.net.response.Address
import com.cynolia.android.ui.address.NewAddressActivity

import java.io.Serializable

class EditAddressListener(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(view: Dialog?) {
        //编辑地址
        val intent = Intent(activity, NewAddressActivity::class.java)
        // The id is null when no address is loaded, and it is still put as a Serializable extra.
        intent.putExtra("address_id", activity.address?.addressId as Serializable?)
        intent.putExtra("address_flag", Address.FLAG.EDIT as Serializable)
        intent.putExtra("address_echo", true)
        activity.startActivity(intent)
    }
}
