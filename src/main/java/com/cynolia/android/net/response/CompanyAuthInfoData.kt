/*
 * Holds a company's authorization details from the server and derives a platform name, customer
 * and review flags, and an auth type code that combines them.
 */
package com.cynolia.android.net.response

data class CompanyAuthInfoData(
    var traderId: Int?,
    var traderName: String?,
    var registerTraderName: String?,
    var customerNature: String?,
    var traderStatus: Int?,
    var belongPlatform: Int?,
    var existBusiness: Boolean?,
    var businessLicensePic: ArrayList<AuthPic>?,
    var secondMedicalQualificationPic: ArrayList<AuthPic>?,
    var thirdMedicalQualificationPic: ArrayList<AuthPic>?,
    var authType: Int?,
    var businessCards: ArrayList<AuthPic>?,
    var tzCustomer: Int?,
    var tzCustomerLevel: Int?,
) {

    fun isCynoliaPlatform() = belongPlatform == 1

    /**
     * Any other platform code, null included, gets the second name.
     */
    fun getPlatformName() = when (belongPlatform) {
        3 -> "科研购"
        else -> "医械购"
    }

    fun isTerminal() = (customerNature == "466")

    fun isCheckSuccess() = traderStatus != null && traderStatus == 2

    // Auth type code derived from the platform and whether a business account already exists
    fun getType(): Int = when (belongPlatform) {
        // A null existBusiness counts as false, giving 1.
        1 -> if (existBusiness == true) {
            // The terminal check wins first: a terminal trader gets 2 even when traderStatus is 2.
            if (isTerminal()) 2 else if (!isCheckSuccess()) 3 else 0
        } else 1
        2,3 ->if (existBusiness == true) 5 else 4
        else -> if (existBusiness == true) 7 else 6
    }
}
