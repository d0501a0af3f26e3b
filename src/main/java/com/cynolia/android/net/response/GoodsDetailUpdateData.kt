/*
 * Carries a single nullable vercode string, which stays null until assigned.
 */
package com.cynolia.android.net.response

class GoodsDetailUpdateData {
    var vercode:String? = null
}
