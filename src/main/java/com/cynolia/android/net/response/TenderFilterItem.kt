/*
 * Models a tender list row that a multi-type adapter draws either as a tender or, when
 * itemShowType is 1, as a divider.
 */
package com.cynolia.android.net.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class TenderFilterItem(var infoTitle: String?/*标题*/,
                            var infoId: Int?/*招标id*/,
                            var infoType: Int?/*招标类型id*/,
                            var area: String?/*所在地*/,
                            var pushTimeStr: String?/*时间*/,
                            var itemShowType:Int?=0/*是否为时间分割item*/) :MultiItemEntity{
    companion object{
        const val ITEM_TYPE_TITLE = 1
    }

    /**
     * Null, 0 or any value other than 1 map to type 0, an ordinary row; for example, 2 gives 0.
     */
    override fun getItemType()=if (itemShowType==null||itemShowType!=1) 0 else ITEM_TYPE_TITLE
}
