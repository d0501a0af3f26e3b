package com.solledex.widget.addressselect

import android.os.Handler
import android.os.Message

/**
 * Loads the regions that an AddressSelectDialog shows, one level at a time: the app asks its backend for the
 * children of a region. An implementation answers either way:
 * - onAddressDataLoad: send the handler a Message whose what is the level asked for and whose obj is the
 *   list of regions (null when there is none);
 * - or the level methods onLoadProvinces / onLoadCities / onLoadCounties, answering their listener, which
 *   the default onAddressDataLoad calls.
 */
interface DataLoadPresenter {

    /** Loads the regions under the region [id] for the dialog's level [type] (1 province ... 4 street). */
    fun onAddressDataLoad(id: String?, type: Int, handler: Handler) {
        val listener = DataLoadListener<Region> { data -> handler.sendMessage(Message.obtain(handler, type, data)) }
        val parentId = id?.toIntOrNull() ?: 0
        when (type) {
            AddressSelectDialog.LEVEL_PROVINCE -> onLoadProvinces(listener)
            AddressSelectDialog.LEVEL_CITY -> onLoadCities(parentId, listener)
            AddressSelectDialog.LEVEL_COUNTY -> onLoadCounties(parentId, listener)
        }
    }

    fun onLoadProvinces(listener: DataLoadListener<Region>) {}

    fun onLoadCities(parentId: Int, listener: DataLoadListener<Region>) {}

    fun onLoadCounties(parentId: Int, listener: DataLoadListener<Region>) {}
}
