/*
 * Builds the call that saves the located province and city from requestBody.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SaveCityLocateResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class SaveCityLocationRequest : BaseRequest<Any, SaveCityLocateResponse>() {

    override fun getCall(): Call<SaveCityLocateResponse> {
        return mAPI.saveCityLocateInfo(requestBody)
    }

    /**
     * Only deviceNo is non-null, so it must always be supplied; the province and city fields may
     * be null.
     */
    data class Param (
        var provinceName: String?,   //省名称
        var provinceId: Int?,  //省id
        var cityName: String?,     //市名称
        var cityId: Int?,    //市id
        var deviceNo: String  //设备码

    )
}
