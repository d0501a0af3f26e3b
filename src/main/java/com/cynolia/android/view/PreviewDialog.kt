package com.cynolia.android.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cynolia.android.R
import com.github.chrisbanes.photoview.PhotoView

/**
 * Full-screen preview of images (the pages of a web page hand their image URLs to it), opened at position:
 * swipe between them, pinch or double-tap to zoom, tap to close. With canSave a button saves the image shown
 * to the gallery.
 */
class PreviewDialog(
    private val act: Activity,
    private val images: ArrayList<String>,
    private val position: Int,
    private val canSave: Boolean = false
) : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val indexTv = view.findViewById<TextView>(R.id.previewIndexTv)
        val pager = view.findViewById<ViewPager>(R.id.previewVp)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, `object`: Any) = view === `object`

            override fun instantiateItem(container: ViewGroup, page: Int): Any {
                val photo = PhotoView(container.context)
                Glide.with(photo).load(images[page]).placeholder(R.mipmap.img_placeholder).into(photo)
                photo.setOnClickListener { dismissAllowingStateLoss() }
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return photo
            }

            override fun destroyItem(container: ViewGroup, page: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(page: Int) {
                indexTv.text = "${page + 1}/${images.size}"
            }
        })
        val start = position.coerceIn(0, (images.size - 1).coerceAtLeast(0))
        pager.currentItem = start
        indexTv.text = if (images.isEmpty()) "" else "${start + 1}/${images.size}"
        view.findViewById<TextView>(R.id.previewSaveTv).apply {
            visibility = if (canSave && images.isNotEmpty()) View.VISIBLE else View.GONE
            setOnClickListener { images.getOrNull(pager.currentItem)?.let { save(it) } }
        }
    }

    /** Saves the image at this URL to the gallery. */
    private fun save(url: String) {
        Glide.with(act).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val saved = try {
                    MediaStore.Images.Media.insertImage(act.contentResolver, resource, "preview_${System.currentTimeMillis()}", null)
                } catch (e: Exception) {
                    null
                }
                ToastUtils.showShort(if (saved != null) "已保存到相册" else TIP_SAVE_FAILED)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastUtils.showShort(TIP_SAVE_FAILED)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    companion object {
        private const val TIP_SAVE_FAILED = "保存失败"
    }
}
