/*
 * Downloads a URL on a background thread into a file under the app's external files directory,
 * resuming from the bytes already on disk. doInBackground builds the target through
 * getDownloadFile, which also records mDownloadPath and mDownloadFile, sends a Range request and
 * streams the body to disk while publishing percentages. onProgressUpdate and onPostExecute relay
 * progress and outcome to the listener on the main thread, with mDownloaded, set in the background
 * pass, choosing between onSuccess and onFailed.
 */
package com.cynolia.android.util.download

import android.os.AsyncTask
import com.blankj.utilcode.util.PathUtils
import com.cynolia.android.net.tool.DownloadFollowInterceptor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FileDownloadTask(
        private val preFix: String,
        private val fileName: String? = null,
        private val fileSuffix: String? = null,
        private val mDownloadListener: FileDownloadListener? = null
) : AsyncTask<String, Int, File>() {

    private var mDownloadPath: String? = null
    private var mDownloadFile: File? = null
    /**
     * True only when the final computed percentage reaches 100; onPostExecute reads it.
     */
    private var mDownloaded = false

    override fun doInBackground(vararg params: String?): File {
        val downloadUrl = params[0]
        if (downloadUrl!=null){
            if (downloadUrl.isEmpty()){
                // An empty URL only resolves the target file; no request is made and mDownloaded
                // stays false, so the listener gets onFailed.
                return getDownloadFile(downloadUrl)
            }
        } 
        val downloadFile = getDownloadFile(downloadUrl)
        var downloadedLength = 0L
        if (downloadFile.exists()) {
            // The existing length is the resume offset for both the Range header and the progress
            // math.
            downloadedLength = downloadFile.length()
        }
        val request = Request.Builder().url(downloadUrl?:"")
                .header("RANGE", "bytes=$downloadedLength-")
                .build()//断点下载，指定从哪个字节開始下载
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        ///请求接口。同步得到的响应
        val response: Response = try {
            OkHttpClient().newBuilder()
                .addNetworkInterceptor(DownloadFollowInterceptor(downloadedLength))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build().newCall(request).execute()
        } catch (e: IOException) {
            e.printStackTrace()
            // A connection failure returns the file untouched with mDownloaded still false.
            return downloadFile
        }
        // contentLength counts only the bytes of this response and is -1 when unknown, so
        // totalLength <= 0 turns off per-chunk progress.
        val totalLength = response.body?.contentLength() ?: 0L
        try {
            when (response.code){
                in 200..299 ->{
                    try {
                        inputStream = response.body?.byteStream()
                        // Appends only on 206 Partial Content; a 200 carries the whole file, so
                        // the file is rewritten from the start.
                        outputStream = FileOutputStream(downloadFile, response.code == 206)
                        val b = ByteArray(1024 * 2)
                        inputStream?.let { inputStreamIt ->
                            var m = inputStreamIt.read(b)
                            var len = 0
                            while (m != -1) {
                                len += m
                                outputStream?.write(b, 0, m)
                                if (totalLength > 0) {
                                    // Percent of the whole file, counting earlier bytes: with 500
                                    // on disk, 1500 remaining and 750 read,
                                    // (500+750)*100/(500+1500) = 62.
                                    val total = (downloadedLength + len) * 100 / (downloadedLength + totalLength)//进度百分比
                                    downloadProcessUpdate(total.toInt())
                                }
                                m = inputStreamIt.read(b)
                            }
                            response.body?.close()
                            // With an unknown length, reading to the end counts as 100 percent.
                            val total = if (totalLength > 0) (downloadedLength + len) * 100 / (downloadedLength + totalLength) else 100L//进度百分比
                            mDownloaded = total.toInt()==100
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close()
                            }
                            if (outputStream != null) {
                                outputStream.close()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                else -> response.close()
            }
        }catch (exception:IOException){
            exception.printStackTrace()
        }
        return downloadFile
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        val progress = values[0]?:0
        mDownloadListener?.onProgress(progress)
    }

    /**
     * result is the file returned by doInBackground. Runs on the main thread.
     */
    override fun onPostExecute(result: File?) {
        super.onPostExecute(result)
        // The outcome comes from mDownloaded, not from result, which is a File on every path,
        // failures included.
        if (mDownloaded) downloadComplete() else downloadFailed()
    }

    //下载文件保存的路径
    private fun getDownloadPath(downloadUrl: String?): String {
        // A null URL yields an empty directory, so the file path is relative; otherwise the path
        // ends with a separator, after preFix when one is given.
        val directory: String = downloadUrl?.let {
            var path =PathUtils.getExternalAppFilesPath() + File.separator
            if (preFix.isNotEmpty()){
                path +=  preFix + File.separator
            }
            path
        } ?: ""
        val file = File(directory)
        //判断存放下载文件的文件夹是否存在
        if (!file.exists()) {
            //如果不存在，就把file对应文件夹全部创建并存在，包括父路径
            file.mkdirs()
        }
        return directory
    }

    //创建下载的文件
    private fun getDownloadFile(downloadUrl: String?): File {
        //拿到下载文件要保存的路径
        mDownloadPath = getDownloadPath(downloadUrl)
        var tempFileName:String? = null
        // With no fileName, a URL ending "/docs/report" and fileSuffix ".pdf", the segment
        // "report" lacks the suffix (checked ignoring case) and becomes "report.pdf"; with no name
        // at all, the current time in milliseconds is used.
        if (fileName!=null && fileName.isNotEmpty()){
            tempFileName = fileName
        }else{
            //不存在即使用连接最后的文件名称
            downloadUrl?.let { downloadUrlIt->
                tempFileName = downloadUrlIt.split("/").last()
            }
        }
        if (tempFileName==null || !tempFileName!!.endsWith(fileSuffix.orEmpty(),true)){
            tempFileName = tempFileName?:"${System.currentTimeMillis()}"
            tempFileName += fileSuffix.orEmpty()
        }
        val path = "${mDownloadPath}${tempFileName}"
        val downloadFile = File(path)
        mDownloadFile = downloadFile
        return downloadFile
    }

    /*
    * 下载完成
    * */
    private fun downloadComplete(){
        mDownloadListener?.onSuccess(mDownloadFile,mDownloadPath)
    }

    /*
    * 下载中
    * */
    private fun downloadProcessUpdate(progress:Int){
        // publishProgress hands the value to onProgressUpdate on the main thread.
        publishProgress(progress)
    }

    /*
   * 下载失败
   * */
    private fun downloadFailed() {
        mDownloadListener?.onFailed()
    }
}
