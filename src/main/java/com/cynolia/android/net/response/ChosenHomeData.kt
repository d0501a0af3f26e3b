/*
 * Groups the home page's banner, brand, floor and two category lists with a price-permission flag.
 */
package com.cynolia.android.net.response

data class ChosenHomeData(
    var bannerList: List<ChosenBanner>?,
    var brandList: ArrayList<ChosenBrand>?,
    var checkPriceAuth: Boolean?,
    var floorList: List<FloorBean>?,
    var category1: List<ChosenCategoryOne>?,
    var category2: List<ChosenCategoryOne>?
)
