/*
 * Holds one check flag typed as a nullable Int, not a Boolean.
 */
package com.cynolia.android.net.response

class CartEditCheckData {
    var isCheck: Int? = null
}
