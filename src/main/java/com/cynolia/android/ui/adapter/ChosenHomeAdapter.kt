/*
 * Shows home floors as cards, each with a title and two nested RecyclerViews. In the first list, a
 * tap on a second-level category opens SearchResultActivity with that category's name and id. In
 * the second list, a tap on a goods item opens GoodsDetailActivity with its sku number. setList
 * keeps only floors that have goods, and onBindViewHolder checks this again before filling a card.
 * The priceAuth flag is handed unchanged to every goods adapter.
 */
package com.cynolia.android.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.net.response.FloorBean
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.android.ui.search.SearchResultActivity

/**
 * @description: 精选楼层列表适配器，只展示含有商品的楼层
 */
class ChosenHomeAdapter(private val priceAuth: Boolean?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds a filtered copy, so later changes to the caller's list only show after setList runs
     * again.
     */
    private var mList:List<FloorBean>? = null

    private var listener:AdapterClickListener? = null

    fun setList(list: List<FloorBean>? , listener: AdapterClickListener?) {
        list?.let {
            // Floors whose skuList sizes are 2, 0, null and 1 become a list of the first and last
            // floor, so getItemCount returns 2.
            mList = it.filter { it?.skuList?.isNotEmpty() == true }.toMutableList()
        }

        listener?.let {
            this.listener = it
        }

        notifyDataSetChanged()
    }


    class HomeCategoryHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.item_chosen_home_title)
        var twoCate: RecyclerView = itemView.findViewById(R.id.item_chosen_home_two_cate)
        var cateList: RecyclerView = itemView.findViewById(R.id.item_chosen_home_two_cate_list)
        var cardLayout: LinearLayout = itemView.findViewById(R.id.chosen_home_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): HomeCategoryHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chosen_home, parent, false)
        return HomeCategoryHolder(view)
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HomeCategoryHolder) {
            mList?.let {
                // The position indexes the filtered list, not the list the caller passed in.
                val bean = it[position]
                bean?.let { its ->
                    if (its.skuList?.isNotEmpty() == true) {
                        viewHolder.title.text = its.categoryOneName
                        // A new child adapter is made on every bind. With a null categoryTwoList,
                        // the child adapter is cleared.
                        its.categoryTwoList?.let {categoryTwoList->
                            val adapter = ChosenTwoCateAdapter()

                            // The click reads from categoryTwoList by position, which lines up
                            // with the copied list because both hold the same elements in the same
                            // order.
                            adapter.setList(categoryTwoList.toMutableList(), object : AdapterClickListener {
                                override fun itemClick(position: Int) {
                                    // The search is sent with type 1 and the JX flag set to true.
                                    // The category id goes as a String, or null when it is
                                    // missing.
                                    viewHolder.itemView.context.startActivity(Intent(viewHolder.itemView.context, SearchResultActivity::class.java)
                                        .putExtra(IntentConfig.SEARCH_KEYWORDS, categoryTwoList[position]?.categoryName)
                                        .putExtra(IntentConfig.SEARCH_KEY_ID, categoryTwoList[position]?.categoryId?.toString())
                                        .putExtra(IntentConfig.SEARCH_TYPE, 1)
                                        .putExtra(IntentConfig.SEARCH_TYPE_JX, true)
                                    )
                                }
                            })

                            viewHolder.twoCate.adapter = adapter
                        } ?: run {
                            viewHolder.twoCate.adapter = null
                        }

                        its.skuList?.let {categoryList->
                            viewHolder.cardLayout.visibility = View.VISIBLE

                            val adapter = ChosenHomeItemAdapter(priceAuth)

                            // A tap looks up skuNo at the tapped position in this floor's skuList
                            // and passes it as GOODS_ID, which may be null.
                            adapter.setList(categoryList.toMutableList() , object : AdapterClickListener {
                                override fun itemClick(position: Int) {
                                    viewHolder.itemView.context.startActivity(
                                        Intent(viewHolder.itemView.context, GoodsDetailActivity::class.java)
                                            .putExtra(IntentConfig.GOODS_ID, categoryList[position]?.skuNo)
                                    )
                                }
                            })

                            viewHolder.cateList.adapter = adapter
                        }



                    } else {
                        // Only the card is hidden; the title and child adapters keep whatever the
                        // recycled holder last showed.
                        viewHolder.cardLayout.visibility = View.GONE
                    }
                }

            }

        }
    }
}
