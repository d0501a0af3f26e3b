package com.cynolia.android.util.glide

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Shows HTML in a TextView with its <img> pictures loaded by Glide: each picture shows the place-holder
 * until it arrives (the error picture if it can't be had), and is fitted to the TextView's width.
 */
class EasyImageGetter private constructor() : Html.ImageGetter {

    companion object {
        @JvmStatic
        fun create() = EasyImageGetter()
    }

    @DrawableRes
    private var placeHolder = 0

    @DrawableRes
    private var error = 0

    private var textView: TextView? = null

    fun setPlaceHolder(@DrawableRes res: Int) = apply { placeHolder = res }

    fun setError(@DrawableRes res: Int) = apply { error = res }

    /**
     * Sets the HTML as the TextView's text; the pictures fill in as they load.
     */
    fun loadHtml(html: String?, textView: TextView?) {
        textView ?: return
        this.textView = textView
        textView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY, this, null)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html ?: "", this, null)
        }
    }

    override fun getDrawable(source: String?): Drawable {
        val holder = HolderDrawable()
        val view = textView ?: return holder
        holder.show(placeHolder.takeIf { it != 0 }?.let { ContextCompat.getDrawable(view.context, it) }, view, false)
        Glide.with(view).load(source).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                holder.show(resource, view)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                holder.show(error.takeIf { it != 0 }?.let { ContextCompat.getDrawable(view.context, it) }, view)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        return holder
    }

    /**
     * The drawable that Html keeps in the text; it draws whichever picture it holds now.
     */
    private class HolderDrawable : Drawable() {
        private var drawable: Drawable? = null

        fun show(picture: Drawable?, view: TextView, relayout: Boolean = true) {
            drawable = picture
            picture ?: return
            val maxWidth = view.width - view.paddingLeft - view.paddingRight
            val width = picture.intrinsicWidth.coerceAtLeast(1)
            val height = picture.intrinsicHeight.coerceAtLeast(1)
            val scale = if (maxWidth > 0 && width > maxWidth) maxWidth.toFloat() / width else 1f
            picture.setBounds(0, 0, (width * scale).toInt(), (height * scale).toInt())
            setBounds(picture.bounds)
            // Html measured the old size: setting the text again lays it out with the new one.
            if (relayout) view.text = view.text
        }

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {
            drawable?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    }
}
