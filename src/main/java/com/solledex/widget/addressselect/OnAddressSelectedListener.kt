package com.solledex.widget.addressselect

/**
 * Told the regions chosen in an AddressSelectDialog, from the province down to the level the dialog was set
 * to; the levels below it are null.
 */
fun interface OnAddressSelectedListener {
    fun onAddressSelected(province: Region?, city: Region?, county: Region?, street: Region?)
}
