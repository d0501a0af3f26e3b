/*
 * Fetches the personal-center banner; unlike its siblings it accepts any parameter type and wraps
 * getMParam() itself through RequestBodyUtils.get before calling getPersonalBanner.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PersonalBannerResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * 个人中心Banner
 */

class PersonalBannerRequest: BaseRequest<Any, PersonalBannerResponse>() {
    override fun getCall(): Call<PersonalBannerResponse> {
        return getMAPI().getPersonalBanner(RequestBodyUtils.get(getMParam()))
    }
}
