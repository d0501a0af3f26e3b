/*
 * Holds the customer type list, which is declared non-null.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class ServiceCenterCustomerTypeData(
    var typeList: ArrayList<Type>//类型列表
)
