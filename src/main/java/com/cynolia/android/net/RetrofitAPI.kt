package com.cynolia.android.net

import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.response.AddressListResponse
import com.cynolia.android.net.response.AfterSalesServiceResponse
import com.cynolia.android.net.response.AllServiceTagsResponse
import com.cynolia.android.net.response.AppBaseUrlResponse
import com.cynolia.android.net.response.AppUpdateResponse
import com.cynolia.android.net.response.AttentionInfoResponse
import com.cynolia.android.net.response.AutoResolveAddressResponse
import com.cynolia.android.net.response.BaseInfoResponse
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.BrandListResponse
import com.cynolia.android.net.response.BusinessCollegeResponse
import com.cynolia.android.net.response.BuyImmediatelyVerificationResponse
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.CartCouponResponse
import com.cynolia.android.net.response.CartEditCountResponse
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.response.CategoryListResponse
import com.cynolia.android.net.response.CertificationInfoResponse
import com.cynolia.android.net.response.CityLocateResponse
import com.cynolia.android.net.response.CollectCategoryListResponse
import com.cynolia.android.net.response.CollectGoodListResponse
import com.cynolia.android.net.response.CollegeListResponse
import com.cynolia.android.net.response.CollegeTypeListResponse
import com.cynolia.android.net.response.CommitAfterSaleResponse
import com.cynolia.android.net.response.CommitPointDataResponse
import com.cynolia.android.net.response.CompanyAuthInfoResponse
import com.cynolia.android.net.response.ComplaintPhoneResponse
import com.cynolia.android.net.response.ContractLinkResponse
import com.cynolia.android.net.response.CouponCenterResponse
import com.cynolia.android.net.response.CustomerOrderResponse
import com.cynolia.android.net.response.CustomerServiceTelephoneResponse
import com.cynolia.android.net.response.CustomersListResponse
import com.cynolia.android.net.response.DeviceCookieResponse
import com.cynolia.android.net.response.DialogSignResponse
import com.cynolia.android.net.response.GetGoodsBySkuResponse
import com.cynolia.android.net.response.GetNewFilterSearchCountResponse
import com.cynolia.android.net.response.GoodsDetailResponse
import com.cynolia.android.net.response.GooseSyncUserResponse
import com.cynolia.android.net.response.HaveOnlineResponse
import com.cynolia.android.net.response.HomeResponse
import com.cynolia.android.net.response.InvoiceInfoResponse
import com.cynolia.android.net.response.LikeSKUListResponse
import com.cynolia.android.net.response.LogisticDaysResponse
import com.cynolia.android.net.response.MatterGoodsInfoResponse
import com.cynolia.android.net.response.MineCouponResponse
import com.cynolia.android.net.response.MsgListResponse
import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.response.MsgTypeListResponse
import com.cynolia.android.net.response.NewGoodsDetailSwitchResponse
import com.cynolia.android.net.response.NewSearchResultResponse
import com.cynolia.android.net.response.NewsDetailResponse
import com.cynolia.android.net.response.NewsListResponse
import com.cynolia.android.net.response.NewsRecommendResponse
import com.cynolia.android.net.response.NewsTypeListResponse
import com.cynolia.android.net.response.NormalShoppingResponse
import com.cynolia.android.net.response.OrderAfterSaleDetailResponse
import com.cynolia.android.net.response.OrderAfterSaleResponse
import com.cynolia.android.net.response.OrderAfterSaleRevokeResponse
import com.cynolia.android.net.response.OrderBugAgainResponse
import com.cynolia.android.net.response.OrderCancelReasonResponse
import com.cynolia.android.net.response.OrderCheckContractResponse
import com.cynolia.android.net.response.OrderContractDownloadResponse
import com.cynolia.android.net.response.OrderDetailResponse
import com.cynolia.android.net.response.OrderListResponse
import com.cynolia.android.net.response.OrderLogisticResponse
import com.cynolia.android.net.response.OrderPayeeResponse
import com.cynolia.android.net.response.OrderRulesResponse
import com.cynolia.android.net.response.OrderSubmitCouponResponse
import com.cynolia.android.net.response.OrderSubmitSuccessResponse
import com.cynolia.android.net.response.OrderTicketsResponse
import com.cynolia.android.net.response.OutBoundDownResponse
import com.cynolia.android.net.response.PersonalBannerResponse
import com.cynolia.android.net.response.PicUploadResponse
import com.cynolia.android.net.response.PicVerCodeResponse
import com.cynolia.android.net.response.PointExchangeResponse
import com.cynolia.android.net.response.PopupAdResponse
import com.cynolia.android.net.response.PsdLoginResponse
import com.cynolia.android.net.response.PurchaseGuideCategoryResponse
import com.cynolia.android.net.response.PurchaseGuideDetailResponse
import com.cynolia.android.net.response.PurchaseGuideResponse
import com.cynolia.android.net.response.QuickLoginResponse
import com.cynolia.android.net.response.RankingRecommendResponse
import com.cynolia.android.net.response.ReceiptTypeResponse
import com.cynolia.android.net.response.RegionListResponse
import com.cynolia.android.net.response.ResetPsdResponse
import com.cynolia.android.net.response.SKUListResponse
import com.cynolia.android.net.response.SalesInfoResponse
import com.cynolia.android.net.response.SaveCityLocateResponse
import com.cynolia.android.net.response.SearchFilterResultResponse
import com.cynolia.android.net.response.SearchRecommendAndSpecialResponse
import com.cynolia.android.net.response.SearchResultResponse
import com.cynolia.android.net.response.SearchResultSwitchResponse
import com.cynolia.android.net.response.SelectSkuAndInvoiceFormResponse
import com.cynolia.android.net.response.SendSmsResponse
import com.cynolia.android.net.response.ServiceCenterCustomerResponse
import com.cynolia.android.net.response.ServiceCenterCustomerTypeResponse
import com.cynolia.android.net.response.ServiceCenterInviteCodeResponse
import com.cynolia.android.net.response.ServiceCenterInviteRecordListResponse
import com.cynolia.android.net.response.ServiceCenterResponse
import com.cynolia.android.net.response.ShareLinkResponse
import com.cynolia.android.net.response.SignInAwardResponse
import com.cynolia.android.net.response.SignUpResponse
import com.cynolia.android.net.response.SmsOperateResponse
import com.cynolia.android.net.response.SplashAdResponse
import com.cynolia.android.net.response.SpuTypeListResponse
import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.response.TenderAttentionSubscribeResponse
import com.cynolia.android.net.response.TenderCenterResponse
import com.cynolia.android.net.response.TenderCityListResponse
import com.cynolia.android.net.response.TenderDetailResponse
import com.cynolia.android.net.response.TenderFilterResponse
import com.cynolia.android.net.response.TenderHomeDialogResponse
import com.cynolia.android.net.response.TenderPeerSearchResponse
import com.cynolia.android.net.response.ThinkListResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 封装Retrofit请求方法类
 */
