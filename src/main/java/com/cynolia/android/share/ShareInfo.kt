/*
 * Carries the title, description, page link, image and thumbnail for one share, and builds the
 * thumbnail from bitmap. Both setThumb overloads run on a fresh thread, and nothing happens there
 * if bitmap is null. On that thread changeBitmapSize halves the image, then compressBitmap
 * JPEG-encodes it at falling quality until it fits in 64 KB, and the bytes land in mThumb. mThumb
 * keeps its previous value until that thread finishes.
 */
package com.cynolia.android.share

import android.graphics.Bitmap
import android.graphics.Matrix
import java.io.ByteArrayOutputStream

class ShareInfo(
    var shareType: Int = 0
) {
    /**标题*/
    var title: String = ""
    /**分享描述*/
    var desc: String = ""
    /**分享的页面地址*/
    var webpageUrl: String = ""
    /**分享的图片*/
    var bitmap: Bitmap? = null
    /**分享的图片bytes*/
    var mThumb:ByteArray? = null
    /**分享的图片path*/
    var filePath:String = ""
    /**分享图片url*/
    var mThumbUrl:String = ""

    //设置缩略图 尺寸减半后压缩到 64k 以内
    fun setThumb(){
        Thread{
            bitmap?.let {
                mThumb = compressBitmap(changeBitmapSize(it),64 * 1024)
            }
        }.start()
    }

    fun setThumb(onCompressCallback: OnCompressCallback?){
        Thread{
            bitmap?.let {
                val compressBitmap = compressBitmap(changeBitmapSize(it), 64 * 1024)
                mThumb = compressBitmap
                // The callback runs on the worker thread, not the main thread.
                if(compressBitmap != null && onCompressCallback != null){
                    onCompressCallback.onSuccess(compressBitmap)
                }
            }
        }.start()
    }
    /**
     * 将图片压缩成 maxSize 以内的 image byte[]
     * @param bitmap
     * @param maxSize
     * @return
     */
    private fun compressBitmap(bitmap: Bitmap?, maxSize: Int): ByteArray? {
        val baos = ByteArrayOutputStream()
        var q = 100
        bitmap?.compress(Bitmap.CompressFormat.JPEG, q, baos) //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Each pass re-encodes at the current q before lowering it by 10, so the lowest quality
        // tried is 20, and the result may still exceed maxSize.
        while (baos.toByteArray().size > maxSize && q > 10) {
            baos.reset() //清空baos
            bitmap?.compress(Bitmap.CompressFormat.JPEG, q, baos)
            q -= 10
        }
        return baos.toByteArray()
    }

    /**
     * 将图片宽高缩小为原来的一半
     * @param bitmap
     * @return
     */
    private fun changeBitmapSize(bitmap: Bitmap): Bitmap {

        val width = bitmap.width  //获取位图的宽
        val height = bitmap.height

        val newWidth = width/2
        val newHeight = height/2

        val matrix = Matrix() //取得想要缩放的matrix参数
        // Integer halving rounds down, e.g. a 301x200 bitmap gives scales of 150/301 and 100/200
        // and a 150x100 result.
        matrix.postScale(newWidth.toFloat() / width, newHeight.toFloat() / height) //得到新的图片
        val originBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        val originWidth = bitmap.width
        val originHeight = bitmap.height

        return originBitmap
    }
    interface OnClickListener{
        fun onClick()
    }
    /**
     * Action that SharePlatform.HAND runs when its item is tapped; while it is null, that tap does
     * nothing.
     */
    var onClickListener:OnClickListener? = null

    interface OnCompressCallback{
        fun onSuccess(mThumb: ByteArray)
    }
}
