/*
 * Shows an app-update prompt built from AppUpdateData: a version label, change notes split out of
 * one string, and buttons to update now or be reminded later. Tapping update binds
 * DownloadService; once connected, the binder starts downloading apkUrl and reports back through
 * downloadListener. That listener moves the progress bar, then swaps in an install button, and on
 * success or failure unbinds through stopUpdate. A forced update (updateType 1) cannot be
 * cancelled, hides the later button and keeps the dialog open, while an optional one dismisses the
 * dialog before binding.
 */
package com.cynolia.android.ui.dialog

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.SP
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PathUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.AppUpdateData
import com.cynolia.android.util.download.DownloadListener
import com.cynolia.android.util.download.DownloadService

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppUpdateDialog(private val updateData: AppUpdateData? = null, var dismissListener: DialogListener? = null):
    AppCompatDialogFragment(){

    /**
     * True only when updateType equals 1; a null updateData counts as an optional update.
     */
    private var isForceUpdate =  (updateData?.updateType == 1)

    private var downloadBinder: DownloadService.DownloadBinder? = null
    /**
     * The application context that bindService was called on, kept so stopUpdate unbinds on the
     * same context; it is null when nothing is bound, so a second stopUpdate does nothing.
     */
    private var boundContext: Context? = null
    private var contentList:List<String>? = null
    private val connection:ServiceConnection =  object :ServiceConnection{
        override fun onServiceDisconnected(name: ComponentName) {
        }

        // Runs after bindService in startUpdate; without an apkUrl no download starts and the
        // service stays bound. The second argument passes 1 for a forced update and 0 otherwise.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            downloadBinder = service as DownloadService.DownloadBinder
            this@AppUpdateDialog.updateData?.apkUrl?.let {url->
                downloadBinder?.startDownload(url,
                    if (isForceUpdate) 1 else 0,
                    downloadListener
                )
            }

        }
    }


    private  var downloadListener : DownloadListener = object : DownloadListener {
        override fun onProgress(progress: Int) {
            // a dismissed dialog (an optional update goes on in the notification) has no views to show it
            if (view == null) return
            // Clamps to 0..100, so -5 and 0 show 0 and 130 shows 100.
            var progress = progress
            if (progress < 1) progress = 0
            else if (progress > 100) progress = 100

            requireView().findViewById<ProgressBar>(R.id.update_progress)?.progress= progress
            requireView().findViewById<TextView>(R.id.update_percent)?.text = "$progress%"
            // At 100 it waits 500 ms before swapping the progress area for the install button, and
            // checks the view again because the dialog may be gone by then.
            if (progress == 100) {
                val handler = Handler()
                handler.postDelayed(
                    Runnable {
                        if (view == null) return@Runnable
                        requireView().findViewById<RelativeLayout>(R.id.after_update)?.setVisibility(View.GONE)
                        requireView().findViewById<TextButton>(R.id.update_now)?.setVisibility(View.VISIBLE)
                        requireView().findViewById<TextButton>(R.id.update_now)?.text = "立即安装"
                        requireView().findViewById<TextButton>(R.id.update_now)?.setOnClickListener({
                            // Installs from the cache path derived from apkUrl, so this relies on
                            // the download landing at that same path.
                            AppUtils.installApp((getApkPath()))
                        })
                    }, 500)
            }
        }

        // Forcing 100 schedules the install button, and the service is unbound in either case; an
        // optional update then also dismisses the dialog.
        override fun onSuccess() {
            onProgress(100)
            stopUpdate()
            if(!isForceUpdate)
                dismiss()
        }

        // Only a forced update with a live view shows the retry label. The button still has its
        // click listener from onActivityCreated, so tapping it shows the progress area and binds
        // again, restarting the download.
        override fun onFailed() {

            if(isForceUpdate && view != null){
                requireView().findViewById<RelativeLayout>(R.id.after_update)?.setVisibility(View.GONE)
                requireView().findViewById<TextButton>(R.id.update_now)?.setVisibility(View.VISIBLE)
                requireView().findViewById<TextButton>(R.id.update_now)?.text = "更新失败，重新下载"

            }
            stopUpdate()
        }

        override fun onCanceled() {
        }

        override fun onPaused() {}
    }

    /**
     * Binds each change-note string into update_desc of item_update_content; a null item leaves
     * the row as it was.
     */
    private var categoryAdapter: BaseQuickAdapter<String, BaseViewHolder> =
        object : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_update_content) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                item?.apply {
                    helper.itemView.findViewById<TextView>(R.id.update_desc)?.text = item
                }
            }

        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The content view is passed only as the parent for layout params; attachToRoot is false.
        return inflater.inflate(R.layout.dialog_app_update, dialog?.window?.findViewById<View>(android.R.id.content)as ViewGroup?, false);
    }

    override fun onStart() {
        super.onStart()
        // Replaces the dialog's dismiss listener, so whenever the dialog closes this fragment is
        // dismissed and dismissListener is notified.
        dialog?.setOnDismissListener {
            dismiss()
            dismissListener?.doDismiss() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // Forced updates ignore back presses; outside touches never close either kind.
        dialog?.setCancelable(!isForceUpdate)
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        requireView().findViewById<TextView>(R.id.mind_me_later)?.setVisibility(if(isForceUpdate) View.GONE else View.VISIBLE)
        // Char.plus(String) builds e.g. "V2.1.0", falling back to the installed version name when
        // versionNo is null.
        requireView().findViewById<TextView>(R.id.new_version)?.text = 'V'.plus(updateData?.versionNo?:AppUtils.getAppVersionName())
        requireView().findViewById<TextView>(R.id.mind_me_later)?.setOnClickListener {
            // Stores today's date, formatted as yyyy-MM-dd, under the key update_ignore_date
            // before closing.
            SP.save("update_ignore_date",SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(Date(System.currentTimeMillis())))

            dismiss() }

        requireView().findViewById<TextButton>(R.id.update_now)?.setOnClickListener {

            // A forced update swaps the buttons for the progress area so the user watches the
            // download; an optional one dismisses first and then binds.
            if (isForceUpdate) {
                requireView().findViewById<TextButton>(R.id.update_now)?.setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.mind_me_later)?.setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.after_update)?.setVisibility(View.VISIBLE)
            } else {
                dismiss()

            }
            checkPermission()
        }
        updateData?.content?.also {
            // Notes are separated by "##", so "Fix A##Add B" gives two rows.
            contentList = it.split("##")
            requireView().findViewById<RecyclerView>(R.id.list_update_content).also {
                setMaxHeight(it)
            }.adapter =categoryAdapter
            contentList?.also {
                categoryAdapter.replaceData(it)
            }
        }
    }

    /**
     * After the first layout, caps the list at the px_300 dimension; the listener removes itself
     * first so this runs once. With no dialog, the params are reassigned unchanged.
     */
    private fun setMaxHeight(recView: RecyclerView){
        recView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val layoutParams = recView.layoutParams
                recView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                dialog?.let {
                    val maxHeight = it.context.resources.getDimensionPixelSize(R.dimen.px_300)
                    if (recView.height <= maxHeight){
                        layoutParams.height = recView.height
                    }  else {
                        layoutParams.height = maxHeight
                    }
                }
                recView.layoutParams = layoutParams
            }

        })
    }

    private fun checkPermission() {
        startUpdate()

    }

    /**
     * 绑定更新服务
     */
    private fun startUpdate() {
        // Binds through the application context rather than the fragment's activity; when the
        // fragment has no activity, nothing is bound.
        activity?.applicationContext?.run {
            val intent = Intent(this, DownloadService::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            bindService(intent, connection, Context.BIND_AUTO_CREATE)
            boundContext = this
        }
    }

    /**
     * 解绑更新服务
     */
    private fun stopUpdate() {
        boundContext?.also {
            it.unbindService(connection)
        }
        boundContext = null
    }

    /**
     * For an apkUrl ending in "/app.apk", the result is the internal cache path plus "/app.apk",
     * since substring keeps the slash. Without a URL it returns an empty string.
     */
    private fun getApkPath():String{
        return updateData?.apkUrl?.let {
            val apkPath = PathUtils.getInternalAppCachePath() + it.substring(it.lastIndexOf("/"))
            apkPath
        } ?: ""
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Fade
    }

}