interface RetrofitAPI {


    /**
     * 上传图片
     *
     * @param filePart
     * @return
     */
    @Multipart
    @POST("app/fileUpload/fileUploadImg")
    fun uploadFile(@Part filePart: MultipartBody.Part): Call<PicUploadResponse>

    /**
     * 获取app基础地址
     */
    @POST("app/appUrl")
    fun requestAppBaseUrl(@Body rb: RequestBody): Call<AppBaseUrlResponse>


    /**
     * 商品详情
     * */
    @POST("app/goods/getNewGoodsDetail")
    fun requestGoodsDetail(@Body rb: RequestBody): Call<GoodsDetailResponse>

    /**
     * 详情页是否使用 新版 "临时接口开关"
     * */
    @POST("/app/goods/getNewGoodsDetailSwitch")
    fun getNewGoodsDetailSwitch(@Body rb: RequestBody): Call<NewGoodsDetailSwitchResponse>


    /**
     * 关联sku 字符串接口
     * */
    @POST("/app/selectCustomRecommend")
    fun getLikeSKUList (@Body rb: RequestBody): Call<LikeSKUListResponse>

    /**
     * 根据物料id获取商品信息
     * */
    @POST("/app/cusDate/getMatterGoodsInfo")
    fun getMatterGoodsInfo (@Body rb: RequestBody): Call<MatterGoodsInfoResponse>

    /**
     * 根据sku获取类型名字
     * */
    @POST("/app/enquiryGoods/purchase")
    fun getPurchaseCategoryName (@Body rb: RequestBody): Call<PurchaseGuideDetailResponse>


    /**
     * 根据sku编号获取商品
     * */
    @POST("/app/enquiryGoods/getGoodsBySkuNo")
    fun getGoodsBySkuNo (@Body rb: RequestBody): Call<GetGoodsBySkuResponse>

    /**
     * 获取销售人员信息
     * */
    @POST("/app/getSalesInfo")
    fun requestSalesInfo (@Body rb: RequestBody): Call<SalesInfoResponse>

