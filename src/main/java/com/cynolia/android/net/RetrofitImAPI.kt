/*
 * Declares the Retrofit endpoints behind the chat screens, covering identity, goods, carts and
 * orders, keywords, ratings, entry logs and heartbeats. Every method is a POST that takes a
 * RequestBody the caller has already built. Each returns an unexecuted Call typed with its own
 * response class, so nothing is sent until the caller runs execute or enqueue. The paths have no
 * leading slash, so Retrofit resolves them against the path of the base URL the interface is built
 * with.
 */
package com.cynolia.android.net

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.ImConsultantGetResponse
import com.cynolia.android.net.response.ImEntranceLogResponse
import com.cynolia.android.net.response.ImEvaluateResponse
import com.cynolia.android.net.response.ImExistEvaluateResponse
import com.cynolia.android.net.response.ImGoodsCartResponse
import com.cynolia.android.net.response.ImHeartbeatIntervalResponse
import com.cynolia.android.net.response.ImHeartbeatResponse
import com.cynolia.android.net.response.ImKeywordsResponse
import com.cynolia.android.net.response.ImOrderDetailResponse
import com.cynolia.android.net.response.ImOrderListResponse
import com.cynolia.android.net.response.ImSkuDetailResponse
import com.cynolia.android.net.response.ImSwitchResponse
import com.cynolia.android.net.response.ImTopicInfoResponse
import com.cynolia.android.net.response.ImUserSignResponse
import com.cynolia.android.net.response.ImUserStatusResponse
import com.cynolia.android.net.response.ImVisitorResponse
import com.cynolia.android.net.response.ImWelcomeQAGetResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Three methods also take a pageFrom header: saveChatVisitorSkuDetail, sendSkuMessageRequest and
 * genImEntranceLog. Retrofit leaves a header out of the request when its value is null, so passing
 * null sends only the body. The two SKU posting calls return the plain BaseResponse, while every
 * other method has a dedicated response type.
 */
interface RetrofitImAPI {

    //region 获取咨询师
    @POST("consultant/getExclusiveConsultant")
    fun getImConsultant(@Body body: RequestBody): Call<ImConsultantGetResponse>
    //endregion

    //region 获取用户token
    @POST("login/getImUserSign")
    fun getImUserSign(@Body body: RequestBody): Call<ImUserSignResponse>
    //endregion

    //region 获取商品详情
    @POST("buy/link/querySku")
    fun getSkuDetail(@Body body: RequestBody): Call<ImSkuDetailResponse>
    //endregion

    //region 访客咨询商品详情
    @POST("visitor/submitEnquiry")
    fun saveChatVisitorSkuDetail(@Body body: RequestBody,@Header("pageFrom") pageFrom: String?): Call<BaseResponse>

    //发送sku信息
    @POST("buy/link/sendSkuMessage")
    fun sendSkuMessageRequest(@Body body: RequestBody, @Header("pageFrom") pageFrom: String?): Call<BaseResponse>

    //endregion

    //region 获取专题详情
    @POST("buy/link/querySpecial")
    fun getTopicInfo(@Body body: RequestBody): Call<ImTopicInfoResponse>
    //endregion

    //region 获取购物车信息
    @POST("shoppingCar/getShoppingCarInfo")
    fun getImGoodsCart(@Body body: RequestBody): Call<ImGoodsCartResponse>
    //endregion

    //region 获取订单列表
    @POST("buy/link/queryOrder")
    fun getImOrderList(@Body body: RequestBody): Call<ImOrderListResponse>

    /**
     * Fetches a single order by order number, where the query above returns a list. Both take the
     * same untyped RequestBody, so only the endpoint path tells them apart.
     */
    @POST("buy/link/queryOrderNo")
    fun getOrderDetail(@Body body: RequestBody): Call<ImOrderDetailResponse>
    //endregion

    //region 访客
    @POST("login/getVisitorId")
    fun getImVisitor(@Body body: RequestBody): Call<ImVisitorResponse>
    //endregion

    //region 关键字匹配
    @POST("keywords/getKeywords")
    fun getKeywords(@Body body: RequestBody): Call<ImKeywordsResponse>
    //endregion

    //region 获取用户状态
    @POST("login/getUserOnlineStatus")
    fun getUserOnlineStatus(@Body body: RequestBody): Call<ImUserStatusResponse>
    //endregion

    //region 欢迎语快捷问答
    @POST("autoReplyWords/queryAutoReplyToBuy")
    fun getImWeclomeQA(@Body body: RequestBody): Call<ImWelcomeQAGetResponse>
    //endregion

    //region 获取全局控制
    @POST("ccim/getUseWay")
    fun getImSwitch(@Body body: RequestBody): Call<ImSwitchResponse>
    //endregion

    //region 根据使用申请和经营主体ID判断
    @POST("evaluate/user/existEvaluation")
    fun existEvaluate(@Body body: RequestBody): Call<ImExistEvaluateResponse>
    //endregion

    //region 提交评价
    @POST("evaluate/user/evaluation")
    fun evaluate(@Body body: RequestBody): Call<ImEvaluateResponse>
    //endregion

    //region 记录用户进入间隔时间
    @POST("businessOpportunity/insertAccountBrowse")
    fun genImEntranceLog(@Body body: RequestBody,@Header("pageFrom") pageFrom: String?): Call<ImEntranceLogResponse>
    //endregion

    //region 心跳接口
    @POST("heartbeat/up")
    fun heartbeat(@Body body: RequestBody): Call<ImHeartbeatResponse>
    //endregion


    /**
     * 获取可设置的心跳时间间隔
     */
    @POST("heartbeat/timeInterval")
    fun heartbeatInterval(@Body body: RequestBody): Call<ImHeartbeatIntervalResponse>
}
