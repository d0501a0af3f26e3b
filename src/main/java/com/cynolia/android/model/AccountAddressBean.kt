/*
 * A mutable address record holding both region codes and region names, each of them nullable.
 */
package com.cynolia.android.model

data class AccountAddressBean(
    var accountAddressId:String?,
    var provinceCode:String?,
    var cityCode:String?,
    var districtCode:String?,
    var province:String?,
    var city:String?,
    var district:String?,
    var phone:String?,
    var accountName:String?,
    var addressInfo:String?,
    var regionName:String?
)
