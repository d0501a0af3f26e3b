package com.cynolia.android.base

import com.cynolia.android.net.response.AddressInfo

/**
 * Holds the city the app works for (located or picked on the home page) for the whole process: search,
 * goods detail and the web pages send its cityId.
 */
class AddressManager private constructor() {

    companion object {
        @JvmStatic
        fun getInstance(): AddressManager = Holder.instance
    }

    private object Holder {
        val instance = AddressManager()
    }

    /**
     * Null until a location is known.
     */
    @JvmField
    var addressInfo: AddressInfo? = null

    fun getAddressInfo(): AddressInfo? = addressInfo
}
