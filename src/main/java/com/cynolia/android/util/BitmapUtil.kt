package com.cynolia.android.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ScrollView
import com.blankj.utilcode.util.ScreenUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Pictures of views, and saving a picture to the phone's gallery.
 */
object BitmapUtil {

    /**
     * Draws a view that was inflated but never laid out (not attached to a window): it is measured at
     * the screen's width with its own height, laid out and drawn on a white ground.
     */
    @JvmStatic
    fun convertViewToBitmap(view: View): Bitmap {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return drawView(view, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Draws the whole content of a scroll view, including what is scrolled out of sight: the picture is
     * as tall as the content.
     */
    @JvmStatic
    fun drawMeasureView(scrollView: ScrollView): Bitmap {
        var height = 0
        for (i in 0 until scrollView.childCount) {
            height += scrollView.getChildAt(i).height
        }
        return drawView(scrollView, scrollView.width, height)
    }

    private fun drawView(view: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        if (view is ScrollView) {
            // A scroll view draws from its scroll position; the content is drawn from its top instead.
            for (i in 0 until view.childCount) view.getChildAt(i).draw(canvas)
        } else {
            view.draw(canvas)
        }
        return bitmap
    }

    /**
     * Saves the picture as a JPEG named "<name>_<time>.jpg" in the pictures folder and makes it show in
     * the gallery. Returns false when there is nothing to save or the file can't be written.
     */
    @JvmStatic
    fun saveImageToGallery(context: Context?, bitmap: Bitmap?, name: String): Boolean {
        if (context == null || bitmap == null) return false
        val fileName = "${name}_${System.currentTimeMillis()}.jpg"
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
                resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } ?: return false
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!dir.exists()) dir.mkdirs()
                val file = File(dir, fileName)
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                @Suppress("DEPRECATION")
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
