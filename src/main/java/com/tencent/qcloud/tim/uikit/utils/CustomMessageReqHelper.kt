/*
 * Acts as a global registry of nullable function slots that the host app fills in so the chat UI
 * can fetch topic, product and order data and open app screens without linking to app code. Every
 * function slot starts null, so callers must null-check before invoking. Assigning a slot again
 * replaces it for every user of this object.
 */
package com.tencent.qcloud.tim.uikit.utils

import android.content.Context
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImOrderDetailData
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImSkuDetailData
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImTopicInfoData

object CustomMessageReqHelper {
    //定义一个布局文件
    var qaLayoutId:Int? = 0

    var qaItemId:Int? = 0

    //用户信息
    //获取请求用户信息方法

    var afterGetUserNewMessage: (() -> Unit)? = null

    //专题请求方法
    var requestTopicsInfo: ((ids:String,dataSuccess: (ImTopicInfoData) -> Unit, dataFail: ((errData:String?) -> Unit)?) -> Unit)? = null
    //请求商品信息
    var requestProductInfo: ((skuId:String,dataSuccess: (ImSkuDetailData) -> Unit, dataFail: ((errData:String?) -> Unit)?) -> Unit)? =null

    //商品信息列表
    var requestProductListInfo: ((idList: HashSet<String>) -> Unit)? = null

    //请求订单信息
    var requestOrderInfo: ((orderId:String,dataSuccess: (ImOrderDetailData) -> Unit,dataFail:((errData:String?) -> Unit)?) -> Unit)? = null

    var gotoOrderDetail: ((Context,orderId:String) -> Unit)? = null
    var gotoGoodsDetail: ((Context,skuId:String) -> Unit)? = null
    /**
     * Unlike the other navigation slots, this one takes a nullable Context, so its implementation
     * must cope with null.
     */
    var gotoSearchKey: ((Context?,value:String) -> Unit)? = null
    var gotoSearchCategory: ((Context,categoryId:String) -> Unit)? = null
    var gotoTopicDetail: ((Context,type:String,url:String) -> Unit)? = null
    var gotoTenderCenter: ((Context) -> Unit)? = null
    var gotoPurcahseListCenter: ((Context) -> Unit)? = null

    //校验是否开启限制
    var checkHasSendProduct: (() -> Boolean)? = null
    var setHasSendProduct: (() -> Unit)? = null

}
