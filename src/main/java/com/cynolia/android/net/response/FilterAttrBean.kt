/*
 * Groups one filter attribute with its nullable list of selectable values.
 */
package com.cynolia.android.net.response

class FilterAttrBean {
    var attrId: Int? = null
    var attrName: String? = null //属性名
    var valueList: MutableList<FilterAttrValueBean>? = null
}
