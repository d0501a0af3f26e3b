/*
 * Shows a dialog with a parsed address (name, phone, zone, detail) and lets the user confirm or
 * decline pasting it. onCreateView inflates the layout. onActivityCreated then sizes the window
 * and calls initView, which fills the text views and wires both buttons. Declining only dismisses.
 * Confirming dismisses and then hands the same data object to the callback. When the fragment is
 * built through its no-argument form, the data holds empty strings and nulls and the callback is
 * null, so confirming notifies nobody.
 */
package com.cynolia.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.cynolia.android.R
import com.cynolia.android.net.response.AutoResolveAddressData

class AutoResolveAddressDialog(var autoResolveAddressData: AutoResolveAddressData = AutoResolveAddressData("", "", "", "", "", null, null, null, ""),
                                var onConfirmPasteCallback: OnConfirmPasteCallback? = null) : AppCompatDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window's content view is passed only so the inflated root gets matching layout
        // params; attachToRoot is false, so DialogFragment adds the view itself.
        val c = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)
        return inflater.inflate(R.layout.dialog_auto_resolve_address, c, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            // MATCH_PARENT width overrides whatever width the XDialog theme gives the window, and
            // the height follows the content.
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // initView relies on requireView, which works here because onCreateView has already
        // returned the inflated view.
        initView()
    }

    private fun initView(){
        requireView().findViewById<TextView>(R.id.receiveNameTv)?.text = autoResolveAddressData.accountName
        requireView().findViewById<TextView>(R.id.receivePhoneNumTv)?.text = autoResolveAddressData.phone
        requireView().findViewById<TextView>(R.id.receiveZoneTv)?.text = autoResolveAddressData.getZone()
        requireView().findViewById<TextView>(R.id.receiveDetailAddressTv)?.text = autoResolveAddressData.addressInfo

        requireView().findViewById<TextView>(R.id.unConfirmPasteTv)?.setOnClickListener(View.OnClickListener {
            dismiss()

        })
        requireView().findViewById<TextView>(R.id.confirmPasteTv)?.setOnClickListener(View.OnClickListener {
            // The dialog is dismissed before the callback runs, so a callback that opens another
            // screen does not find this dialog still showing.
            dismiss()
            onConfirmPasteCallback?.onCallback(autoResolveAddressData)

        })
    }



    /**
     * DialogFragment reads this theme when it builds the dialog, so every instance uses XDialog.
     */
    override fun getTheme(): Int {
        return R.style.XDialog
    }

    interface OnConfirmPasteCallback {
        fun onCallback(autoResolveAddressData: AutoResolveAddressData)
    }
}
