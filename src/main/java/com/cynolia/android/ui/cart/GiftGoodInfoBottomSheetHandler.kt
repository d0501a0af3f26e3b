/*
 * Singleton function object that accepts a nullable GiftGoodInfo and returns Unit.
 */
package com.cynolia.android.ui.cart

import com.cynolia.android.net.response.GiftGoodInfo

object GiftGoodInfoBottomSheetHandler : (GiftGoodInfo?) -> Unit {
    override fun invoke(p1: GiftGoodInfo?) {
    }

}
