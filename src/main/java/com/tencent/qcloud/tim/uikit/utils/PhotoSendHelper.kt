/*
 * Holds the entry points for picking images to send: a host-assigned dialog slot and two
 * replaceable lambdas. Each lambda configures the shared ImagePicker singleton, then starts
 * ImageGridActivity from a Fragment with request code 1013, so camera and gallery results both
 * arrive under that same code.
 */
package com.tencent.qcloud.tim.uikit.utils

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.pic.picker.ImagePicker
import com.pic.picker.ui.ImageGridActivity

/**
 * Both lambdas change the same ImagePicker instance, so each must set every option it relies on.
 * The camera lambda does not reset the gallery's format filter, size limit or limit-dialog flags,
 * so after a gallery pick those settings stay in effect.
 */
object PhotoSendHelper {

    //显示弹窗
    @JvmStatic
    var showPickDialog: ((Activity,FragmentManager,() -> Unit,() -> Unit) -> Unit)? = null

    //相机入口
    @JvmStatic
    var cameraAfter: (Fragment) -> Unit = {
        val imagePickMy: ImagePicker = ImagePicker.getInstance()
        imagePickMy.selectLimit = 1
        imagePickMy.isMultiMode = false
        imagePickMy.isCrop = false
        val intent = Intent(it.context, ImageGridActivity::class.java).putExtra("TAKE", true)
        it.startActivityForResult(intent, 1013)
    }
    //相册入口
    @JvmStatic
    var galleryAfter: (Fragment) -> Unit = {
        val imagePickerMy = ImagePicker.getInstance()
        imagePickerMy.selectLimit = 9
        imagePickerMy.isCrop = false
        imagePickerMy.isMultiMode = true
        imagePickerMy.isSelectLimitShowDialog = true
        imagePickerMy.isFilterSelectFormat = true
        imagePickerMy.formatAllowCollection = arrayListOf("jpg","jpeg","png")
        imagePickerMy.selectLimitSize = 20F  // 图片 大小控制 MB
        imagePickerMy.isSelectPicWithSortNumber = false // 图片选择后 角标带有数字
        val intent = Intent(it.context, ImageGridActivity::class.java)
        it.startActivityForResult(intent, 1013)
    }
}
