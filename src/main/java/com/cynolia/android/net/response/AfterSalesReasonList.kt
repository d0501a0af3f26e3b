/*
 * Holds one after-sales reason that can be passed as a Parcelable; isChecked defaults to false.
 */
package com.cynolia.android.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AfterSalesReasonList (
        var afterSalesReasonId: Int?,
        var afterSalesReasonName: String?,
        var selectFlag: Boolean?,
        var isChecked: Boolean = false):Parcelable
