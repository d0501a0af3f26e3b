/*
 * Wraps one nullable string in a data class with generated equals and copy.
 */
package com.cynolia.android.net.response

data class  DescriptInfo(
    var descript:String?
)
