/*
 * Holds a nullable list of integer address ids and a receipt flag defaulting false.
 */
package com.cynolia.android.eventbus

data class AddressIsDeletedEvent(
    var addressIdList : ArrayList<Int>?,
    var isReceipt: Boolean?=false
){

}
