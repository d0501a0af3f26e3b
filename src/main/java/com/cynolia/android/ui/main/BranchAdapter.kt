/*
 * Binds brand showroom entries into home brand cells: each cell loads the brand logo with Glide
 * and, when tapped, opens either a search result screen or the brand room screen, both given the
 * brand name, id and search type 2.
 */
package com.cynolia.android.ui.main

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.BrandShowRoomInfo
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity

class BranchAdapter(val fragment: HomeFragment): BaseQuickAdapter<BrandShowRoomInfo, BaseViewHolder>(R.layout.item_home_sku_brand_cell){
    override fun convert(helper: BaseViewHolder, item: BrandShowRoomInfo?) {
        // A null or empty logo takes the else branch, so a recycled cell does not keep an earlier
        // brand's image.
        if(!TextUtils.isEmpty(item?.brandLogo)){
            Glide.with(fragment.context!!).load(item?.brandLogo?:"")
                .into(helper.itemView.findViewById<ImageView>(R.id.brandLogoIv))
        }else{
            val logoIv = helper.itemView.findViewById<ImageView>(R.id.brandLogoIv)
            // Clearing cancels any pending Glide load into this reused view before the image is
            // blanked.
            Glide.with(helper.itemView).clear(logoIv)
            logoIv.setImageDrawable(null)
        }

        helper.itemView?.setOnClickListener {
            // A null item or a null or false flag opens search; only true opens the brand room.
            if(item?.hasBrandShowroom != true){
                val intent = Intent(fragment.context, NewSearchResultActivity::class.java)
                intent.putExtra("search_keywords", item?.brandName)
                intent.putExtra("search_key_id", item?.brandId)
                intent.putExtra("search_type", 2)
                fragment.startActivity(intent)
            }else{
                val intent = Intent(fragment.context, BrandRoomActivity::class.java)
                intent.putExtra("search_keywords", item.brandName)
                intent.putExtra("search_key_id", item.brandId)
                intent.putExtra("search_type", 2)
                fragment.startActivity(intent)
            }
        }
    }

}
