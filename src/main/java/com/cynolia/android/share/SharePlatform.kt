/*
 * Defines the share targets the dialog can show, each supplying its label, icon text, icon
 * background and tap action. The dialog reads getName, getResIcon and getResBg to build an item.
 * When the item is tapped, the dialog calls setOnClickListener with the hosting activity and its
 * ShareInfo. Both WeChat entries register with ShareUtil and share only when WeChat is installed.
 * HAND forwards to the ShareInfo's own listener, and SAVE asks for storage permission before
 * writing the bitmap to the gallery.
 */
package com.cynolia.android.share

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.cynolia.android.R
import com.cynolia.android.util.BitmapUtil
import com.cynolia.android.wxapi.ShareUtil

enum class SharePlatform {

    /**
     * 分享页面-微信
     */
    WEI_CHAT {
        override fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?) {
            // The activity must be non-null here; a null one throws before anything is shared.
            val shareUtil = ShareUtil.regToWX(context!!)
            if (shareUtil.isWxInstall()) {
                shareUtil.shareWxFriend(shareInfo)
            } else {
                // Shown instead of sharing when WeChat is not installed.
                ToastUtils.showShort("您未安装微信")
            }
        }
        override fun getName(): Int {
            return R.string.weixin_text
        }
        override fun getResIcon(): Int {
            return R.string.icon_wechat
        }
        override fun getResBg(): Int {
            return R.drawable.shape_icon_wechat
        }
    },
    /**
     * 分享页面-朋友圈
     */
    WEI_ZONE {
        override fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?) {
            val shareUtil = ShareUtil.regToWX(context!!)
            if (shareUtil.isWxInstall()) {
                shareUtil.shareWxFriendZone(shareInfo)
            } else {
                ToastUtils.showShort("您未安装微信")
            }
        }
        override fun getName(): Int {
            return R.string.weixin_zone_text
        }
        override fun getResIcon(): Int {
            return R.string.icon_circle_of_friends
        }
        override fun getResBg(): Int {
            return R.drawable.shape_icon_wechat
        }
    },
    /**
     * 自定义海报分享
     */
    HAND {
        override fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?) {
            // Does nothing when either the ShareInfo or its listener is null.
            shareInfo?.onClickListener?.onClick()
        }
        override fun getName(): Int {
            return R.string.poster_text
        }
        override fun getResIcon(): Int {
            return R.string.icon_picture
        }
        override fun getResBg(): Int {
            return R.drawable.bg_8822cc_solid_circle
        }
    },
    /**
     * 保存本地
     */
    SAVE {
        override fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?) {
            // No permission is requested when shareInfo is null.
            shareInfo?.let { shareInfoBean ->
                XXPermissions.with(context!!)
                    .permission(PermissionLists.getWriteExternalStoragePermission())
                    .request(object : OnPermissionCallback {
                        override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                            // Any denied permission stops the save, even if other permissions were
                            // granted.
                            if (deniedList.isNotEmpty()) {
                                ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
                                return
                            }
                            // Saving runs off the main thread, and the image is written from the
                            // bitmap under the name "code".
                            Thread {
                                BitmapUtil.saveImageToGallery(context, shareInfoBean.bitmap, "code")
                                ToastUtils.showShort("图片已保存到相册")
                            }.start()
                        }
                    })
            }
        }
        override fun getName(): Int {
            return R.string.save_picture_text
        }
        override fun getResIcon(): Int {
            return R.string.icon_download
        }
        override fun getResBg(): Int {
            return R.drawable.bg_ff9900_solid_circle
        }
    };
    /**
     * Despite its name, this performs the platform's action and does not register a listener.
     */
    abstract fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?)
    /**
     * Returns a string resource that is shown as the text of the item's icon view.
     */
    abstract fun getResIcon(): Int
    abstract fun getName(): Int
    abstract fun getResBg(): Int
}
