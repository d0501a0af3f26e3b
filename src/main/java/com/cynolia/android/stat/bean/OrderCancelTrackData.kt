/*
 * Holds a single nullable order number field.
 */
package com.cynolia.android.stat.bean

class OrderCancelTrackData {
    var orderNo: String? = null//订单编号
}
