/*
 * Shows a share sheet at the bottom of the screen that sends a link to WeChat friends, WeChat
 * Moments or enterprise WeChat. Arguments come in the constructor Bundle and are read in
 * onCreateDialog before initView runs. Unless the share type is the cart type, initView starts an
 * async request. Its response is kept in mShareInfo, and a background thread downloads its
 * thumbnail into thumb. Each button calls gotoShare, which builds the URL, title and description
 * from either the cart fields or mShareInfo, then hands them to ShareUtil. A tap before the
 * response arrives shares empty text and whatever thumb the bundle gave.
 */
package com.cynolia.android.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.config.URL
import com.cynolia.android.net.request.ShareLinkRequest
import com.cynolia.android.net.response.ShareLinkData
import com.cynolia.android.net.response.ShareLinkResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.share.ShareInfo
import com.cynolia.android.util.MtjUtil
import com.cynolia.android.wxapi.ShareUtil
import java.io.ByteArrayOutputStream
import java.util.HashMap
import kotlin.concurrent.thread
import kotlinx.parcelize.Parcelize

class ShareDialog(mAct: Activity? = null, val bundle: Bundle? = null): AppCompatDialogFragment() {
    // A dialog that the system re-creates gets no activity from the constructor: it takes its host's.
    val mAct: Activity by lazy { mAct ?: requireActivity() }
    /**
     * Picks the text source in gotoShare: "10" (SHARE_CART_TYPE) uses the bundle's cart fields,
     * other listed types use the server response. It is also sent with the request.
     */
    private var shareType:String? = null
    private var sku:String? = null
    private var goodsName:String? = null
    private var picUrl:String? = null
    /**
     * Starts as the bundle's "thumb" bytes and is overwritten by a PNG of the server thumbnail
     * once that downloads. It is passed as is to both WeChat shares.
     */
    var thumb:ByteArray ? = null
    private var shareExtra:String? = null
    /**
     * 获取分享文案
     */
    private var mShareInfo:ShareLinkData? = null

    private var showQQShare = false

    /**
     * 购物车分享
     */
    private var mWebUrl: String? = ""
    /**
     * The cart fields mWebUrl, mTitle and mDesc are read only when shareType is "10".
     */
    private var mTitle: String? = ""
    private var mDesc: String? = ""
    private var mGoodsIds = ""
    private var mSkuCounts = ""


    /**
     * The window exists only after onCreateDialog, so its attributes are set here. They make the
     * sheet full width, as tall as its content, pinned to the bottom with a 0.6 dim. Zero decor
     * padding lets it reach the screen edges.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val win = dialog?.window
        win?.decorView?.setPadding(0, 0, 0, 0)
        val lp = win?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.dimAmount = 0.6f
        lp?.gravity = Gravity.BOTTOM
        win?.attributes = lp
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The bundle must be read before initView, because initView checks shareType to decide
        // whether to request share text.
        val mDialog = AlertDialog.Builder(requireContext(), R.style.Dialog_Fullscreen_Bottom).also {dialog ->
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_share, null).also {dialogView ->
                bundle?.let { bux ->
                    shareType = bux.getString("shareType")
                    // Bundle keys map as they stand: "goodsId" to sku, "skuName" to goodsName,
                    // "shareBundle" to shareExtra.
                    sku = bux.getString("goodsId")
                    goodsName = bux.getString("skuName")
                    picUrl = bux.getString("picUrl")
                    thumb = bux.getByteArray("thumb")
                    shareExtra = bux.getString("shareBundle")
                    //购物车分享
                    mWebUrl = bux.getString(SHARE_DIALOG_WEB_URL)
                    mTitle = bux.getString(SHARE_DIALOG_TITLE)
                    mDesc = bux.getString(SHARE_DIALOG_DESC)
                }
                //初始化view
                initView(dialogView)
                dialog.setView(dialogView)
                //埋点统计
                MtjUtil.onEvent(mAct, "100811", tag ?: "--NoTag--")
            }
        }
        return mDialog.create()
    }



    private fun initView(view: View) {
        val ivWxZone = view.findViewById<View>(R.id.dialog_share_wechat_zone)
        val ivWx = view.findViewById<View>(R.id.dialog_share_wechat)
        val tvQichat = view.findViewById<View>(R.id.dialog_share_qi_chat)
        val ivCancel = view.findViewById<View>(R.id.dialog_share_cancel)

        // A null shareType is not equal to "10", so the request is still made.
        if(!shareType.equals(SHARE_CART_TYPE)){
            requestShareInfo()
        }

        ivWx?.setOnClickListener {
            mtjCollect(WE_CHAT)
            gotoShare(WE_CHAT)
        }

        // Unlike the two WeChat buttons, this one records no click event.
        tvQichat.setOnClickListener {
            gotoShare(QI_CHAT)
        }

        ivWxZone?.setOnClickListener {
            mtjCollect(
                WE_CHAT_ZONE
            )
            gotoShare(WE_CHAT_ZONE)
        }

        ivCancel?.setOnClickListener {
            dialog?.dismiss()
        }
    }

    /**
     * Sends event 100812 with "Pos" set to the target constant, e.g. "2" for WE_CHAT_ZONE.
     */
    private fun mtjCollect(pos : Int) {
        val mtjMap = HashMap<String, String>()
        mtjMap["Pos"] = pos.toString()
        MtjUtil.onEvent(mAct, "100812", mtjMap)
    }

