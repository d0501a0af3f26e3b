/*
 * Holds customer maintenance details along with the total page count.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class ServiceCenterCustomerData(
    var pages : Int, //总页数
    var customerDataList : ArrayList<CustomerData> //客户维护详情
)
