/*
 * Receives WeChat callbacks: the shared client routes each incoming intent to onReq or onResp. A
 * show-message request of type 4 becomes a launch of SplashActivity carrying fields parsed from
 * the message's extension JSON. Every response just closes the activity.
 */
package com.cynolia.android.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.cynolia.android.ui.main.SplashActivity

import org.json.JSONObject

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // getWX registers the SDK if this activity is the app's first entry point, so handleIntent
        // has a client.
        api = ShareUtil.getWX(this)
        api?.handleIntent(intent, this)
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in sync with the newest WeChat intent before it is handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        when (req) {
            is ShowMessageFromWX.Req -> {
                val wxMsg: WXMediaMessage = req.message
                // 4：微信打开本应用展示消息
                if (req.type == 4) {
                    var value = ""
                    var type = 0
                    val extraInfo:String
                    val extra: String? = wxMsg.messageExt
                    LogUtils.i("WX-Run-App-->", "extra=$extra")
                    // For {"type":3,"value":"abc","extra":"x"} this yields type 3, value abc and
                    // extra x, and missing keys fall back to 0 or empty. A null or malformed
                    // string throws before any field is read, so the catch leaves all three at 0
                    // or empty.
                    extraInfo =try {
                        if (extra!!.isNotEmpty()){
                            val jo = JSONObject(extra)
                            type=jo.optInt("type")
                            value=jo.optString("value")
                            jo.optString("extra")
                        }else{
                            ""
                        }
                    } catch (e: Throwable) {
                        ""
                    }
                    val intent = Intent(this, SplashActivity::class.java).putExtra("from","wx")
                        .putExtra("type",type)
                        .putExtra("value",value)
                        .putExtra("extra",extraInfo)
                    // The splash screen receives from=wx plus the parsed fields, and this activity
                    // then finishes.
                    ActivityUtils.startActivity(intent)
                    finish()

                }
            }
        }

    }

    override fun onResp(resp: BaseResp?) {

        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                //分享成功
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                //分享取消
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                //分享被拒绝
            }
        }
        val requestCode = resp?.type
        // Closes the activity for every response whatever its error code; the branches above take
        // no action.
        finish()
    }
}
