/*
 * Requests feature switches from the server asynchronously and saves each one as a boolean in SP
 * under a fixed key, so other code can read them later without a new request. Only onSuccess is
 * overridden, so nothing is written when the request does not succeed. A null response, null data
 * or null field is stored as false.
 */
package com.cynolia.android.util

import com.solledex.util.SP
import com.cynolia.android.net.request.AppSwitchRequest
import com.cynolia.android.net.response.SearchResultSwitchResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

object AppSwitchManager {
    fun initAppSwitch(){
        // requestAsync returns at once and SP changes only when the callback runs, so code reading
        // these keys right after initAppSwitch may still see whatever was stored before.
        AppSwitchRequest().requestAsync(Any(), object : BaseCallback<SearchResultSwitchResponse>() {
            override fun onSuccess(t: SearchResultSwitchResponse?, user: UserCore?) {
                val isSign: Boolean = t?.data?.signContractSwitch ?: false
                SP.save("sp_sign_contract_switch", isSign)
                val lookContract: Boolean = t?.data?.lookContractSwitch ?: false
                SP.save("sp_look_contract_switch", lookContract)
                val invoice: Boolean = t?.data?.showInvoiceSwitch ?: false
                SP.save("sp_sign_invoice_switch", invoice)
               val invoicing:Boolean= t?.data?.logisticsSwitch?:false
                SP.save("sp_logistics_switch",invoicing)

                val orderFlutterSwitch: Boolean = t?.data?.orderFlutterSwitch ?: false
                SP.save("sp_logistics_switch", orderFlutterSwitch)

                // These keys have no sp_ prefix, so readers must use exactly these strings.
                val is_tender: Boolean = t?.data?.tenderSwitch ?: false
                SP.save("tender_switch", is_tender)
                val cartSwitch: Boolean = t?.data?.cartSwitch ?: false
                SP.save("cartSwitch", cartSwitch)
                val goodsDetailSwitch: Boolean = t?.data?.goodsDetailSwitch ?: false
                SP.save("goodsDetailSwitch", goodsDetailSwitch)
                val oneKeyLogin: Boolean = t?.data?.oneKeyLogin ?: false
                SP.save("oneKeyLogin", oneKeyLogin)

            }
        })


    }

}
