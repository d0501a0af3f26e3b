/*
 * Downloads an APK over OkHttp, resuming from the bytes already on disk, shows progress in a
 * notification and starts installation when the download is complete. A download starts through
 * DownloadBinder.startDownload, or through onStartCommand, which calls it with intent extras.
 * downloadRequest then queues an OkHttp call whose background callback writes the file and posts
 * TYPE_* messages to mHandler. mHandler updates the shared flags and calls the inner listener,
 * which forwards to the caller's listener and updates the notification. cancelDownload and the
 * network receiver both stop the stored downloadCall, and canceledByUser decides whether that stop
 * is reported as a cancel or as a failure.
 */
package com.cynolia.android.util.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log

import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.broadcast.UpdateErrorReceiver
import com.cynolia.android.net.tool.DownloadFollowInterceptor
import com.cynolia.android.util.MtjUtil

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadService : Service() {

    private var downloadType: Int? = null
    private var downloadUrl: String? = null
    /**
     * Time of the last progress notification, used to post at most one every 200 ms.
     */
    private var notificationTime = 0L
    /**
     * Set by downloadRequest and cleared by mHandler, so a second startDownload does not start a
     * parallel request.
     */
    private var downloading = false
    /**
     * Read by getNotification to choose between a retry intent and an empty intent.
     */
    private var downloadErrorFlag = false
    private var processListener: DownloadListener? = null
    private var downloadCall: Call? = null
    /**
     * Volatile because it is written by the thread calling the binder and read on OkHttp's
     * callback thread.
     */
    @Volatile
    private var canceledByUser = false
    private var receiverRegistered = false

    /**
     * Runs on mHandler's thread: each callback forwards to processListener first and then updates
     * the notification or the service state.
     */
    private val listener = object : DownloadListener {

        override fun onProgress(progress: Int) {
            processListener?.onProgress(progress)
            if (System.currentTimeMillis() - notificationTime > 200) {
                notificationTime = System.currentTimeMillis()
                // Id -1 is the same id that startForeground uses, so the progress update replaces
                // the foreground notification.
                getNotificationManager().notify(-1, getNotification("下载中...", progress))
            }
        }

        override fun onSuccess() {
            processListener?.onSuccess()
            // The foreground notification is removed first, then a plain "completed" one with no
            // progress bar is posted under the same id.
            stopForeground(true)
            getNotificationManager().notify(-1, getNotification("下载完成", -1))
            ToastUtils.showShort("下载完成")
            stopSelf()
            // This blocks mHandler's thread for 400 ms between stopSelf and gotoInstall.
            Thread.sleep(400)
            gotoInstall()
        }

        override fun onFailed() {
            processListener?.onFailed()
            // Setting this before getNotification makes a tap on the failure notification
            // broadcast the URL and type to UpdateErrorReceiver.
            downloadErrorFlag = true
            stopForeground(true)
            getNotificationManager().notify(-1, getNotification("下载失败", -1))
            ToastUtils.showShort("下载失败")
            stopSelf()
        }

        override fun onPaused() {
            processListener?.onPaused()
        }

        override fun onCanceled() {
            processListener?.onCanceled()
            stopForeground(true)
        }

    }

    private val mBinder = DownloadBinder()

    inner class DownloadBinder : Binder() {

        /**
         * 下载文件
         * @param url 链接
         * @param type 类型, 更新升级或者保存订单
         * @param outListener 监听回调，可为空
         */
        fun startDownload(url: String?, type: Int?, outListener: DownloadListener?) {
            // These are overwritten even while a download is running, so getApkPath and the retry
            // intent then use the newest URL.
            processListener = outListener
            downloadUrl = url
            downloadType = type
            startForeground(-1, getNotification("正在下载...", 0))
            ToastUtils.showShort("正在下载 ...")
            // Cleared so the "downloading" notification built above and later notifications get
            // the empty intent until a new failure.
            downloadErrorFlag = false
            if (!downloading) {
                downloadRequest()
            } else {
                Log.e("file is - > ", "downloading . . . ")
            }
        }

        //取消下载
        fun cancelDownload() {
            // Set before the cancel so that the IOException the cancel causes is reported as
            // TYPE_CANCELED, not TYPE_FAILED.
            canceledByUser = true
            downloadCall?.cancel()
            getNotificationManager().cancel(-1)
            stopForeground(true)
            ToastUtils.showShort("下载取消")
        }

        //暂停下载
        fun pauseDownload() {

        }
    }

    /**
     * Has no explicit Looper, so it uses the looper of the thread that creates the service;
     * OkHttp's thread reaches the shared state only through these messages.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            TYPE_UPDATE -> {
                // msg.obj holds a boxed Int progress value and is turned back into an Int through
                // its string.
                listener.onProgress(msg.obj.toString().toInt())
            }
            TYPE_SUCCESS -> {
                downloading = false
                listener.onSuccess()
            }
            TYPE_FAILED -> {
                downloadErrorFlag = true
                downloading = false
                listener.onFailed()
            }
            TYPE_CANCELED -> {
                downloading = false
                listener.onCanceled()
            }
        }
        true
    })

    /**
     * Listens for a broadcast with the app-defined action "NETWORK_CHANGE"; receiverRegistered
     * lets onDestroy unregister only when this has run.
     */
    override fun onBind(intent: Intent): IBinder {
        val intentFilter = IntentFilter()
        intentFilter.addAction("NETWORK_CHANGE")//网络情况存在变化
        registerReceiver(receiver, intentFilter)
        receiverRegistered = true
        return mBinder
    }

    /**
     * For a started service, the URL and type come from the extras; the type defaults to 0, no
     * outer listener is set, and a missing or empty URL is ignored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (null != intent) {
            val url = intent.getStringExtra("apk_download_url")
            val type = intent.getIntExtra("flag", 0)
            if ((url?.length ?: 0) > 0) {
                mBinder.startDownload(url, type, null)
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }


    private fun getNotificationManager(): NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Builds a new notification on each call; progress above 0 shows a bar, while 0 or -1 shows
     * only the title.
     */
    private fun getNotification(title: String, progress: Int): Notification {
        var nf: Notification

        val builder = NotificationCompat.Builder(this@DownloadService)
        // On Android 8 and later a channel is required, and createNotificationChannel is called
        // each time with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android8,0 key=channel为必须的
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val nc = NotificationChannel("cynolia_update", "示例应用", NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(nc)
            builder.setChannelId("cynolia_update")
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))

        // Below Android 12 the intent is FLAG_UPDATE_CURRENT; from Android 12 it is
        // FLAG_IMMUTABLE, because a mutability flag is required there.
        val flags = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_IMMUTABLE
        //下载失败发送下载错误通知，重新下载apk
        val intent = if (downloadErrorFlag) {
            Intent(this@DownloadService, UpdateErrorReceiver::class.java).apply {
                action = "UPDATE_ERROR"
                putExtra("apk_download_url", downloadUrl)
                putExtra("flag", downloadType)
            }
        } else {
            Intent()
        }
        val pendingIntent = PendingIntent.getBroadcast(this@DownloadService, 0, intent, flags)
        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(title)
        // For example, progress 37 shows "37%" and a bar at 37 of 100.
        if (progress > 0) {// 当前进度距离100多少的百分比
            builder.setContentText(progress.toString() + "%")
            builder.setProgress(100, progress, false)
            builder.setAutoCancel(false)
        } else {
            builder.setAutoCancel(true)
        }
        nf = builder.build()
        return nf
    }

    //最终apk包路径
    private fun getApkPath(): String {
        var apkPath = ""
        downloadUrl?.let {
            // The substring keeps the slash, so a URL ending "a/b/app.apk" gives the cache path
            // followed by "/app.apk"; a null URL gives "".
            val name = it.substring(it.lastIndexOf("/"))
            apkPath = "${PathUtils.getInternalAppCachePath()}$name"
        }
        return apkPath
    }

    //安装本地apk包
    private fun gotoInstall() {
        // Removes the "completed" notification before installation starts.
        getNotificationManager().cancel(-1)
        AppUtils.installApp(getApkPath())
    }


    //下载请求
    private fun downloadRequest() {
        // Resets the cancel marker so a cancel from an earlier download does not turn this
        // download's failure into a cancel.
        downloading = true
        canceledByUser = false
        val url = downloadUrl ?: ""
        //判断是否为 apk 包
        if (!url.endsWith(".apk")) {
            downloading = false
            mHandler.sendEmptyMessage(TYPE_FAILED)
            return
        }
        //已经下载文件大小
        var downloadLength: Long = 0
        //已下载完成文件
        val downloadedFile = File(getApkPath())
        // The length of a partial file from an earlier attempt becomes the resume offset; with no
        // file the offset stays 0.
        if (downloadedFile.exists()) {
            downloadLength = downloadedFile.length()
        }
        // Asks for bytes from the offset to the end, for example "bytes=4000000-" when 4,000,000
        // bytes are already saved.
        val request = Request.Builder().url(url)
                .header("RANGE", "bytes=$downloadLength-")//跳过已下载字节
                .build()
        // A new client is built for each request, with 10-second connect and read timeouts, and
        // the call is kept in downloadCall so it can be cancelled.
        OkHttpClient().newBuilder()
                .addNetworkInterceptor(DownloadFollowInterceptor(downloadLength, null))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
                .newCall(request).also { downloadCall = it }.enqueue(object : Callback {

                    override fun onFailure(call: Call, e: IOException) {
                        // Runs on OkHttp's thread; a cancelled call also ends up here, and
                        // canceledByUser tells the two cases apart.
                        mHandler.sendEmptyMessage(if (canceledByUser) TYPE_CANCELED else TYPE_FAILED)
                    }

                    override fun onResponse(call: Call, response: Response) {

                        var inputStream: InputStream? = null
                        var outPutStream: RandomAccessFile? = null

                        try {
                            when (response.code) {
                                in 200..299 -> {
                                    // Any 2xx other than 206 means the whole file was sent, so the
                                    // offset goes back to 0 and setLength below clears the old
                                    // bytes.
                                    if (response.code != 206) downloadLength = 0
                                    val responseBody = response.body
                                    val contentLength = responseBody?.contentLength() ?: 0
                                    // contentLength is the size of the remaining part, or -1 when
                                    // it is unknown; both -1 and bodies of 10 KB (10,240 bytes) or
                                    // less count as failures.
                                    if (contentLength <= 1024 * 10) {
                                        mHandler.sendEmptyMessage(TYPE_FAILED)
                                        return
                                    }
                                    inputStream = responseBody?.byteStream()
                                    // "rwd" mode writes each change to storage as it is made;
                                    // setLength cuts off anything past the offset and seek puts
                                    // writing there.
                                    outPutStream = RandomAccessFile(downloadedFile, "rwd")
                                    outPutStream.setLength(downloadLength)
                                    //跳过已下载的字节
                                    outPutStream.seek(downloadLength)
                                    val bytes = ByteArray(200 * 1024)
                                    var total = 0
                                    if (inputStream == null) {
                                        return
                                    }
                                    var len = inputStream.read(bytes)

                                    while (len != -1) {//写入缓冲流
                                        total += len
                                        outPutStream.write(bytes, 0, len)
                                        // With an offset of 4,000,000, a contentLength of
                                        // 6,000,000 and a total of 3,000,000, progress is
                                        // 7,000,000 × 100 / 10,000,000 = 70.
                                        val progress = (((total + downloadLength) * 100) / (contentLength + downloadLength)).toInt()
                                        val msg = Message.obtain()
                                        msg.what = TYPE_UPDATE
                                        msg.obj = progress
                                        // A message is sent for each buffer read; the listener's
                                        // 200 ms check limits how often the notification changes.
                                        mHandler.sendMessage(msg)
                                        len = inputStream.read(bytes)
                                    }

                                    responseBody?.close()

                                    // Success needs the whole-number percentage to be exactly 100
                                    // and the file to be larger than 1 MiB (1,048,576 bytes); with
                                    // rounding down, 99.99% becomes 99 and counts as a failure.
                                    if ((((total + downloadLength) * 100) / (contentLength + downloadLength)).toInt() == 100 && total + downloadLength > 1024 * 1024) {
                                        mHandler.sendEmptyMessage(TYPE_SUCCESS)
                                    } else {
                                        mHandler.sendEmptyMessage(TYPE_FAILED)
                                    }
                                }
                                else -> {
                                    // Responses outside 2xx fail and leave the partial file in
                                    // place for the next attempt.
                                    mHandler.sendEmptyMessage(TYPE_FAILED)
                                    return
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            // A cancel during reading surfaces here as an IOException, and the
                            // error message is also recorded through MtjUtil.
                            mHandler.sendEmptyMessage(if (canceledByUser) TYPE_CANCELED else TYPE_FAILED)
                            MtjUtil.onEvent(this@DownloadService, "000801", HashMap<String, String?>().apply {
                                put("Exception", e.message)
                                put("Exp2", "升级-下载-异常")
                            })
                        } finally {
                            // This also runs after the early returns above, so the streams and the
                            // response are closed on every path.
                            try {
                                inputStream?.close() //关闭输入流
                                outPutStream?.close()//关闭file文件
                                response.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                MtjUtil.onEvent(this@DownloadService, "000801", HashMap<String, String?>().apply {
                                    put("Exception", e.message)
                                    put("Exp2", "升级-下载-关闭异常")
                                })
                            }
                        }
                    }
                })
    }


    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) unregisterReceiver(receiver)
    }

    /**
     * 监听网络变化，非 WiFi 网络时下载失败
     */
    private var receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (null == context) return
            if (intent?.action == "NETWORK_CHANGE") {
                val disconnect = intent.getStringExtra("flag")
                val currentNetwork = NetworkUtils.NetworkType.NETWORK_WIFI.toString()
                if (downloading && disconnect != currentNetwork) {
                    downloadCall?.cancel()
                }
            }
        }
    }

    /**
     * These are the values of Message.what that the download thread sends to mHandler.
     */
    companion object {
        val TYPE_SUCCESS = 1
        val TYPE_FAILED = 2
        val TYPE_PAUSED = 3
        val TYPE_CANCELED = 4
        val TYPE_UPDATE = 5
    }
}
