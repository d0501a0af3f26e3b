/*
 * Declares the view contract the company-auth presenter calls into. The activity reports the auth
 * type, itself and the company name. It also carries out UI actions: the picker dialog, camera and
 * gallery screens, loading state, tip bar and image preview.
 */
package com.cynolia.android.ui.personal

import android.app.Activity
import com.pic.picker.bean.ImageItem

/*企业认证Contact*/
interface CompanyAuthContact {
    interface View {
        //1营业执照(标准认证) 2名片(临时认证)
        fun getAuthType(): Int

        //当前活动页
        fun getCurrentActivity(): Activity
        //设置企业名字
        fun setCompanyName(name: String?, editable: Boolean)

        //获取企业名称
        fun getCompanyName(): String

        //拍照及相册弹窗
        fun openPickerDialog(type: String)

        //显示加载中状态
        fun showLoading(isShow: Boolean)

        //打开拍照页面
        fun openTakePhotoActivity()

        //显示多选相册页面
        fun openGalleryActivity(pickerType: String, hasSelectList: ArrayList<ImageItem>?)

        //显示认证提示栏可见与否
        fun setAuthTipVisible(visible: Boolean)
        //设置认证提示栏文本
        fun setAuthTipText(text: String)

        //打开预览界面
        fun openPreview(list: ArrayList<String>, position: Int)
    }
}
