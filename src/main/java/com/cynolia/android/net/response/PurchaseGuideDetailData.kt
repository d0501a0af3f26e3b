/*
 * Holds one purchase guide's detail: title, category, content floors, and related guides, brands
 * and SKUs.
 */
package com.cynolia.android.net.response

/**
 * Only relatedList may be null.
 */
data class PurchaseGuideDetailData(
    var purchaseTitle: String,
    var purchaseSeoTips: String,
    var purchaseThreeCategoryId: String,
    var categoryName: String,
    var floorList: List<PurchaseFloorData>,
    var relatedGuides: List<PurchaseItemData>,
    var relatedBrands: List<BrandData>,
    var relatedSkus: List<SkuData>,
    var relatedList: List<RelatedData>?
)
