package com.cynolia.android.net.response

//首页个人中心
data class PersonalBannerResponse( var  data: ArrayList<HomeMiddleBanner>?) : BaseResponse() {

}
