/*
 * Binds a list of service tags into a RecyclerView with two row kinds: header rows show a title
 * resource and a parent tag name, while content rows show a tag's name, description and a detail
 * marker.
 */
package com.cynolia.android.ui.goods.servicetag

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.ServiceTagList

class VDServiceAdapter(data: MutableList<ServiceTagList>?) : BaseMultiItemQuickAdapter<ServiceTagList, BaseViewHolder>(data) {

    init {
        addItemType(ITEM_SERVICE_CONTENT, R.layout.item_vd_service)
        // Each item's type picks one of these layouts; both type ids come from VDServiceAdapterKt.
        addItemType(ITEM_TOP_VIEW, R.layout.header_service_tag)
    }

    override fun convert(helper: BaseViewHolder, item: ServiceTagList?) {
        when(helper.itemViewType){
            ITEM_SERVICE_CONTENT->{
                helper.setText(R.id.serviceTitleTv, item?.serviceTagName)
                helper.setText(R.id.serviceDetailTv, item?.serviceDescription)
                // The detail marker is shown only when the item carries a categoryId.
                if ((item?.categoryId ?: null) != null) {
                    helper.setVisible(R.id.enterDetailTv, true)
                } else
                    helper.setVisible(R.id.enterDetailTv, false)

            }
            ITEM_TOP_VIEW->{
                // Header items must carry resId, because the !! throws on a null item or a null
                // resId.
                helper.setText(R.id.tvContentTitle, item?.resId!!)
                helper.setText(R.id.tagNameTv,item?.serviceParentTagName)
            }
        }
    }
}
