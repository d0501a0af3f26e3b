/*
 * Fills either the invoice section or the delivery section of the order screen from a fetched
 * address. The constructor flag picks the branch, and both success and failure touch only that
 * branch's fields and view, with failure passing null to the view.
 */
package com.cynolia.android.ui.cart

import com.cynolia.android.R
import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.view.SubmitOrderDeliveryInfoView
import com.cynolia.android.view.SubmitOrderReceiptInfoView

class DefaultAddressCallback(private val isReceipt: Boolean?, private val activity: SubmitOrderActivity) :
    BaseCallback<AddressDetailResponse>(false) {
    override fun onSuccess(response: AddressDetailResponse?, userCore: UserCore?) {
        // A null flag counts as false here, so it takes the delivery branch.
        if (isReceipt == true) {
            activity.mReceiptAddress = response?.data
            // Keeps the current receipt type when the response carries no invoice type.
            activity.mReceiptType = response?.data?.invoinceType?.type ?: activity.mReceiptType
            val receiptInfoView = activity.findViewById<SubmitOrderReceiptInfoView>(R.id.receiptInfoV)
            receiptInfoView?.update(response?.data)
        } else {
            activity.showAddress(response?.data)
            // Assigned before setCityId, which reads the city code back from this field.
            activity.address = response?.data
            activity.setCityId(activity.address?.cityCode)
            val deliveryInfoView = activity.findViewById<SubmitOrderDeliveryInfoView>(R.id.deliveryInfoV)
            deliveryInfoView?.update(response?.data)
        }
    }

    override fun onException(exception: BaseCallback.Exception, content: Any?) {
        // The base handling runs first, and then the matching view is reset with null.
        super.onException(exception, content)
        if (isReceipt == true) {
            val receiptInfoView = activity.findViewById<SubmitOrderReceiptInfoView>(R.id.receiptInfoV)
            receiptInfoView?.update(null)
        } else {
            activity.showAddAddress()
            val deliveryInfoView = activity.findViewById<SubmitOrderDeliveryInfoView>(R.id.deliveryInfoV)
            deliveryInfoView?.update(null)
        }
    }
}
