package com.cynolia.android.net.response

/**
 * A delivery or receipt (invoice) address. The same object is the edit request's body, so flag
 * carries the ordinal of the FLAG the edit screen was opened with. Region codes are the ids of the
 * picked regions; a server code of 0 is cleared to null by the edit screen.
 */
data class Address(
    var addressId: Int? = null,
    var accountName: String? = null, //收件人
    var phone: String? = null, //手机号码
    var phoneNumber: String? = null,
    var province: String? = null,
    var provinceCode: Int? = null,
    var city: String? = null,
    var cityCode: Int? = null,
    var district: String? = null,
    var districtCode: Int? = null,
    var regionName: String? = null, //省市区，逗号分隔
    var addressInfo: String? = null, //详细地址
    var label: String? = null, //标签
    var isDefAddress: Int? = null, //是否默认收货地址 1是 0否
    var isDefTicket: Int? = null, //是否默认收票地址 1是 0否
    var invoinceType: ReceiptType? = null, //收票类型
    var flag: Int? = null //FLAG.ordinal
) {

    /**
     * How the edit screen was opened; desc is its title. It travels as a Serializable extra
     * ("address_flag"), and its ordinal is sent as Address.flag, so the order must not change.
     */
    enum class FLAG(val desc: String) {
        DEFAULT("收货地址"),
        ADD("新增收货地址"),
        EDIT("编辑收货地址")
    }
}
