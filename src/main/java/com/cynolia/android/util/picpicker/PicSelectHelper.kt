package com.cynolia.android.util.picpicker

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.pic.picker.ImagePicker
import com.pic.picker.bean.ImageItem
import com.cynolia.android.R
import com.cynolia.android.ui.dialog.PicPickerDialog
import com.cynolia.android.util.PickerGlideImageLoader

/**
 * One grid of chosen pictures with an add tile at its end while fewer than the limit are chosen. The add
 * tile offers camera or gallery (after asking for the permissions) through the contact; each picture
 * shows its upload progress (ImageItem.flag, 1 to 99) and a delete button.
 */
class PicSelectHelper @JvmOverloads constructor(
    private val contact: PicSelectContact,
    private val pickerType: Int = 0
) {

    /**
     * How many pictures the grid takes; 9 until setPickerLimit.
     */
    private var pickerLimit = 9

    /**
     * The chosen pictures, in the order they were added.
     */
    private val selectList = ArrayList<ImageItem>()

    val picSelectAdapter = object : BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_grid_pic_upload) {
        override fun convert(helper: BaseViewHolder, item: ImageItem?) {
            item ?: return
            val image = helper.itemView.findViewById<ImageView>(R.id.item_img)
            val mask = helper.itemView.findViewById<View>(R.id.item_mask)
            val progress = helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)
            val delete = helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)
            if (item.mask == ADD_MASK) {
                image?.setImageResource(R.drawable.ic_add_icon)
                image?.setOnClickListener { openPickerDialog() }
                mask?.visibility = View.GONE
                progress?.visibility = View.GONE
                delete?.visibility = View.GONE
                return
            }
            image?.setOnClickListener(null)
            PickerGlideImageLoader().displayImage(item.path, image)
            val uploading = item.flag in 1..99
            mask?.visibility = if (uploading) View.VISIBLE else View.GONE
            progress?.visibility = if (uploading) View.VISIBLE else View.GONE
            progress?.progress = item.flag
            delete?.visibility = View.VISIBLE
            delete?.setOnClickListener { remove(item) }
        }
    }

    init {
        refresh()
    }

    fun setPickerLimit(limit: Int) {
        pickerLimit = limit
        refresh()
    }

    /**
     * Adds the picked pictures that the grid doesn't hold yet (by path), as many as the limit allows.
     */
    fun addToSelectList(list: ArrayList<ImageItem>?) {
        list?.forEach { item ->
            if (selectList.size < pickerLimit && selectList.none { it.path == item.path }) {
                selectList.add(item)
            }
        }
        refresh()
    }

    /**
     * The chosen pictures (the add tile not counted); the items are the grid's own.
     */
    fun getSelectPicList(): List<ImageItem> = selectList

    private fun remove(item: ImageItem) {
        selectList.remove(item)
        refresh()
        contact.removeImageItem(pickerType, item)
    }

    private fun refresh() {
        val data = ArrayList<ImageItem>(selectList)
        if (selectList.size < pickerLimit) {
            data.add(ImageItem().apply { mask = ADD_MASK })
        }
        picSelectAdapter.setNewData(data)
    }

    private fun openPickerDialog() {
        val activity = contact.getCurrentActivity()
        PicPickerDialog(activity, { requestCamera() }, { requestGallery() })
            .show(activity.supportFragmentManager, "PicSelect")
    }

    private fun requestCamera() {
        val activity = contact.getCurrentActivity()
        XXPermissions.with(activity)
            .permission(PermissionLists.getCameraPermission())
            .request(object : OnPermissionCallback {
                override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                    if (denied(deniedList)) return
                    ImagePicker.getInstance().run {
                        if (imageLoader == null) imageLoader = PickerGlideImageLoader()
                        selectLimit = 1
                        isMultiMode = false
                        isCrop = false
                    }
                    contact.openTakePhotoActivity(pickerType)
                }
            })
    }

    private fun requestGallery() {
        val activity = contact.getCurrentActivity()
        XXPermissions.with(activity)
            .permission(PermissionLists.getReadMediaImagesPermission())
            .request(object : OnPermissionCallback {
                override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                    if (denied(deniedList)) return
                    ImagePicker.getInstance().run {
                        if (imageLoader == null) imageLoader = PickerGlideImageLoader()
                        selectLimit = (pickerLimit - selectList.size).coerceAtLeast(1)
                        isMultiMode = true
                        isCrop = false
                        isSelectLimitShowDialog = true
                        isFilterSelectFormat = true
                        formatAllowCollection = arrayListOf("jpg", "jpeg", "png")
                    }
                    contact.openGalleryActivity(pickerType, ArrayList(selectList))
                }
            })
    }

    /**
     * True when a permission was refused; a refusal for good sends the user to the settings.
     */
    private fun denied(deniedList: List<IPermission>): Boolean {
        if (deniedList.isEmpty()) return false
        if (XXPermissions.isDoNotAskAgainPermissions(contact.getCurrentActivity(), deniedList)) {
            ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
        }
        return true
    }

    private companion object {
        /**
         * ImageItem.mask of the add tile.
         */
        const val ADD_MASK = "+"
    }
}