    /**
     * Sends shareType and shareExtra. A null response or null data leaves mShareInfo and thumb
     * unchanged.
     */
    private fun requestShareInfo() {
        ShareLinkRequest()
            .requestAsync(
                ShareLinkRequest.Param(
                    shareType,
                    shareExtra
                ),
                object : BaseCallback<ShareLinkResponse>() {
                    override fun onSuccess(response: ShareLinkResponse?, userCore: UserCore?) {
                        response?.data?.let { data ->
                            this@ShareDialog.mShareInfo = data

                            // Glide's submit().get() blocks until the bitmap loads, so it runs on
                            // a separate thread.
                            thread {
                                data.thumbDataUrl?.let { picUrl ->
                                    runCatching {
                                        Glide.with(mAct)
                                            .asBitmap()
                                            .load(URL.getHttpUrl(picUrl))
                                            .submit(96, 96)
                                            .get()
                                            .let {
                                                val output = ByteArrayOutputStream()
                                                it?.compress(Bitmap.CompressFormat.PNG, 90, output)
                                                thumb = output.toByteArray()
                                            }
                                    }

                                }
                            }

                        }
                    }
                }
            )
    }

    /**
     * 分享到社交媒体
     * 1. 微信好友
     * 2. 微信朋友圈
     * 3. 企业微信好友
     */
    private fun gotoShare(flag:Int){
        // Empty defaults remain for any shareType outside the branches below, including null.
        var shareUrl = ""
        var shareTitle = ""
        var shareDesc = ""

        when(shareType) {
            "10" -> {
                // toString on a null field yields the text "null".
                shareUrl = mWebUrl.toString()
                shareTitle = mTitle.toString()
                shareDesc = mDesc.toString()
            }
            "1" -> {
                // Placeholders are replaced ignoring case, e.g. "…?no=#skuNo#" with sku "123"
                // gives "…?no=123". A missing mShareInfo gives an empty string.
                shareUrl = (mShareInfo?.webpageUrl ?: "")
                    .replace("#skuNo#", sku ?: "", true)
                shareTitle = (mShareInfo?.title ?: "")
                    .replace("#goodsTitle#", goodsName ?: "", true)
                shareDesc = (mShareInfo?.description ?: "")
                    .replace("#goodsTitle#", goodsName ?: "", true)
            }
            "2","3","4","5","6","7","8","9","11","12","14" -> {
                shareUrl = mShareInfo?.webpageUrl ?: ""
                shareTitle = mShareInfo?.title ?: ""
                shareDesc = (mShareInfo?.description ?: "")
            }
        }

        Log.e("TAG", "${shareUrl}==${shareTitle}==${shareDesc}")

        when(flag){
            WE_CHAT -> {
                ShareUtil.regToWX(mAct).also { shareUtil ->
                    if(shareUtil.isWxInstall()){
                        // The sheet is dismissed only after a share call. Without the app a toast
                        // shows and the sheet stays open.
                        shareUtil.shareWxFriend(shareUrl,shareTitle,shareDesc,thumb)
                        dismiss()
                    }else{
                        ToastUtils.showShort("您未安装微信")
                    }
                }
            }
            WE_CHAT_ZONE -> {
                ShareUtil.regToWX(mAct).also { shareUtil ->
                    if(shareUtil.isWxInstall()){
                        // Moments shares send an empty description instead of shareDesc.
                        shareUtil.shareWxFriendZone(shareUrl,shareTitle,"",thumb)
                        dismiss()
                    }else{
                        ToastUtils.showShort("您未安装微信")
                    }
                }
            }
            QI_CHAT -> {
                ShareUtil.regToWX(mAct).also {shareUtil ->
                    val shareInfo = ShareInfo()
                    // Enterprise WeChat gets the thumbnail URL rather than the thumb bytes.
                    shareInfo.mThumbUrl = mShareInfo?.thumbDataUrl ?: ""
                    shareInfo.shareType = 5
                    shareInfo.title = shareTitle
                    shareInfo.webpageUrl = shareUrl
                    shareInfo.desc = shareDesc
                    if(shareUtil.isQWxInstall()){
                        shareUtil.shareQWxFriendUrl(shareInfo)
                        dismiss()
                    }else{
                        ToastUtils.showShort("您未安装企业微信")
                    }
                }
            }
        }
    }

    @Parcelize
    data class JSShare(var specialCode: String?) : Parcelable
}
