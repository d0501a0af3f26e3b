/*
 * Plain class, so it has no generated equals; holds a message type's count and title.
 */
package com.cynolia.android.net.response

class MsgTypeListData {
    var count: Int? = null
    var messageType: Int? = null
    var messageTitle: String? = null
}
