/*
 * Holds the contract menu flag and the order's contracts.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class OrderCheckContractData(
    var contractStatus: Int, //  是否需要展示合同菜单: 0否，1是，能展示合同菜单，但是合同可能还在生成中或异常，降级方案
    var contractList: ArrayList<ContractDetailData>
    ) {

    /**
     * Converts each contract to a string map, keeping list order; an empty contract list gives an
     * empty result.
     */
    fun get(): List<Map<String, String>> {
        val list = ArrayList<Map<String, String>>()
        contractList?.forEach {
            list.add(it.toJson())
        }
        return list
    }
}
