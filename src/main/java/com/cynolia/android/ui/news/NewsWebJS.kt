/*
 * Bridge object whose @JavascriptInterface methods page script in the news detail WebView can
 * call. Methods that open dialogs, start activities or call into NewsDetailActivity post their
 * work to handler. That work then runs on the Looper of the thread that built this object, not on
 * the thread the WebView calls in on. jsGetLoginToken and jsGetDevice return their values to the
 * script directly.
 */
package com.cynolia.android.ui.news

import android.content.Intent
import android.os.Handler
import android.webkit.JavascriptInterface

import com.solledex.util.SP
import com.solledex.widget.dialog.PreviewDialog
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.ui.cart2.PointsCart2Activity
import com.cynolia.android.ui.webview.X5WebViewActivity

class NewsWebJS(private var act: NewsDetailActivity) {
    /**
     * The no-argument Handler binds to the constructing thread's Looper and throws if that thread
     * has none.
     */
    private val handler: Handler = Handler()


    /**
     * 功能描述: js调用打开预览图片
     * @param: [images, position]
     */
 
    @JavascriptInterface
    fun jsOpenPreview(images: String?, position: Int) {
        handler.post {
            val mImages: ArrayList<String> = ArrayList<String>()
            if (images != null) {
                // Image URLs arrive as one comma-separated string. Null gives an empty list and ""
                // gives one empty entry. The position is passed on unchecked.
                mImages.addAll(images.split(","))
            }
            val previewDialog: PreviewDialog = PreviewDialog(act, mImages, position, false)
            previewDialog.show(act.supportFragmentManager, "NewsDetailPreview")
        }
    }

    /**
     * 功能描述: js 调用跳转商品详情页面
     * @param: [skuNo]
     */
   
    @JavascriptInterface
    fun jsGoToGoodDetail(skuNo: String?) {
        handler.post { FlutterToNativeRoute.jumpToGoodsDetail(act, skuNo) }
    }

    /**
     * 功能描述: 跳转积分兑换订单
     * @param: [orderNo]
     */
    @JavascriptInterface
    fun jsGoToPointExchange(orderNo: String?) {
        handler.post {
            val intent = Intent(act, PointsCart2Activity::class.java)
            intent.putExtra("order_no", orderNo)
            act.startActivity(intent)
        }
    }

    /**
     * 功能描述: js调用获取token; only the detail's own page gets it, any other page an empty one
     */
    @JavascriptInterface
    fun jsGetLoginToken(): String {
        // The token comes from the "flutter.token" preference key, with "" as the default.
        return if (act.onOwnPage) SP.getString("flutter.token", "") else ""
    }

    
    /**
     * 功能描述: js调用关闭当前页面
     */
   
    @JavascriptInterface
    fun jsFinishPage() {
        handler.post { act.finish() }
    }

    
    /**
     * 功能描述: js调用系统电话拨号
     * @param: [phone]
     */
   
    @JavascriptInterface
    fun jsOpenPhoneDial(phone: String?) {
        // A null number becomes "" before dialing.
        handler.post { PhoneUtils.dial(phone ?: "") }
    }

    
    /**
     * 功能描述: js 调用跳转H5页面
     * @param: [url]
     */
   
    @JavascriptInterface
    fun jsGoToH5(url: String?) {
        handler.post {
            // A null or empty URL is ignored and no page opens.
            if (!url.isNullOrEmpty()) {
                val intent = Intent(act, X5WebViewActivity::class.java)
                intent.putExtra("web_view_url", url)
                act.startActivity(intent)
            }
        }
    }

    
    /**
     * 功能描述: js调用展示错误页面
     * @param: [type] 错误页面类型
     */
   
    @JavascriptInterface
    fun jsErrorPage(type: Int?) {
        handler.post { act.setErrorPage(type) }
    }

    
    /**
     * 功能描述: js 调用 修改web高度
     * @param: [height]
     */
   
    @JavascriptInterface
    fun jsResizeWebHeight(height: Float) {
        // The height is passed as-is to the activity on the handler's thread.
        handler.post {
            LogUtils.i("--------?> $height")
            act.resizeWebView(height)
        }
    }

    
    /**
     * 功能描述: js 回调获取platform
     */
   
    @JavascriptInterface
    fun jsGetDevice(): String {
        // Always returns this fixed platform string to the script.
        return "cynolia-android"
    }
}
