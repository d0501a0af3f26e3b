/*
 * Records home SKU exposure: for a shown position it adds a tag to the fragment's exposure list
 * and asks the fragment to report it.
 */
package com.cynolia.android.ui.main

import com.cynolia.android.net.response.HomeSkuBean

import java.util.ArrayList

/**
 * 曝光埋点
 */
class SkuExposureAction(private val skuList:ArrayList<HomeSkuBean>,val fragment: HomeFragment): Function1<Int,Unit> {
    override fun invoke(position: Int) {
        // Requires size > position, so with 5 items positions 0 to 4 are tracked.
        if(skuList.size > position){
            val bean = skuList.get(position)
            if(bean?.skuNo?.isNotEmpty() == true){
                // Tags are 1-based: position 0 with skuNo A1 gives T1:sku:A1.
                fragment.exposureList.add("T${position+1}:sku:${bean?.skuNo}")
                fragment.onExposureTrackData()
            }
        }
    }
}
