/*
 * Shows brand data in a second layout, and a tap opens a CommonDialogBrandDetail with the brand
 * name as its title and the recommended text as its message.
 */
package com.cynolia.android.view.commodity

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.dialog.CommonDialogBrandDetail
import com.cynolia.android.net.response.BrandShowRoomInfo
import com.cynolia.android.util.ImageUtil
import com.cynolia.common.view.VDBaseView

class BrandRoomExitView2: VDBaseView<BrandShowRoomInfo> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_brand_room_exit2,this)
    }

    override fun update(item: BrandShowRoomInfo?) {
        ImageUtil.showRoundCornerImage(context,item?.brandLogo, findViewById<ImageView>(R.id.brandPictureIv),4,R.mipmap.default_image)
        findViewById<TextView>(R.id.brandNameTv).text=item?.brandName
        findViewById<TextView>(R.id.brandDescTv).text=item?.brandRecommendDesc
        // Each update sets this listener again, so the dialog shows the item passed last.
        findViewById<LinearLayout>(R.id.brandExitItem).setOnClickListener {

            // A new dialog is built on every tap, with start gravity aligning the description to
            // the start edge of the text.
            CommonDialogBrandDetail.Builder(context)
                    .setMessage(item?.brandRecommendDesc)
                    .setTitle(item?.brandName)
                    .setMessageGravity(Gravity.START)
                    .create().show()
        }
    }
}
