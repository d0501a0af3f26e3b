/*
 * Confirm handler that opens NewAddressActivity in edit mode for the order's current address, with
 * address_echo set to true.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog
import android.content.Intent

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.net.response.Address
import com.cynolia.android.ui.address.NewAddressActivity

import java.io.Serializable

class BuyNowCommitOrderDialogListener14(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        val intent = Intent(activity, NewAddressActivity::class.java)
        // The nullable Serializable cast selects the Serializable putExtra overload; when address
        // or its addressId is null, the extra is stored as null rather than throwing.
        intent.putExtra("address_id", activity.address?.addressId as Serializable?)
        intent.putExtra("address_flag", Address.FLAG.EDIT)
        intent.putExtra("address_echo", true)
        activity.startActivity(intent)
    }
}
