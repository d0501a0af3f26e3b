package com.cynolia.android.util.picpicker

import androidx.fragment.app.FragmentActivity
import com.pic.picker.bean.ImageItem

/**
 * The screen that a PicSelectHelper picks pictures for. type is the helper's picker type, so one screen
 * can tell several helpers apart.
 */
interface PicSelectContact {

    /**
     * The activity that shows the picker dialog and asks for the permissions.
     */
    fun getCurrentActivity(): FragmentActivity

    /**
     * Open the camera; the picker settings (one picture) are already made.
     */
    fun openTakePhotoActivity(type: Int)

    /**
     * Open the gallery; the picker settings (as many as are still free) are already made.
     * hasSelectList holds the pictures chosen so far.
     */
    fun openGalleryActivity(type: Int, hasSelectList: ArrayList<ImageItem>?)

    /**
     * The user removed this picture from the grid.
     */
    fun removeImageItem(type: Int, item: ImageItem?)
}
