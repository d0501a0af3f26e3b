/*
 * Plugs the app's own code into the chat UI kit's hook points: an image loader, a photo-source
 * dialog, network lookups for product, order and topic cards, click targets for message links, Q&A
 * item layout ids, and a per-chat "product sent" flag. Each hook is a lambda stored on
 * ImagePicker, PhotoSendHelper or CustomMessageReqHelper, so none of them works until
 * initInterfaceImpl has run. The lookup hooks turn the app's BaseCallback outcomes into the kit's
 * success and fail callbacks. State comes from ImUtil.imUser, SP preferences, ChatActivity's
 * static page data and whatever activity AppManager reports as current, all read when a hook fires
 * rather than when it is installed.
 */
package com.cynolia.android.util

import android.content.Intent
import android.text.TextUtils
import com.solledex.util.SP
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.pic.picker.ImagePicker
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImSkuDetailData
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper
import com.tencent.qcloud.tim.uikit.utils.PhotoSendHelper
import com.cynolia.android.R
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.config.URL
import com.cynolia.android.net.request.ImOrderDetailRequest
import com.cynolia.android.net.request.ImSkuDetailRequest
import com.cynolia.android.net.request.ImTopicInfoRequest
import com.cynolia.android.net.request.SendSkuMessageRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.ImOrderDetailResponse
import com.cynolia.android.net.response.ImSkuDetailResponse
import com.cynolia.android.net.response.ImTopicInfoResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.dialog.PicPickerDialog
import com.cynolia.android.ui.order.OrderDetailActivity
import com.cynolia.android.ui.purchaseguide.PurchaseGuideListActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.tender.TenderCenterActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.im.ImUtil
import retrofit2.Call

/**
 * 用于IM的接口注册类
 */
object IMInterfaceManager {

