/*
 * Holds an optional address plus receipt and edit flags, both defaulting false.
 */
package com.cynolia.android.eventbus

import com.cynolia.android.net.response.Address

data class AddressEchoEvent(
    var address: Address?,
    var isReceipt: Boolean?=false,
    var isEditAddress:Boolean?=false){
}