    /**
     * 商品详情收藏接口
     *
     * @param rb
     */
    @POST("/app/collectGoods/isCancelCollect")
    fun isCollectIsCancel(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 退出登录
     * */
    @POST("app/user/outLogin")
    fun requestLogout(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 注销账号
     */
    @POST("/app/loginOff")
    fun logout(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 获取随机图形验证码
     *
     * @param rb
     * @return
     */
    @POST("app/signInOrUp/getCaptchaCode")
    fun requestPicVerCode(@Body rb: RequestBody): Call<PicVerCodeResponse>

    /**
     * 发送短信验证码
     *
     * @param rb
     * @return
     */
    @POST("app/signInOrUp/getCodeV2")
    fun requestSendSms(@Body rb: RequestBody): Call<SendSmsResponse>

    /**
     * 快速登录，检查验证码以及此用户是否注册过
     *
     * @param rb
     * @param tag
     * @return
     */
    @POST("app/signInOrUp/getFullPhoneLogin")
    fun quickLogin(@Body rb: RequestBody, @Header("pageFrom") tag: String?): Call<QuickLoginResponse>

    /**
     * 快速登录，密码登录
     *
     * @param rb
     * @param tag
     * @return
     */
    @POST("app/signInOrUp/signInWithPwdV2")
    fun requestPsdLogin(@Body rb: RequestBody, @Header("pageFrom") tag: String?): Call<PsdLoginResponse>

    /**
     * 快速登录，检查验证码以及此用户是否注册过
     *
     * @param rb
     * @param tag
     * @return
     */
    @POST("app/signInOrUp/checkCode")
    fun requestSmsOperate(@Body rb: RequestBody, @Header("pageFrom") tag: String?): Call<SmsOperateResponse>

    /**
     * 注册登陆
     *
     * @param rb
     * @param tag
     * @return
     */
    @POST("app/signInOrUp/signUp")
    fun requestSignUp(@Body rb: RequestBody, @Header("pageFrom") tag: String?): Call<SignUpResponse>

    /**
     * 设置或重设密码
     *
     * @param rb
     * @return
     */
    @POST("app/signInOrUp/saveOrResetPwd")
    fun requestResetPsd(@Body rb: RequestBody): Call<ResetPsdResponse>

    /**
     * 获取地区信息
     *
     * @param rb
     * @return
     */
    @POST("app/address/regions")
    fun requestAddressPCSData(@Body rb: RequestBody): Call<RegionListResponse>

    /**
     * 获取是否需要完善sku和发票信息表单
     */
    @POST("/app/afterSales/selectSkuAndInvoiceForm")
    fun selectSkuAndInvoiceForm(@Body rb: RequestBody): Call<SelectSkuAndInvoiceFormResponse>

    /**
     * 提交订单
     *
     * @param rb
     * @return
     */
    @POST("app/order/saveOrderV2")
    fun requestOrderSubmit(@Body rb: RequestBody): Call<OrderSubmitSuccessResponse>

    /**
     * 查询订单
     *
     * @param rb
     * @return
     */
    @POST("/app/points/orderList")
    fun requestPointOrderList(@Body rb: RequestBody): Call<OrderListResponse>

    /**
     * 获取用户基本信息
     *
     * @param rb
     * @return
     */
    @POST("app/user/selectUser")
    fun requestBaseInfo(@Body rb: RequestBody): Call<BaseInfoResponse>

    /**
     * 获取企业认证信息
     */
    @POST("app/authentication/getAuthenticationInfo")
    fun requestCompanyAuthInfo(@Body rb: RequestBody): Call<CompanyAuthInfoResponse>

    /**
     * 提交企业认证信息
     */
    @POST("app/authentication/saveAuthenticationInfo")
    fun requestCompanyAuthSubmit(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 修改企业认证信息
     */
    @POST("app/authentication/updateAuthenticationInfo")
    fun requestEditCompanyAuth(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 消息中心的消息类型
     *
     * @param rb
     * @return
     */
    @POST("app/message/index")
    fun getMessageTypeList(@Body rb: RequestBody): Call<MsgTypeListResponse>

    /**
     * 根据消息类型和页码获取消息列表
     *
     * @param rb
     * @return
     */
    @POST("app/message/getMessage")
    fun getMessageList(@Body rb: RequestBody): Call<MsgListResponse>

    /**
     * 未读消息数
     */
    @POST("app/message/getNoReadCount")
    fun requestMessageNoReadCount(@Body rb: RequestBody): Call<MsgNoReadCountResponse>

    /**
     * 将某类消息标记为已读
     */
    @POST("app/message/readMessage")
    fun requestReadMessageType(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 新的搜索结果筛选条数接口
     *
     * @param rb
     * @return
     */
    @POST("/app/goodsSearch/getSearchCount")
    fun getNew1FilterSearchCount(@Body rb: RequestBody): Call<GetNewFilterSearchCountResponse>

    /**
     * 新的app搜索结果的提供的所有筛选条件查询，筛选条数
     *
     * @param rb RequestBody
     */
    @POST("/app/goodsSearch/getNewFilterSearchCount")
    fun getNewFilterSearchCount(@Body rb: RequestBody): Call<GetNewFilterSearchCountResponse>

    /**
     * 搜索结果筛选条件查询
     *
     * @param rb RequestBody
     */
    @POST("/app/goodsSearch/getFilterItems")
    fun requestSearchFilterResult(@Body rb: RequestBody): Call<SearchFilterResultResponse>

    /**
     * 搜索结果列表（旧搜索结果页 SearchResultActivity）
     *
     * The first commit names no path for the old screen's requests; this one sits with the
     * old screen's other search calls under app/search.
     *
     * @param rb RequestBody: SearchParam
     */
    @POST("app/search/getSearchResult")
    fun requestSearchResult(@Body rb: RequestBody): Call<SearchResultResponse>

    /**
     * 搜索结果筛选条件（旧搜索结果页，SearchParam.filterFlag = 1）
     *
     * @param rb RequestBody: SearchParam
     */
    @POST("app/search/getFilterCondition")
    fun requestSearchFilter(@Body rb: RequestBody): Call<SearchResultResponse>

    /**
     * 低级搜索
     *
     * @param rb RequestBody
     */
    @POST("/app/goodsSearch/getLowLevelSearch")
    fun requestLowLevelGoodsResult(@Body rb: RequestBody): Call<NewSearchResultResponse>

    /**
     * 特惠搜索结果筛选条件查询
     *
     * @param rb RequestBody
     */
    @POST("/app/clearTm/search")
    fun requestSpecialSaleSearchFilterResult(@Body rb: RequestBody): Call<SearchFilterResultResponse>

    /**
     * 搜索结果列表接口
     *
     * @param rb RequestBody
     * @param tag 埋点json字段
     */
    @POST("app/goodsSearch/getSearchResult")
    fun requestNewSearchResult(@Body rb: RequestBody, @Header("pageFrom") tag: String?): Call<NewSearchResultResponse>

    /**
     * 获取切换app搜索结果低级页和顶级页的接口
     */
    @POST("app/goodsSearch/getAppSwitch")
    fun getAppSearchResultSwitch(@Body rb: RequestBody): Call<SearchResultSwitchResponse>

    /**
     * 客户订单列表
     */
    @POST("app/regional/customerOrderList")
    fun customerOrderList(@Body rb: RequestBody): Call<CustomerOrderResponse>

    /**
     * 首页tabIndex
     *
     * @param rb
     * @return
     */
    @POST("app/indexTabSearch")
    fun getSKUList(@Body rb: RequestBody): Call<SKUListResponse>

    /**
     * 服务中心介绍数据列表
     */
    @POST("app/regional/detailList")
    fun serviceCenterDetail(@Body rb: RequestBody): Call<ServiceCenterResponse>

    /**
     * 获取属于我的客户列表
     */
    @POST("app/regional/queryCustomers")
    fun queryCustomers(@Body rb: RequestBody): Call<CustomersListResponse>

    /**
     * 获取我的客户邀请码
     */
    @POST("/app/regional/inviteCode")
    fun getServiceCenterInviteCode(@Body rb: RequestBody): Call<ServiceCenterInviteCodeResponse>

    /**
     * 我邀请的客户列表
     */
    @POST("/app/regional/inviteCustomerList")
    fun getServiceCenterInviteRecordList(@Body rb: RequestBody): Call<ServiceCenterInviteRecordListResponse>

    /**
     * 无备注/有备注客户筛选
     */
    @POST("/app/regional/customerList")
    fun getServiceCenterCustomers(@Body rb: RequestBody): Call<ServiceCenterCustomerResponse>

    /**
     * 客户类型筛选条件获取
     */
    @POST("/app/regional/customerType")
    fun getServiceCenterCustomerType(@Body rb: RequestBody): Call<ServiceCenterCustomerTypeResponse>

    /**
     * 子tab页
     *
     * @param rb
     * @return
     */
    @POST("app/information/index")
    fun newsTypeList(@Body rb: RequestBody): Call<NewsTypeListResponse>

    /**
     * 分类获取接口
     *
     * @param rb RequestBody
     */
    @POST("app/category/getnewsearchCategory")
    fun getCategories(@Body rb: RequestBody): Call<CategoryListResponse>

    /**
     * 获取spu类型
     */
    @POST("app/category/getsputypes")
    fun getSpuTypes(@Body rb: RequestBody): Call<SpuTypeListResponse>

    /**
     * 分类下面的品牌数据
     *
     * @param rb
     * @return
     */
    @POST("app/brand/getNewAllBrand")
    fun getBrands(@Body rb: RequestBody): Call<BrandListResponse>

    /**
     * 获取历史订单
     *
     * @param rb
     * @return
     */
    @POST("app/order/selectOrderList")
    fun requestOrderList(@Body rb: RequestBody): Call<OrderListResponse>

    /**
     * 获取订单详情
     *
     * @param rb
     * @return
     */
    @POST("app/order/selectOrderDetailV2")
    fun requestOrderDetail(@Body rb: RequestBody): Call<OrderDetailResponse>

    /**
     * 确认收货
     *
     * @param rb
     * @return
     */
    @POST("app/order/confirmOrder")
    fun requestOrderConfirm(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 取消订单
     *
     * @param rb
     * @return
     */
    @POST("app/order/cancelOrder")
    fun requestOrderCancel(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 取消原因列表
     *
     * @param rb
     * @return
     */
    @POST("app/order/cancelList")
    fun requestCancelReason(@Body rb: RequestBody): Call<OrderCancelReasonResponse>

    /**
     * 获取商品对应物流信息
     *
     * @param rb
     * @return
     */
    @POST("app/logistics/getLogisticsList")
    fun requestOrderLogistic(@Body rb: RequestBody): Call<OrderLogisticResponse>

    /**
     * 删除用户已完成或已关闭的订单
     *
     * @param rb
     * @return
     */
    @POST("app/order/deleteOrder")
    fun requestOrderDelete(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 直接购买获取订单收款信息
     *
     * @param rb
     * @return
     */
    @POST("app/order/make")
    fun requestOrderPayeeInfo(@Body rb: RequestBody): Call<OrderPayeeResponse>

    /**
     * 立即购买 查看是否符合购买条件
     */
    @POST("app/goodsBn/authCheck")
    fun buyImmediatelyVerification (@Body rb: RequestBody): Call<BuyImmediatelyVerificationResponse>

    /**
     * 直接购买提交订单
     *
     * @param rb RequestBody
     */
    @POST("app/goodsBn/saveOrderV2")
    fun buyNowCommitOrder(@Body rb: RequestBody): Call<OrderSubmitSuccessResponse>

    /**
     * 获取订单历史发票信息
     *
     * @param rb
     * @return
     */
    @POST("/app/user/getOrderInvoice")
    fun requestInvoiceInfo(@Body rb: RequestBody): Call<InvoiceInfoResponse>

    /**
     * 校验查看合同权限
     */
    @POST("app/online/authority")
    fun checkOrderContract(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 获取订单对应合同
     *
     * @param rb
     * @return
     */
    @POST("/app/online/lookContract")
    fun requestOrderCheckContract(@Body rb: RequestBody): Call<OrderCheckContractResponse>

    /**
     * 获取合同下载路径
     *
     * @param rb
     * @return
     */
    @POST("app/online/downloadContract")
    fun requestOrderContractDownloadPath(@Body rb: RequestBody): Call<OrderContractDownloadResponse>

    /**
     * 获取订单对应发票
     *
     * @param rb
     * @return
     */
    @POST("app/online/lookInvoice")
    fun requestOrderTickets(@Body rb: RequestBody): Call<OrderTicketsResponse>

    /**
     * 再次购买
     *
     * @param rb
     * @return
     */
    @POST("app/order/checkOrderGoods")
    fun requestOrderBuyAgain(@Body rb: RequestBody): Call<OrderBugAgainResponse>

    /**
     * 再次购买提交
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/batchAddGoodsToCar")
    fun requestOrderBuyAgainConfirm(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 移动应用启动页广告
     *
     * @param rb
     * @return
     */
    @POST("app/advertise/getSplashScreen")
    fun requestSplashAd(@Body rb: RequestBody): Call<SplashAdResponse>

    /**
     * 获取个人中心轮播广告
     */
    @POST("app/advertise/getPersonalBannerAd")
    fun getPersonalBanner(@Body rb: RequestBody): Call<PersonalBannerResponse>

    /**
     * 移动op弹窗广告
     *
     * @param rb RequestBody
     */
    @POST("app/advertise/getPopupAd")
    fun requestPopupAd(@Body rb: RequestBody): Call<PopupAdResponse>

    /**
     * 卖家要上传合同
     *
     * @param rb
     * @return
     */
    @POST("app/online/commitContract")
    fun requestOrderContractSubmit(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 选择要发送到邮箱的合同地址
     *
     * @param rb
     * @return
     */
    @POST("app/online/sendContract")
    fun sendOrderContractToMail(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 选择要发送到邮箱的发票地址
     *
     * @param rb
     * @return
     */
    @POST("app/online/sendInvoice")
    fun sendOrderTicketToMail(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 发送附件到邮箱
     *
     * @param rb
     * @return
     */
    @POST("app/cusDate/sendFileUrlByEmail")
    fun sendAffixToMail(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 获取是否在线签约的接口
     *
     * @param rb
     * @return
     */
    @POST("/app/online/isHaveOnline")
    fun haveOnlineContract(@Body rb: RequestBody): Call<HaveOnlineResponse>

    /**
     * 获取商品详情
     *
     * @param rb
     * @return
     */
    @POST("app/goodsBn/detail")
    fun queryGoodsDetail(@Body rb: RequestBody): Call<CartResponse>

    /**
     * 获取直接购买下单的优惠券列表
     *
     * @param rb
     * @return
     */
    @POST("app/goodsBn/getCouponListBySkuNoList")
    fun querySkuNoList(@Body rb: RequestBody): Call<OrderSubmitCouponResponse>

    /**
     * 获取我的物流提醒天数
     */
    @POST("/app/order/getLogisticDays")
    fun getLogisticDays(@Body rb: RequestBody): Call<LogisticDaysResponse>

    /**
     * 修改购物车商品选中状态
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/updateGoodsDefault")
    fun cartSelect(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 直接购买预提交
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/addPreCommit")
    fun cartPreSubmit(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 单个购物车添加
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/addGoodsIntoCar")
    fun cartAdd(@Body rb: RequestBody, @Header("pageFrom") tag: String?): Call<BaseResponse>

    /**
     * 购物车商品数量
     */
    @POST("app/goodsCar/getGoodCarCount")
    fun getCartCount(@Body rb: RequestBody): Call<CartCountResponse>

    /**
     * 单个购物车删除
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/deleteGoodsCarMx")
    fun cartDelete(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 查找可用优惠券
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/goodsCarCouponList")
    fun cartCoupon(@Body rb: RequestBody): Call<CartCouponResponse>

    /**
     * 下单时可使用的我的优惠券列表
     */
    @POST("app/goodsCar/getMyCouponList")
    fun useCoupon(@Body rb: RequestBody): Call<OrderSubmitCouponResponse>

    /**
     * 我的优惠券列表
     *
     * @param rb
     * @return
     */
    @POST("app/coupon/myCoupon")
    fun mineCoupon(@Body rb: RequestBody): Call<MineCouponResponse>

    /**
     * 领券中心
     */
    @POST("app/coupon/queryCouponCenter")
    fun couponCenter(@Body rb: RequestBody): Call<CouponCenterResponse>

    /**
     * 单个购物车数量编辑
     * 2、1.上下加减模块根据skuNo_default修改pre_commit_num
     * 2。左侧选中模块根据skuNo_deafult修改is_default、is_default同时修改pre_commit_num
     * 3.右侧主要信息模块根据skuNo_default修改pre_commit_num
     * 4.iSLowManager弹框提交按钮全部选中的skuNo_default的pre_commit_num
     * 5.去结算 全部选中的skuNo_default的is_default
     * 6.全选、全不选所有的is_default
     * 7.单个删除修改Mx表的isdel = 1
     * 8.直接去结算，addPreCommit
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/updateGoodsCount")
    fun cartEditCount(@Body rb: RequestBody): Call<CartEditCountResponse>

    /**
     * 全局优惠券领取接口
     *
     * @param rb
     * @return
     */
    @POST("app/coupon/collectCoupons")
    fun collectCoupon(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 购物车列表
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/list")
    fun cartList(@Body rb: RequestBody): Call<CartResponse>

    /**
     * 分享购物车链接
     *
     * @param rb
     * @return
     */
    @POST("app/goodsCar/shareGoodsCar")
    fun getShareCarList(@Body rb: RequestBody): Call<CartResponse>

    /**
     * 校售后
     *
     * @param rb RequestBody
     */
    @POST("/app/afterSales/checkChoose")
    fun checkChooseAfterSale(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 申请售后
     *
     * @param rb RequestBody
     */
    @POST("/app/afterSales/orderSubmit")
    fun afterSalesOrderSubmit(@Body rb: RequestBody): Call<CommitAfterSaleResponse>

    /**
     * 商品售后类型
     *
     * @param rb RequestBody
     */
    @POST("/app/afterSales/serviceType")
    fun getAfterSalesServiceTyp(@Body rb: RequestBody): Call<AfterSalesServiceResponse>

    /**
     * 获取客服电话
     *
     * @param rb RequestBody
     */
    @POST("/app/getTel")
    fun getCustomerServiceTelephoneResponse(@Body rb: RequestBody): Call<CustomerServiceTelephoneResponse>

    /**
     * 获取首页信息
     *
     * @param rb RequestBody
     * @return
     */
    @POST("app/newAppIndex")
    fun getHomePage(@Body rb: RequestBody): Call<HomeResponse>

    /**
     * 尊享顾问投诉建议电话
     *
     * @param rb RequestBody
     * @return
     */
    @POST("/app/claimSettlement/callPhone")
    fun getComplaintPhone(@Body rb: RequestBody): Call<ComplaintPhoneResponse>

    /**
     * 校售后 探伤保专用接口
     *
     * @param rb RequestBody
     * @return
     */
    @POST("/app/claimSettlement/selectSkuAndInvoiceForm")
    fun claimSettlementInvoiceForm(@Body rb: RequestBody): Call<SelectSkuAndInvoiceFormResponse>

    /**
     * 校售后 探伤宝专用接口
     *
     * @param rb RequestBody
     * @return
     */
    @POST("/app/claimSettlement/orderSubmit")
    fun claimSettlementOrderSubmit(@Body rb: RequestBody): Call<CommitAfterSaleResponse>

    /**
     * 售后列表
     *
     * @param rb RequestBody
     * @return
     */
    @POST("/app/afterSales/orderInfoList")
    fun requestAfterSaleList(@Body rb: RequestBody): Call<OrderAfterSaleResponse>

    /**
     * 售后详情
     *
     * @param rb RequestBody
     * @return
     */
    @POST("/app/afterSales/orderInfoStatus")
    fun requestAfterSaleDetail(@Body rb: RequestBody): Call<OrderAfterSaleDetailResponse>


    /**
     * 售后申请撤销
     *
     * @param rb RequestBody
     * @return
     */
    @POST("/app/afterSales/orderCancel")
    fun revokeAfterSaleApply(@Body rb: RequestBody): Call<OrderAfterSaleRevokeResponse>


    /**
     * 意见反馈提交
     *
     * @param rb RequestBody
     */
    @POST("/app/suggestion/submitSuggestion")
    fun feedback(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 获取app更新信息
     *
     * @param rb RequestBody
     * @return
     */
    @POST("app/version/getVersionAndroid")
    fun requestAppUpdate(@Body rb: RequestBody): Call<AppUpdateResponse>

    /**
     * 设备深度链接获取cookie
     *
     * @param rb RequestBody
     */
    @POST("app/track/getUserCookieId")
    fun requestDeviceCookie(@Body rb: RequestBody): Call<DeviceCookieResponse>

    /**
     * 浏览记录上报
     *
     * @param rb RequestBody
     */
    @POST("/app/record/pushRecord")
    fun pushRecord(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 开启推送绑定用户信息
     *
     * @param rb RequestBody
     */
    @POST("app/updatePushRelateInfo")
    fun updatePushRelateInfo(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 关闭推送删除绑定用户信息
     *
     * @param rb RequestBody
     */
    @POST("app/deletePushRelateInfo")
    fun deletePushRelateInfo(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 移动会员中心积分兑换
     *
     * @param rb
     * @return
     */
    @POST("/apibus/m/jfOrder/addOrder")
    fun commitPointExchange(@Body rb: RequestBody): Call<CommitPointDataResponse>

    /**
     * 移动应用积分兑换确认兑换
     *
     * @param rb
     * @return
     */
    @POST("/apibus/m/jfOrder/confirmJfOrder")
    fun pointExchange(@Body rb: RequestBody): Call<PointExchangeResponse>

    /**
     * 隐私政策弹窗--弹窗确认接口
     *
     * @param rb
     * @return
     */
    @POST("/app/online/dialogSign")
    fun dialogSign(@Body rb: RequestBody): Call<DialogSignResponse>

    /**
     * 添加收货地址
     *
     * @param rb
     * @return
     */
    @POST("app/address/insertAddress")
    fun editAddress(@Body rb: RequestBody): Call<AddressDetailResponse>

    /**
     * 获取用户收货地址详情
     */
    @POST("app/address/queryDefaultAddress")
    fun getDefaultAddress(@Body rb: RequestBody): Call<AddressDetailResponse>

    /**
     * 删除收货地址
     *
     * @param rb
     * @return
     */
    @POST("app/address/deleteAddressInfo")
    fun addressDelete(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 操作一组（查询/修改）收货地址信息
     *
     * @param rb
     * @return
     */
    @POST("app/address/queryAddressInfo")
    fun addressDetail(@Body rb: RequestBody): Call<AddressDetailResponse>

    /**
     * 获取收货地址列表
     *
     * @param rb
     * @return
     */
    @POST("app/address/queryAddressList")
    fun getAddressList(@Body rb: RequestBody): Call<AddressListResponse>

    /**
     * 获取用户默认开票收货地址
     */
    @POST("app/address/queryDefaultInvoinceAddress")
    fun queryDefaultReceiptAddress(@Body rb: RequestBody): Call<AddressDetailResponse>

    /**
     * 公共获取所有开票收货方式的列表
     */
    @POST("app/address/invoince/type")
    fun queryReceiptType(@Body rb: RequestBody): Call<ReceiptTypeResponse>

    /**
     * 开票信息对应拍照说明内容
     */
    @POST("/app/public/getPageConfigInfo")
    fun getCertificationInfo(@Body rb: RequestBody): Call<CertificationInfoResponse>

    /**
     * 商家学院分类列表
     */
    @POST("app/businessCourse/queryCategoryList")
    fun collegeTypeList(@Body rb: RequestBody): Call<CollegeTypeListResponse>

    /**
     * 商家学院课程列表
     */
    @POST("app/businessCourse/queryCourseList")
    fun collegeList(@Body rb: RequestBody): Call<CollegeListResponse>

    /**
     * 商家学院首页-v2版本
     */
    @POST("/app/businessCourseRedesign/queryCourseIndex")
    fun businessCollegeMain(@Body rb: RequestBody): Call<BusinessCollegeResponse>

    /**
     * 查询自定义专栏列表
     */
    @POST("/app/businessCourseRedesign/queryZoneCourse")
    fun queryCustomColumnList(@Body rb: RequestBody): Call<CollegeListResponse>

    /**
     * 获取用户赋予的标签所有项
     *
     * @param rb
     * @return
     */
    @POST("/app/serviceTag/selectAllServiceTag")
    fun getAllServiceTags(@Body rb: RequestBody): Call<AllServiceTagsResponse>

    /**
     * 获取用户赋予的自动寻址地址信息
     *
     * @param rb
     * @return
     */
    @POST("/app/address/intelligence/filling")
    fun getAutoResolveAddressInfo(@Body rb: RequestBody): Call<AutoResolveAddressResponse>

    /**
     * 工具：获取三级分类列表接口
     *
     * @param rb
     * @return
     */
    @POST("/app/collectGoods/queryThreeCategory")
    fun getCollectCategoryList(@Body rb: RequestBody): Call<CollectCategoryListResponse>

    /**
     * 工具：根据分类获取sku列表
     *
     * @param rb
     * @return
     */
    @POST("/app/collectGoods/goodsList")
    fun getCollectGoodList(@Body rb: RequestBody): Call<CollectGoodListResponse>

    /**
     * 移动应用获取城市经纬
     *
     * @param rb
     * @return
     */
    @POST("/app/getLocation")
    fun getCityLocateInfo(@Body rb: RequestBody): Call<CityLocateResponse>

    /**
     * 移动应用获更新城市经纬
     *
     * @param rb
     * @return
     */
    @POST("/app/updateLocation")
    fun saveCityLocateInfo(@Body rb: RequestBody): Call<SaveCityLocateResponse>

    /**
     * 移动门户-常购商品-热销榜单
     *
     * @param rb
     * @return
     */
    @POST("/app/rank/rankRecommend")
    fun requestRankingRecommendData(@Body rb: RequestBody): Call<RankingRecommendResponse>

    /**
     * 移动应用搜索联想词接口
     *
     * @param rb
     * @return
     */
    @POST("app/search/getNewSuggest")
    fun requestMatchKeywordList(@Body rb: RequestBody): Call<ThinkListResponse>

    /**
     * 移动应用搜索引导词接口
     *
     * @param rb
     * @return
     */
    @POST("app/search/searchIndexName")
    fun requestSearchRecommendList(@Body rb: RequestBody): Call<StringListResponse>

    /**
     * 常购商品列表
     *
     * @param rb
     * @return
     */
    @POST("/app/oftenBuyGoods/queryGoodList")
    fun getNormalShopping(@Body rb: RequestBody): Call<NormalShoppingResponse>

    /**
     * 常购推荐，大家常问，专题活动关键词接口
     *
     * @param rb
     * @return
     */
    @POST("/app/search/getKeyWordsForBusiness")
    fun requestRecommendAndSpecialKeywordList(@Body rb: RequestBody): Call<SearchRecommendAndSpecialResponse>

    /**
     * 移动应用邀请好友获取分享信息
     *
     * @param rb
     * @return
     */
    @POST("app/share/getShareData")
    fun requestShareLink(@Body rb: RequestBody): Call<ShareLinkResponse>


    /**
     * 获取物流下载方式
     *
     * @param rb RequestBody
     */
    @POST("/app/order/getOutbound")
    fun getOutBoundDownRequest(@Body rb: RequestBody): Call<OutBoundDownResponse>

    /**
     * 招标中心首页数据
     */
    @POST("app/cusDateStageTwo/index")
    fun getTenderCenterData(@Body rb: RequestBody): Call<TenderCenterResponse>

    /**
     * 城市列表
     */
    @POST("app/cusDate/getAddress")
    fun getTenderCityList(@Body rb: RequestBody): Call<TenderCityListResponse>

    /**
     * 筛选查询接口
     */
    @POST("app/cusDateStageTwo/search")
    fun getTenderFilter(@Body rb: RequestBody): Call<TenderFilterResponse>

    /**
     * 同行关注列表查询接口
     */
    @POST("app/cusDateStageTwo/queryPeerAttentionList")
    fun getTenderPeerSearchList(@Body rb: RequestBody): Call<TenderPeerSearchResponse>

    /**
     * 客户信息详情接口
     */
    @POST("app/cusDate/getInfoDetail")
    fun getTenderDetail(@Body rb: RequestBody): Call<TenderDetailResponse>

    /**
     * 添加订阅
     */
    @POST("app/cusDateStageTwo/addSubscribe")
    fun addAttentionInfo(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 修改订阅
     */
    @POST("app/cusDateStageTwo/editSubscribe")
    fun editAttentionInfo(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 取消订阅
     */
    @POST("app/cusDateStageTwo/deleteSubscribe")
    fun deleteAttentionInfo(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 查询订阅信息
     */
    @POST("app/cusDateStageTwo/querySubscribe")
    fun getAttentionInfo(@Body rb: RequestBody): Call<AttentionInfoResponse>

    /**
     * 是否已订阅信息查询
     */
    @POST("app/cusDateStageTwo/checkIsSubscribe")
    fun checkTenderAttentionSubscribe(@Body rb: RequestBody): Call<TenderAttentionSubscribeResponse>

    /**
     * 校验是否弹框
     */
    @POST("app/cusDateStageTwo/checkIsCloseTip")
    fun checkTenderHomeDialog(@Body rb: RequestBody): Call<TenderHomeDialogResponse>

    /**
     * 修改提示状态
     */
    @POST("app/cusDateStageTwo/changeTipStatus")
    fun changeTenderHomeDialogState(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 小鹅通信息同步
     */
    @POST("app/valvoza/syncUserInfo")
    fun gooseSyncUser(@Body rb: RequestBody): Call<GooseSyncUserResponse>

    /**
     * 获取签到奖励信息
     */
    @POST("/app/point/signPage")
    fun getSignInAwardInfo(@Body rb: RequestBody): Call<SignInAwardResponse>

    /**
     * 获取合同链接
     */
    @POST("/app/online/getContractLink")
    fun getContractLink(@Body rb: RequestBody): Call<ContractLinkResponse>

    /**
     * 获取系统规则
     */
    @POST("/app/version/systemRule")
    fun getSystemRule(@Body rb: RequestBody): Call<OrderRulesResponse>

    /**
     * 采购询价-采购指南列表
     */
    @POST("/app/purchase/list")
    fun getPurchaseGuideList(@Body rb: RequestBody): Call<PurchaseGuideResponse>

    /**
     * 采购询价-采购指南分类列表
     */
    @POST("/app/purchase/hasPurchaseGuideOneCategoryList")
    fun getPurchaseGuideCategoryList(@Body rb: RequestBody): Call<PurchaseGuideCategoryResponse>

    /**
     * 采购询价-采购指南详情
     */
    @POST("/app/purchase/detail")
    fun getPurchaseGuideDetail(@Body rb: RequestBody): Call<PurchaseGuideDetailResponse>

    /**
     * 采购询价-采购指南详情-立即询价接口
     */
    @POST("app/enquiryGoods/submitUserGoods")
    fun inquiry(@Body rb: RequestBody, @Header("pageFrom") tag: String?): Call<BaseResponse>

    /**
     * 获取推荐资讯
     */
    @POST("app/information/queryTopNewsList")
    fun getRecommendTopNews(@Body rb: RequestBody): Call<NewsRecommendResponse>

    /**
     * 资讯列表
     */
    @POST("app/information/list")
    fun newsList(@Body rb: RequestBody): Call<NewsListResponse>

    /**
     * 资讯详情
     */
    @POST("app/information/detail")
    fun newsDetail(@Body rb: RequestBody): Call<NewsDetailResponse>

    /**
     * 埋点事件数据上报
     */
    @POST("app/track/eventTrackingData")
    fun requestTrackEventData(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 专属店铺弹窗
     */
    @POST("/app/notice/collectCoupons")
    fun linkflowDrawCouponData(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 专属店铺弹窗
     */
    @POST("/app/notice/getQuote")
    fun linkflowQuoteData(@Body rb: RequestBody, @Header("pageFrom") tag: String?): Call<BaseResponse>

    /**
     * 专属店铺弹窗
     */
    @POST("/app/notice/playVideo")
    fun linkflowPlayVideoData(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 专属店铺弹窗
     */
    @POST("/app/notice/collectSku")
    fun linkflowCollect(@Body rb: RequestBody): Call<BaseResponse>

    /**
     * 专属店铺弹窗
     */
    @POST("/app/notice/downloadData")
    fun linkflowDownloadData(@Body rb: RequestBody): Call<BaseResponse>

}
