/*
 * Declares the view side of the home page: each method receives one kind of loaded result or
 * status, and every payload argument is nullable, so each implementer must cope with a missing
 * value. finishRefresh reports only whether the load succeeded.
 */
package com.cynolia.android.ui.main

import com.cynolia.android.net.response.CertificationData
import com.cynolia.android.net.response.HomeData
import com.cynolia.android.net.response.HomeLikeSkuData
import com.cynolia.android.net.response.HomeSkuData
import com.cynolia.android.net.response.UserCore

/**
 * @ClassName HomePageContact
 * @Description 首页
 **/
interface HomePageContact {

    fun onHomeDataSuccess(homeData: HomeData?, userCore: UserCore?)

    fun onHomeDataError()

    fun onCityLocateDataSuccess(provinceCode: Int?, province: String?, cityCode: Int?, city: String?)

    fun onHomeSkuSuccess(homeSkuData: HomeSkuData?, homeLikeSkuData: HomeLikeSkuData?)

    fun finishRefresh(loadSuccess: Boolean)

    fun messageIconCount(msgCount: Int?)

    fun certificationData(cData: CertificationData?)

}