    /**
     * Assigns every hook in one pass; a second call replaces each lambda with an identical one,
     * while the image loader is kept if one is already set.
     */
    fun initInterfaceImpl() {
        //设置图片加载器
        if (ImagePicker.getInstance().imageLoader == null) {
            // Only filled in when empty, so a loader installed earlier by other code stays in
            // place.
            ImagePicker.getInstance().imageLoader = PickerGlideImageLoader()
        }
        //图片发送前的选择弹窗接口
        PhotoSendHelper.showPickDialog = { context, supportFragmentManager, cameraClick, galleryClick ->
            KeyboardUtils.hideSoftInput(context)
            PicPickerDialog(context, {
                // The dialog's first action runs the kit's camera callback and the second its
                // gallery callback; the soft keyboard is hidden before the dialog is shown.
                cameraClick.invoke()
            }, {
                galleryClick.invoke()
            }).show(supportFragmentManager, "PicPicker")
        }
        //请求商品数据的添加到发送队列
        CustomMessageReqHelper.requestProductListInfo = { skuNoList ->
            val apiService = SendSkuMessageRequest(ChatActivity.mPageFrom)
            apiService.requestAsync(
                SendSkuMessageRequest.Param(
                    skuNoList, 1, ImUtil.imUser?.imUserId,
                    ImUtil.imUser?.salerImUserId,
                    ChatActivity.mPageFrom, msgTrackData = ChatActivity.mTrackData
                ), object : BaseCallback<BaseResponse>() {
                    // Only success is overridden, and it ignores the response, so this hook
                    // returns nothing to the kit. The user ids are read from ImUtil.imUser at call
                    // time and are passed as null when no user is loaded.
                    override fun onSuccess(data: BaseResponse?, userCore: UserCore?) {
                    }
                })
        }
        //请求商品数据
        CustomMessageReqHelper.requestProductInfo = { skuNo, success, fail ->
            val apiService = ImSkuDetailRequest()
            apiService.requestAsync(
                ImSkuDetailRequest.Param(ImUtil.imUser?.imUserId, 1, skuNo),
                object :
                    BaseCallback<ImSkuDetailResponse>() {
                    override fun onSuccess(data: ImSkuDetailResponse?, userCore: UserCore?) {
                        // Copies five fields into the kit's card model. If data or data.data is
                        // null, success still runs with an ImSkuDetailData whose fields are all
                        // null, because no emptiness check is made here, unlike the order and
                        // topic hooks.
                        val d = ImSkuDetailData(
                            skuName = data?.data?.skuName,
                            skuNo = data?.data?.skuNo,
                            pic = data?.data?.pic,
                            specName = data?.data?.specName,
                            specValue = data?.data?.specValue,
                        )
                        // Success is called exactly once per successful response; the kit's
                        // success callback is non-null, unlike fail.
                        success.invoke(d)
                    }

                    // fail is nullable, so when the kit passes no fail callback every error path
                    // here is dropped without notice.
                    override fun onFailure(call: Call<ImSkuDetailResponse>, t: Throwable) {
                        fail?.invoke("获取商品失败")
                    }

                    // A thrown exception while handling the response reports the same message as a
                    // transport failure, so the kit cannot tell the cases apart.
                    override fun onException(exception: Exception, content: Any?) {
                        fail?.invoke("获取商品失败")
                    }

                    // A business-level error from the server also maps to the same generic
                    // message.
                    override fun onBusinessException(
                        exception: Exception,
                        data: ImSkuDetailResponse?
                    ) {
                        fail?.invoke("获取商品失败")
                    }
                }
            )
        }
        //请求订单数据
        CustomMessageReqHelper.requestOrderInfo = { orderNo, success, fail ->
            val apiService = ImOrderDetailRequest()
            apiService.requestAsync(
                ImOrderDetailRequest.Param(ImUtil.imUser?.imUserId, 1, orderNo),
                object :
                    BaseCallback<ImOrderDetailResponse>() {
                    override fun onSuccess(data: ImOrderDetailResponse?, userCore: UserCore?) {
                        // Success requires a non-null payload with a non-empty orderNo. For
                        // example, a reply whose data has orderNo "" goes to fail with the "empty
                        // data" message, not the "request failed" message used by the error paths
                        // below.
                        if (data?.data != null && !TextUtils.isEmpty(data.data?.orderNo)) {
                            // The non-null assertion relies on the check just above having seen
                            // data.data as non-null.
                            success.invoke(data.data!!)
                        } else {
                            fail?.invoke("获取订单数据空")
                        }
                    }

                    // A network-level failure reports the generic order-failure message.
                    override fun onFailure(call: Call<ImOrderDetailResponse>, t: Throwable) {
                        fail?.invoke("获取订单失败")
                    }

                    // Exceptions while processing the response reuse the same message.
                    override fun onException(exception: Exception, content: Any?) {
                        fail?.invoke("获取订单失败")
                    }

                    // A server-side business error reuses the same message as well.
                    override fun onBusinessException(
                        exception: Exception,
                        data: ImOrderDetailResponse?
                    ) {
                        fail?.invoke("获取订单失败")
                    }
                }
            )
        }
        //请求专题数据
        CustomMessageReqHelper.requestTopicsInfo = { topicNo, success, fail ->
            val apiService = ImTopicInfoRequest()
            apiService.requestAsync(
                ImTopicInfoRequest.Param(topicNo, 1, 3),
                object : BaseCallback<ImTopicInfoResponse>() {
                    // The topic request always passes the constants 1 and 3 after topicNo. Success
                    // here is decided by a non-empty specialName rather than by an id field.
                    override fun onSuccess(data: ImTopicInfoResponse?, userCore: UserCore?) {
                        // An empty or missing specialName counts as empty data and goes to fail
                        // with a distinct message.
                        if (data?.data != null && !TextUtils.isEmpty(data.data?.specialName)) {
                            success.invoke(data.data!!)
                        } else {
                            fail?.invoke("获取专题数据空")
                        }
                    }

                    // Transport failures, processing exceptions and business errors below all
                    // share one topic-failure message.
                    override fun onFailure(call: Call<ImTopicInfoResponse>, t: Throwable) {
                        fail?.invoke("获取专题活动失败")
                    }

                    override fun onException(exception: Exception, content: Any?) {
                        fail?.invoke("获取专题活动失败")
                    }

                    override fun onBusinessException(
                        exception: Exception,
                        data: ImTopicInfoResponse?
                    ) {
                        fail?.invoke("获取专题活动失败")
                    }
                }
            )
        }
        //获取用户新消息后执行
        CustomMessageReqHelper.afterGetUserNewMessage = {
            //增加消息发送策略
            if (SP.getInt("im_serve_status") == 0) {
                // When the stored int "im_serve_status" equals 0, an auto-reply is built from the
                // stored offline text after the user's new message is received.
                val msg = MessageInfoUtil.buildTextMessage(
                    SP.getString("im_serve_offlinecontent")
                )
                // Marked as not sent by self, so the reply is shown on the other party's side of
                // the chat.
                msg.isSelf = false
                // An optional phone number stored alongside the offline text.
                val phone = SP.getString("im_serve_offlinecontent_contain_phone")
                // The phone extra is attached only when the stored number is non-empty; otherwise
                // the message carries plain text only.
                if (!TextUtils.isEmpty(phone)) {
                    msg.extra = MessageTextHolder.OfflineData().apply {
                        mobile = phone
                        hasPhone = true
                    }
                }
                // Handed to the C2C kit singleton's sendLocalMessage rather than to a network send
                // call.
                C2CChatManagerKit.getInstance().sendLocalMessage(
                    msg
                )
            }
        }
        //点击去竞价
        CustomMessageReqHelper.gotoTenderCenter = { theSelfCtx ->
            if (SP.getBoolean("tender_switch", false)) {
                // Opens the Flutter page when the "tender_switch" preference is true; it defaults
                // to false when unset, which selects the native activity.
                val params: HashMap<String, Any?> = HashMap()
                val options: FlutterBoostRouteOptions = FlutterBoostRouteOptions.Builder()
                    .pageName("tenderCenterPage").arguments(params)
                    .build()
                // The Flutter route is opened with an empty argument map.
                FlutterBoost.instance().open(options)
            } else {
                // Native fallback, started from the context the kit passes in.
                ActivityUtils.startActivity(Intent(theSelfCtx, TenderCenterActivity::class.java))
            }
        }
        // 点击跳转搜索分类
        CustomMessageReqHelper.gotoSearchCategory = { context, leafCatId ->
            ActivityUtils.startActivity(
                Intent(
                    context,
                    NewSearchResultActivity::class.java
                )
                    .putExtra("search_type", 1)
                    .putExtra("search_key_id", leafCatId)
                    .putExtra("page_from", "ChatActivity")
            )
        }
        // 点击跳搜索关键词
        CustomMessageReqHelper.gotoSearchKey = { context, searchKey ->
            ActivityUtils.startActivity(
                Intent(
                    context,
                    NewSearchResultActivity::class.java
                )
                    .putExtra("search_keywords", searchKey)
                    .putExtra("search_type", 0)
                    .putExtra("search_from_input", true)
            )
        }
        //跳转采购指南列表
        CustomMessageReqHelper.gotoPurcahseListCenter = {
            ActivityUtils.startActivity(Intent(it, PurchaseGuideListActivity::class.java))
        }
        //跳转商品详情
        CustomMessageReqHelper.gotoGoodsDetail = { context, skuNo ->
            FlutterToNativeRoute.jumpToGoodsDetail(context, skuNo)
        }
        //跳转订单详情
        CustomMessageReqHelper.gotoOrderDetail = { context, orderNo ->
            ActivityUtils.startActivity(
                Intent(
                    context,
                    OrderDetailActivity::class.java
                ).putExtra("goods_id", orderNo)
            )
        }
        //跳转专题详情
        CustomMessageReqHelper.gotoTopicDetail = { context, hyperlink, title ->
            ActivityUtils.startActivity(
                Intent(
                    context, X5WebViewActivity::class.java
                )
                    .putExtra("web_view_url", URL.getHttpUrl(hyperlink))
                    .putExtra("web_title_name", title)
            )
        }
        //设置问答item布局资源
        CustomMessageReqHelper.qaLayoutId = R.layout.vd_custom_message_qa_item
        //设置问答item控件id
        CustomMessageReqHelper.qaItemId = R.id.autoReplyQuestionWords
        //检查是否发送过商品
        CustomMessageReqHelper.checkHasSendProduct = {
            val activity = AppManager.currentActivity()
            if (activity is ChatActivity) {
                // The flag lives on the ChatActivity instance, so it resets whenever a new chat
                // screen is created.
                activity.hasSendProduct
            } else {
                // When the current activity is not a ChatActivity, this reports that no product
                // has been sent.
                false
            }
        }
        //设置已经发送过商品
        CustomMessageReqHelper.setHasSendProduct = {
            val activity = AppManager.currentActivity()
            if (activity is ChatActivity) {
                // This write is skipped when the current activity is not a ChatActivity, so the
                // mark is lost in that case.
                activity.hasSendProduct = true
            }
        }
    }

}
