/*
 * Plain holder for a brand's id, logo and name, all as strings.
 */
package com.cynolia.android.net.response

data class BrandData(/*
    生产企业Id*/var brandId:String/*
    生产企业Logo*/,var brandLogo:String/*
    生产企业名称*/,var brandName:String)
