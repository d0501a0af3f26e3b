package com.cynolia.android.util

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ToastUtils
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.utils.TUIKitFileProvider
import java.io.File

/**
 *
 * <p>Description: 本地文件分享到微信
 *
 */
object ShareLocalFileToWxUtil {

    /**
     * 微信分享多张图片
     */
    fun shareToWx(context: Context, files: List<File>) {
        val uris: ArrayList<Uri> = ArrayList()
        val types: ArrayList<String> = ArrayList()
        val sdkVersion = Build.VERSION.SDK_INT
        for (file in files) {
            // The authority has to match a provider declared in the manifest. getUriForFile throws
            // IllegalArgumentException for a file outside that provider's configured paths.
            val uri = if (sdkVersion >= Build.VERSION_CODES.N) {
                // SDK >= 24 时通过 FileProvider 获取 uri
                FileProvider.getUriForFile(context, "com.cynolia.android.provider", file)
            } else {
                Uri.fromFile(file)
            }
            uris.add(uri)
            var fileType = getMIMEType(file.absolutePath)
            if (TextUtils.isEmpty(fileType)) {
                fileType = getMimeType(file.absolutePath)
            }
            types.add(fileType)
        }
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        //要分享的文件类型，任意均可，尽可以写成 *//*
        shareIntent.type = "image/*"
        // The URI grants let WeChat open the content URIs it receives.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        //分享到微信好友
        shareIntent.setPackage("com.tencent.mm")
        // 如果不加上判断，手机没有微信的会FC
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent)
        } else {
            ToastUtils.showShort("请先安装微信")
        }
    }

    /**
     * 微信分享单张图片
     */
    fun shareToWx(context: Context, file: File) {
        val sdkVersion = Build.VERSION.SDK_INT
        // Unlike the multi-file overload, this one uses TUIKit's provider, with the authority set
        // to the app package name plus ".uikit.fileprovider".
        val uri = if (sdkVersion >= Build.VERSION_CODES.N) {
            // SDK >= 24 时通过 TUIKit 的 FileProvider 获取 uri
            TUIKitFileProvider.getUriForFile(TUIKit.getAppContext(),
                    TUIKit.getAppContext().applicationInfo.packageName + ".uikit.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        // Example: "clip.mp4" is not in the table, so the lookup gives "" and the type is read
        // from the file's media metadata.
        var fileType = getMIMEType(file.absolutePath)
        if (TextUtils.isEmpty(fileType)) {
            fileType = getMimeType(file.absolutePath)
        }
        shareIntent.type = fileType

        // 分享微信好友
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.setPackage("com.tencent.mm")
        // 如果不加上判断，手机没有微信的会FC
        if (shareIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(shareIntent)
        } else {
            ToastUtils.showShort("请先安装微信")
        }
    }

    /**
     * 获取视频媒体类型,格式如 video/mpeg4
     *
     * @return 媒体类型
     */
    private fun getMimeType(filepath: String?): String {
        val retriever = MediaMetadataRetriever()
        var ret: String? = "*/*"
        if (filepath != null) {
            try {
                retriever.setDataSource(filepath)
                ret = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            } catch (e: RuntimeException) {
                return "*/*"
            } finally {
                retriever.release()
            }
        } else {
            retriever.release()
        }
        if (ret == null) {
            ret = ""
        }
        return ret
    }

    /**
     * Takes the suffix from the last dot in the whole path and matches it case-sensitively.
     * "a.JPG" gives ".JPG", which is not in the table, and "/sdcard/my.dir/file" gives
     * ".dir/file"; both return "".
     */
    private fun getMIMEType(file: String) : String {
        var type = ""
        val hashMap = HashMap<String, String>()
        hashMap[".jpg"]= "image/jpg"
        hashMap[".png"]= "image/png"
        hashMap[".jpeg"]= "image/jpeg"
        hashMap[".pdf"]= "application/pdf"

        //获取后缀名前的分隔符"."在file中的位置。
        val dotIndex = file.lastIndexOf(".")
        if(-1 != dotIndex) {
            /* 获取文件的后缀名. */
            val end: String = file.substring(dotIndex)
            val value: String? = hashMap[end]
            if(TextUtils.isEmpty(value)) {
                return type
            }
            type = value?:""
        }

        return type
    }

}
