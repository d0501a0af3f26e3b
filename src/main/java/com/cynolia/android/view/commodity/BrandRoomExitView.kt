/*
 * Shows one brand entry with its logo, name and recommended text, and a tap on the item starts
 * BrandRoomActivity with the brand's name, id and a search type as extras.
 */
package com.cynolia.android.view.commodity

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.net.response.BrandShowRoomInfo
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.util.ImageUtil
import com.cynolia.common.view.VDBaseView

class BrandRoomExitView: VDBaseView<BrandShowRoomInfo> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_brand_room_exit,this)
    }

    override fun update(item: BrandShowRoomInfo?) {
        // The logo goes through ImageUtil with a corner value of 4 and the default mipmap.
        ImageUtil.showRoundCornerImage(context,item?.brandLogo, findViewById<ImageView>(R.id.brandPictureIv),4,R.mipmap.default_image)
        findViewById<TextView>(R.id.brandNameTv).text=item?.brandName
        findViewById<TextView>(R.id.brandDescTv).text=item?.brandRecommendDesc
        // Each update replaces this listener, and the new one captures that call's item, so a tap
        // always uses the data passed last.
        findViewById<LinearLayout>(R.id.brandExitItem).setOnClickListener {
            context.startActivity(Intent(context, BrandRoomActivity::class.java).apply {
                this.putExtra("search_keywords",item?.brandName)
                this.putExtra("search_key_id",item?.brandId)
                this.putExtra("search_type",2)
            })
        }
    }
}
