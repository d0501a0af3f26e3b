/*
 * Turns an "UPDATE_ERROR" broadcast into a retry dialog on the current activity. Retry starts
 * DownloadService again with the same APK URL and flag. Cancel stores today's date under
 * SPConfig.UPDATE_IGNORE_DATE.
 */
package com.cynolia.android.broadcast

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solledex.util.SP
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.cynolia.android.base.AppManager
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.config.SPConfig
import com.cynolia.android.util.download.DownloadService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UpdateErrorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (context == null || intent == null) return
        if ("UPDATE_ERROR" == intent.action) {

            val url = intent.getStringExtra(IntentConfig.APK_DOWNLOAD_URL)
            val flag = intent.getIntExtra(IntentConfig.FLAG, 0)
            // A flag of 1 ends here with no dialog, so the flag forwarded at retry is never 1; it
            // is 0 when the extra is absent.
            if(flag == 1){
                return
            }
            // The dialog is bound to whatever activity is current when the broadcast arrives, not
            // to the receiver's context.
            val xDialog = XDialog(AppManager.currentActivity())
            xDialog.setTitle("版本更新失败，请重试 ")
                .setEnterText("重新下载")
                .setListener(object : DialogListener {
                    override fun doEnter(view: Dialog?) {
                        // Same extra keys as the incoming broadcast, so DownloadService gets back
                        // the URL and flag it first ran with.
                        val intent = Intent(AppManager.currentActivity(), DownloadService::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            putExtra(IntentConfig.APK_DOWNLOAD_URL, url)
                            putExtra(IntentConfig.FLAG, flag)
                        }
                        //启动更新服务
                        context.startService(intent)

                    }
                    override fun doCancel(view: Dialog?) {
                        /**
                         * 如果取消更新，则记住本次取消更新的日期
                         *
                         * if cancel update, remember the date of this cancel update
                         */
                        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val date = Date(System.currentTimeMillis())
                        // The value keeps only year, month and day, so two cancels on the same day
                        // store the same string.
                        SP.save(SPConfig.UPDATE_IGNORE_DATE, format.format(date))
                    }

                }).build()
        }
    }
}
