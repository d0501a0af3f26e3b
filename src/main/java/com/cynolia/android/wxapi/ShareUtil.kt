/*
 * Sends share and customer-service requests to WeChat and to enterprise WeChat from one singleton.
 * regToWX creates and registers the two SDK clients and records the package name. Most later sends
 * read those fields, so registration must come first; getWX runs it lazily. The ShareInfo entry
 * points check that the app is installed and then dispatch on shareType. Each WeChat share wraps a
 * media object in a WXMediaMessage with a thumbnail, adds title and description for links and
 * files, and posts a SendMessageToWX.Req to either the chat scene or the timeline scene.
 */
package com.cynolia.android.wxapi

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.mobile.auth.gatewayauth.utils.ReflectionUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.WWMediaImage
import com.tencent.wework.api.model.WWMediaLink
import com.cynolia.android.share.ShareInfo
import com.cynolia.android.tencent.qcloud.tim.demo.utils.PrivateConstants

import java.io.File

/**
 * 企业微信： WWAPIFactory
 * 微信开放平台： WXAPIFactory
 */
object ShareUtil {
    private const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    private const val WX_APP_ID = "YOUR_WX_APP_ID"
    /**
     * Both SDK clients stay null until regToWX runs, and the senders call them through ?. so a
     * send made before registration does nothing.
     */
    private var wxapi: IWXAPI? = null
    private var iwwapi: IWWAPI? = null
    /**
     * Filled from the context in regToWX and sent as appPkg in enterprise WeChat messages.
     */
    private var packageName = ""
    /**
     * Creates a new WeChat client on each call and registers the share app id with WeChat and the
     * enterprise id with enterprise WeChat. Calling it again replaces both clients, and it returns
     * the object so calls can chain.
     */
    fun regToWX(context: Context): ShareUtil {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(context, PrivateConstants.WECHAT_SHARE_APP_ID, true)

        // 将应用的appId注册到微信
        wxapi?.registerApp(PrivateConstants.WECHAT_SHARE_APP_ID)
        iwwapi = WWAPIFactory.createWWAPI(context)
        // 将应用的appId注册到企业微信
        iwwapi?.registerApp(PrivateConstants.QWECHAT_SHARE_APP_ID)
        packageName = context.packageName
        return this
    }

     /**
      * Only runs regToWX while no client exists; later calls return the cached client, so a
      * different context passed later is ignored.
      */
     fun getWX(context: Context): IWXAPI? {
        if (wxapi == null) {
            regToWX(context)
        }
        return wxapi
    }

       /**
        * Returns false both when WeChat is absent and when regToWX has not yet run, since the
        * client is then null; callers below treat either case as not installed.
        */
       fun isWxInstall(): Boolean {
       return wxapi?.isWXAppInstalled ?: false
    }
       fun isQWxInstall(): Boolean {
       return iwwapi?.isWWAppInstalled ?: false
    }

    /**
     * Only shareType 5 (link) reaches enterprise WeChat; type 2 is explicitly skipped, and any
     * other type or a null shareInfo does nothing.
     */
    fun shareWWxFriend(shareInfo: ShareInfo?) {
        if (!isQWxInstall()) {
            ToastUtils.showShort("您未安装企业微信")
            return
        }
        when (shareInfo?.shareType) {
            2 -> {
                // 图片类型不分享到企业微信
            }
            5 -> {
                shareQWxFriendUrl(shareInfo)
            }
        }
    }

    /**
     * 分享url到企业微信
     */
     fun shareQWxFriendUrl(shareInfo: ShareInfo?) {
        // Builds an enterprise WeChat link card; a null shareInfo leaves the thumbnail, url,
        // description and title null.
        val mediaLink = WWMediaLink().apply {    //网页链接
            thumbUrl = shareInfo?.mThumbUrl
            webpageUrl = shareInfo?.webpageUrl
            agentId = PrivateConstants.QWECHAT_AGENT_ID      ///企业应用ID

            appPkg = packageName      //应用包名
            appName = "示例应用"
            description = shareInfo?.desc
            title = shareInfo?.title    //网页链接title
            appId = PrivateConstants.QWECHAT_APP_ID  //企业微信appId
        }
        iwwapi?.sendMessage(mediaLink)
    }

