/*
 * Bundles the nullable sub-objects that describe one goods entity, such as its brand, first
 * picture, picture list and SKU and SPU parts. Callers must null-check each part, since any of
 * them may be absent.
 */
package com.cynolia.android.net.response

data class GoodsEntityInfo(
    var brandInfo: BrandInfo?,
    var decriptInfo: DecriptInfo?,
    var departmentList: List<Department>?,
    var firstPic: FirstPic?,
    var picList: List<Pic>?,
    var registNumInfo: RegistNumInfo?,
    var skuInfo: SkuInfo?,
    var skuNature: SkuNature?,
    var spuInfo: SpuInfo?,
)
