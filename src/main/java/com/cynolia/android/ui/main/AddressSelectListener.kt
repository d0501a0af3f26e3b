/*
 * Passes a region picker's choice to HomeFragment, saving the province and city names and ids
 * through the presenter and then refreshing the fragment; county and street are ignored.
 */
package com.cynolia.android.ui.main

import com.solledex.widget.addressselect.OnAddressSelectedListener
import com.solledex.widget.addressselect.Region

/**
 * 省市区选择回调
 */
class AddressSelectListener(private val fragment: HomeFragment): OnAddressSelectedListener {
    /**
     * If the presenter is null only the save is skipped, and null regions pass nulls through.
     */
    override fun onAddressSelected(
        province: Region?,
        city: Region?,
        county: Region?,
        street: Region?
    ) {
        //保存定位城市
        fragment.homePagePresenter?.saveCityLocation(province?.regionName,province?.regionId,city?.regionName,city?.regionId)
        //处理从页面更新定位数据；
        fragment.onCityLocateDataSuccess(province?.regionId,province?.regionName,city?.regionId,city?.regionName)
    }
}
