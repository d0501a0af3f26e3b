/*
 * Reacts to the app's own "NETWORK_CHANGE" broadcast by storing the network type in VDConfig,
 * pausing or resuming all "normal" downloads, and posting a NetworkChangeEvent on the default
 * EventBus.
 */
package com.cynolia.android.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.NetworkUtils
import com.cynolia.android.config.VDConfig
import com.cynolia.android.eventbus.NetworkChangeEvent
import com.cynolia.net.download.core.RxDownLoadCenter
import org.greenrobot.eventbus.EventBus

class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (context == null || intent == null) return
        if ("NETWORK_CHANGE" == intent.action) {
            var flag = intent.getStringExtra("flag")
            if (null == flag || flag.isEmpty()) {
                VDConfig.NETWORK = NetworkUtils.NetworkType.NETWORK_UNKNOWN.toString()
            } else {
                VDConfig.NETWORK = flag
            }

            // The raw flag is passed on, not the fallback stored above, so a missing flag resumes
            // downloads and posts a null netType.
            notifyDownload(flag,context)

        }

    }

    private fun notifyDownload(type:String?,context: Context){
        // Only the exact no-network type string pauses downloads; any other value, null included,
        // resumes them.
        if(type == NetworkUtils.NetworkType.NETWORK_NO.toString()){
            RxDownLoadCenter.getInstance(context)
                .pauseAll("normal",false)
        }else{
            RxDownLoadCenter.getInstance(context)
                .resumeAll("normal",false)
        }
        EventBus.getDefault().post(NetworkChangeEvent().apply {
            netType = type
        })

    }

}
