/*
 * Parcelable contract record whose toJson builds a string map of only its non-null properties.
 */
package com.cynolia.android.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContractDetailData(var contractName:String?,var contractUrl:String?,var downloadUrl:String?,var contractType:String?):Parcelable{

    /**
     * Keys match the property names, and a missing key means null, so the map holds zero to four
     * entries.
     */
    fun toJson():Map<String,String>{
        val result = HashMap<String,String>()
        contractName?.let{result["contractName"] = it}
        contractUrl?.let { result["contractUrl"] = it }
        downloadUrl?.let { result["downloadUrl"] = it }
        contractType?.let { result["contractType"] = it }
        return result
    }

}
