/*
 * Shows a list of picture addresses full screen in a pager, one PhotoView per page, with an
 * "n/total" counter, and can save the page shown to the album. onCreateDialog builds a full-screen
 * Dialog and hands its inflated view to initView, which wires the pager, the counter and the save
 * button. The save button leads to saveToAlbum, which asks for the write-storage permission and
 * then loads and saves the bitmap on a worker thread, posting the result toast back to the main
 * thread. show swallows any exception from the fragment transaction.
 */
package com.solledex.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.solledex.R

/**
 * Shows pictures full screen, one per page, starting at [position]: a tap closes it, pinching zooms. With
 * [canSave] a save button puts the picture shown into the album (after asking for the storage permission).
 */
class PreviewDialog @JvmOverloads constructor(
    activity: Activity? = null,
    private val images: List<String?> = listOf(),
    private val position: Int = 0,
    private val canSave: Boolean = false
) : DialogFragment() {
    // A dialog that the system re-creates gets no activity from the constructor: it takes its host's.
    private val activity: Activity by lazy { activity ?: requireActivity() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val view = layoutInflater.inflate(R.layout.dialog_preview, null)
        dialog.setContentView(view)
        initView(view)
        return dialog
    }

    private fun initView(view: View) {
        val pager = view.findViewById<ViewPager>(R.id.preview_pager)
        val index = view.findViewById<TextView>(R.id.preview_index)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // instantiateItem returns the PhotoView itself as the page key, so a page matches its
            // key only by identity.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val photo = PhotoView(container.context)
                // dismissAllowingStateLoss also closes the dialog when the host has already saved
                // its state, where a plain dismiss would throw.
                photo.setOnClickListener { dismissAllowingStateLoss() }
                Glide.with(photo).load(images[position]).into(photo)
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return photo
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                index.text = "${position + 1}/${images.size}"
            }
        })
        // coerceIn throws when its minimum is above its maximum, so the upper bound is held at 0
        // or more. With 3 images and position 5 the range is 0..2 and start is 2, shown as "3/3";
        // with no images the range is 0..0 and the counter stays empty.
        val start = position.coerceIn(0, (images.size - 1).coerceAtLeast(0))
        pager.currentItem = start
        index.text = if (images.isEmpty()) "" else "${start + 1}/${images.size}"

        val save = view.findViewById<TextView>(R.id.preview_save)
        save.visibility = if (canSave && images.isNotEmpty()) View.VISIBLE else View.GONE
        // currentItem is read at click time, so the page shown is saved; getOrNull gives null for
        // an index outside the list.
        save.setOnClickListener { saveToAlbum(images.getOrNull(pager.currentItem)) }
    }

    private fun saveToAlbum(url: String?) {
        // A null or empty address returns before any permission is asked, with no toast.
        if (url.isNullOrEmpty()) return
        XXPermissions.with(activity)
            .permission(PermissionLists.getWriteExternalStoragePermission())
            .request(object : OnPermissionCallback {
                override fun onResult(grantedList: List<IPermission>, deniedList: List<IPermission>) {
                    // Any denied permission ends here with the missing-permission toast, even when
                    // others were granted.
                    if (deniedList.isNotEmpty()) {
                        ToastUtils.showShort(TIP_SAVE_NO_PERMISSION)
                        return
                    }
                    // The application context outlives this dialog and is what the worker thread
                    // uses for Glide.
                    val context = activity.applicationContext
                    Thread {
                        val saved = try {
                            // submit().get() blocks until Glide has the whole bitmap, which is why
                            // this runs on its own thread rather than the main one.
                            val bitmap = Glide.with(context).asBitmap().load(url).submit().get()
                            // A null return from save2Album counts as a failed save.
                            ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG) != null
                        } catch (e: Exception) {
                            // A failed load or save is logged and becomes false, so the user gets
                            // the failure toast.
                            Log.e("PreviewDialog", "save failed: ${e.message}")
                            false
                        }
                        // The toast is posted to the main looper because the result is known only
                        // on the worker thread.
                        Handler(Looper.getMainLooper()).post {
                            ToastUtils.showShort(if (saved) "图片已保存到相册" else "图片保存失败")
                        }
                    }.start()
                }
            })
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // Showing after the host saved its state fails: the preview is only left out.
            Log.e("PreviewDialog-Error", "${e.message}")
        }
    }

    companion object {
        /** Told when the storage (or another needed) permission is missing. */
        const val TIP_SAVE_NO_PERMISSION = "缺少必要权限，请去设置页面打开相应权限"
    }
}
