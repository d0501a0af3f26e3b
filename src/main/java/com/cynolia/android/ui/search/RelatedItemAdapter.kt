/*
 * Shows the related words under one match suggestion as a horizontal row of buttons and turns a
 * tap into a search on the result page. SearchInputActivity's match adapter builds one of these
 * for each suggestion that has related entries. The parent suggestion sets the search type and key
 * id, and the tapped entry adds the filter ids. After launching the result page it hides the
 * keyboard and finishes the host page 300 ms later, the same way the host's own searches do.
 */
package com.cynolia.android.ui.search

import android.content.Intent
import android.os.Handler
import android.widget.EditText

import com.solledex.widget.button.BorderTextButton
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.RelatedItemData
import com.cynolia.android.net.response.ThinkData
import com.cynolia.android.ui.searchnew.NewSearchResultActivity

/**
 * Reuses the search-history chip layout; item is the parent suggestion and the list holds its
 * related entries.
 */
class RelatedItemAdapter (
    private val activity: SearchInputActivity,
    private val item:ThinkData,
    listRelatedItemData: List<RelatedItemData>
) :BaseQuickAdapter<RelatedItemData, BaseViewHolder> (R.layout.item_search_history,listRelatedItemData){
    override fun convert(helper: BaseViewHolder, item: RelatedItemData?) {

        helper.itemView.findViewById<BorderTextButton>(R.id.btn_history_item).text = item?.relatedWord

        helper.itemView.setOnClickListener{

            Intent(activity, NewSearchResultActivity::class.java).apply {
                // convert's own item parameter shadows the constructor's, so the parent suggestion
                // is read through this@RelatedItemAdapter. A type 1 (category) parent is narrowed
                // by the tapped entry's brandId; any other parent is sent as type 2 and narrowed
                // by its categoryId.
                if(this@RelatedItemAdapter.item.type==1){
                    putExtra("search_type", 1)
                    putExtra("search_key_id", this@RelatedItemAdapter.item.typeId)
                    putExtra("search_brand_id", item?.brandId)
                }else {
                    putExtra("search_type", 2)
                    putExtra("search_key_id", this@RelatedItemAdapter.item.typeId)
                    putExtra("search_category_id", item?.categoryId)
                }
                putExtra("page_from", "SearchInputActivity")
                // The parent word and the related word are joined with no separator, so
                // suggestWord "sofa" and relatedWord "bed" become "sofabed".
                putExtra("search_relative_word", this@RelatedItemAdapter.item.suggestWord + item?.relatedWord)
                putExtra("page_type", "其他")
                putExtra("search_dept_id", item?.deptId)
                putExtra("search_attr_name_id", item?.attrNameId)
                putExtra("search_attr_id", item?.attrId)

                activity.findViewById<EditText>(R.id.input_search)?.let {
                    KeyboardUtils.hideSoftInput(it)
                }//保持页面更新
                // The host page is finished 300 ms after this post, and startActivity runs right
                // after it is queued.
                Handler().postDelayed({
                    activity.finish()
                }, 300)

                activity.startActivity(this)
            }
        }

    }
}