    /**
     * 分享图片链接
     */
     fun shareQWxFriendImage(shareInfo: ShareInfo?) {
        // Fills the agent, app and text fields from constants and shareInfo, then sends through
        // the enterprise client.
        val mediaImage = WWMediaImage().apply {    //图片链接
            agentId = "YOUR_QWECHAT_AGENT_ID"      ///企业应用ID

            appPkg = packageName      //应用包名
            appName = "示例应用"
            description = shareInfo?.desc
            title = shareInfo?.title
            appId = "YOUR_QWECHAT_APP_ID"  //企业微信appId
        }
        iwwapi?.sendMessage(mediaImage)
    }

    /**
     * Link share into a single chat (WXSceneSession); it matches shareToWXZoneUrl except for the
     * scene.
     */
    private fun shareToWXUrl(shareInfo: ShareInfo?) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareInfo?.webpageUrl
        val msg = WXMediaMessage(webpage as WXMediaMessage.IMediaObject)
        msg.title = shareInfo?.title
        msg.description = shareInfo?.desc
        msg.thumbData = shareInfo?.mThumb
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        // A millisecond timestamp string tags the request as its transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxapi?.sendReq(req)
    }

    /**
     * Dispatches after the install check: 2 sends the thumbnail bytes as an image, 5 a link, and 6
     * the file at filePath as given. Other values or a null shareInfo do nothing.
     */
    fun shareWxFriend(shareInfo: ShareInfo?) {
        if (!isWxInstall()) {
            ToastUtils.showShort("您未安装微信")
            return
        }
        when (shareInfo?.shareType) {
            2 -> {
                //分享图片
                shareToWXImage(shareInfo?.mThumb)
            }
            5->{
                shareToWXUrl(shareInfo)
            }
            6->{
                shareFileToWx(shareInfo)
            }
        }
    }

    /**
     * Timeline variant that handles only types 2 and 5, so a file share (6) does nothing here.
     */
    fun shareWxFriendZone(shareInfo: ShareInfo?) {
        if (!isWxInstall()) {
            ToastUtils.showShort("您未安装微信")
            return
        }
        when (shareInfo?.shareType) {
            2 -> {
                //分享图片
                shareToWXZoneImage(shareInfo?.mThumb)
            }
            5->{
                shareToWXZoneUrl(shareInfo)
            }
        }
    }

    /**
     * Passes filePath through unchanged, without the FileProvider conversion that the public
     * shareFileToWx applies.
     */
    private fun shareFileToWx(shareInfo: ShareInfo?){
        val fileObj = WXFileObject()
        fileObj.filePath = shareInfo?.filePath
        val msg = WXMediaMessage(fileObj)
        msg.title = shareInfo?.title
        msg.description = shareInfo?.desc
        msg.thumbData = shareInfo?.mThumb
        // 构造一个Req
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxapi?.sendReq(req)
    }

    private fun shareToWXZoneUrl(shareInfo: ShareInfo?) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareInfo?.webpageUrl
        val msg = WXMediaMessage(webpage  as WXMediaMessage.IMediaObject)
        msg.title = shareInfo?.title
        msg.description = shareInfo?.desc
        msg.thumbData = shareInfo?.mThumb
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxapi?.sendReq(req)
    }

    /**
     * The same byte array serves as both the full image data and the thumbnail, so the image sent
     * is only as large as mThumb.
     */
    private fun shareToWXImage(thumb:ByteArray?) {
        //1.设置大图的数据和缩略图
        val imgObj = WXImageObject(thumb)
        //2.初始化WXMediaMessage 对象
        val msg = WXMediaMessage(imgObj)
        msg.thumbData = thumb
        //3.构造Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        //4.发送Req
        wxapi?.sendReq(req)
    }

    /**
     * Same as shareToWXImage but posted to the timeline scene.
     */
    private fun shareToWXZoneImage(thumb:ByteArray?) {
        //1.设置大图的数据和缩略图
        val imgObj = WXImageObject(thumb)
        //2.初始化WXMediaMessage 对象
        val msg = WXMediaMessage(imgObj)
        msg.thumbData = thumb
        //3.构造Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        //4.发送Req
        wxapi?.sendReq(req)
    }

    /**
     * @param url   网址
     * @param title 标题
     * @param desc  描述
     */
    fun shareWxFriend(
        url: String, title: String, desc: String,thumb:ByteArray?) {
        // Overload for callers that hold raw values instead of a ShareInfo; a missing WeChat is
        // only logged through showToast.
        if (!isWxInstall()) {
            showToast("暂未安装微信")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage as WXMediaMessage.IMediaObject)
        msg.title = title
        msg.description = desc
        msg.thumbData = thumb
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxapi?.sendReq(req)
    }

    /**
     * Timeline counterpart of the raw-argument shareWxFriend, differing only in scene.
     */
    fun shareWxFriendZone(
        url: String,
        title: String,
        desc: String,
        thumb: ByteArray?
    ) {
        if (!isWxInstall()) {
            showToast("暂未安装微信")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage as WXMediaMessage.IMediaObject)
        msg.title = title
        msg.description = desc
        msg.thumbData = thumb
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxapi?.sendReq(req)
    }

       /**
        * Compares the installed WeChat's supported API level with a fixed threshold and does not
        * read the context. wxapi must already be set because it is force-unwrapped.
        */
       fun checkVersionValid(context: Context): Boolean {
        // 微信版本需支持以FileProvider方式分享文件
        return wxapi!!.wxAppSupportAPI >= 0x27000D00
    }

    /**
     * True on Android 7.0 (API 24) and later.
     */
    fun checkAndroidNotBelowN(): Boolean {
        /*
        微信团队在Android N 上对本地文件共享进行了适配，需要将传递的实际路径转换为一个FileProvider路径
             */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    /**
     * 获取文件在FileProvider中的Uri路径
     */
    private fun getFileUri(context: Context, file: File?): String {
        // Returns an empty string for a null or missing file, and that empty string then becomes
        // the path sent to WeChat.
        if (file == null || !file.exists()) {
            return ""
        }
        // The authority is the application package name plus ".provider"; a FileProvider declared
        // with that authority is needed, or getUriForFile throws.
        val authority: String = ReflectionUtils.getApplication().packageName + ".provider"
        val uri = FileProvider.getUriForFile(context, authority, file)
        // Grants the com.tencent.mm package read access to this one uri so WeChat can open the
        // file.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }

    /**
     * 微信客服
     */
    fun wxServiceChat(context: Context, corpId: String, url: String) {
        // Builds its own unregistered client with a separate app id on every call instead of using
        // the cached wxapi.
        val api: IWXAPI =
            WXAPIFactory.createWXAPI(context,"YOUR_WX_SERVICE_CHAT_APP_ID")
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort("暂未安装微信")
            return
        }
        val req: WXOpenCustomerServiceChat.Req = WXOpenCustomerServiceChat.Req()
        req.corpId = corpId //企业ID
        req.url = url //客服URL
        api.sendReq(req)
    }

    /**
     * @param filePath 本地文件绝对路径
     * @param title    标题
     * @param desc     描述
     */
    fun shareFileToWx(
        context: Context, filePath: String?, title: String, desc: String
        , thumb: ByteArray?
    ) {
        if (!isWxInstall()) {
            showToast("暂未安装微信")
            return
        }

        val fileObj = WXFileObject()
        /*
        微信团队在Android N 上对本地文件共享进行了适配，需要将传递的实际路径转换为一个FileProvider路径
         */
        if (checkVersionValid(context) && checkAndroidNotBelowN()) {
            fileObj.filePath = getFileUri(context, filePath?.let { File(it) })
        } else {
            fileObj.filePath = filePath
        }
        val msg = WXMediaMessage(fileObj)
        msg.title = title
        msg.description = desc
        msg.thumbData = thumb

        // 构造一个Req
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxapi?.sendReq(req)
    }

    /**
     * Writes msg to the log under the Share-Info tag; the raw-argument entry points use it for
     * their not-installed notice.
     */
    private fun showToast(msg: String) {
        LogUtils.i("Share-Info ", msg)
    }
}
