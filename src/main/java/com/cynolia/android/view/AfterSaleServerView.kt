/*
 * Shows after-sale service types as a two-column grid, where a tap selects one item. update
 * replaces the adapter's data, and the isSelected flags on the items decide how each cell is
 * drawn. A tap clears isSelected on every item except the tapped one, redraws the whole list, then
 * reports the position to the single registered listener. Selected cells get blue text, a visible
 * marker and a blue border, and the others get black text and a grey border.
 */
package com.cynolia.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.AfterSalesType
import com.cynolia.android.view.divider.GridItemDecoration
import com.cynolia.common.view.VDBaseView

class AfterSaleServerView : VDBaseView<Any> {

  var mAdapter: BaseQuickAdapter<AfterSalesType, BaseViewHolder>? = null
  private var mListener: IOnSelectedPositionListener? = null

  /**
   * Routes the base class's untyped update to the list overload below. A null value leaves the
   * current data in place.
   */
  override fun update(t: Any?) {
    update(t as List<AfterSalesType>?)
  }

  constructor(context: Context?) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context?, attrs: AttributeSet?,
      defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun initView() {
    LayoutInflater.from(context)
        .inflate(R.layout.view_after_sale_server, this)
    mAdapter = object : BaseQuickAdapter<AfterSalesType, BaseViewHolder>(
        R.layout.item_after_sale_type) {
      // A null item leaves the holder's views as they were.
      override fun convert(helper: BaseViewHolder, item: AfterSalesType?) {
        item?.let {
          helper.setVisible(R.id.isSelectedTv, item.isSelected)
          helper.setText(R.id.serverNameTv, item.name)
          if (item.isSelected){
            // Falls back to black only when resources is null.
            helper.setTextColor(R.id.serverNameTv, resources?.getColor(R.color.color_0099ff) ?: Color.BLACK)
          }else{
            helper.setTextColor(R.id.serverNameTv, resources?.getColor(R.color.color_000) ?: Color.BLACK)
          }
          helper.setBackgroundRes(R.id.afterSaleBgRl, if (item.isSelected) R.drawable.bg_0099ff_border_4_radius else R.drawable.bg_ced3d9_stroke_4_radius)
        }
      }
    }

    findViewById<RecyclerView>(R.id.serverRecyclerView)?.run {
        // Two columns, with transparent gaps sized by R.dimen.px_16 in both directions.
        layoutManager = GridLayoutManager(context, 2)
        addItemDecoration(
            GridItemDecoration.Builder(context)
                .setColor(Color.TRANSPARENT)
                .setVerticalSpan(R.dimen.px_16)
                .setHorizontalSpan(R.dimen.px_16)
                .setShowLastLine(false)
                .build()
        )
      adapter = mAdapter
    }

    mAdapter?.run {
      // The selection is written before notifyDataSetChanged so that the redraw shows it, and
      // before the listener so that a listener reading the data sees the new selection.
      setOnItemClickListener { _, _, position ->
        specifyPositionSelected(position)
        notifyDataSetChanged()
        mListener?.onSelectedPosition(position)
      }
    }
  }

  /**
   * Marks only index pos as selected. A pos outside the list clears every item.
   */
  private fun specifyPositionSelected(pos: Int) {
    mAdapter?.data?.forEachIndexed { index, afterSalesType ->
      afterSalesType.isSelected = index == pos
    }
  }

  fun setServerType(serverType: String) {
    findViewById<TextView>(R.id.serverTv)?.text = serverType
  }

  /**
   * The items are the caller's own objects, so taps later write isSelected onto them. The initial
   * selection is whatever isSelected the caller set.
   */
  fun update(t: List<AfterSalesType>?) {
    t?.run {
      mAdapter?.replaceData(this)
    }
  }

  /**
   * Only one listener is kept, and a later call replaces it.
   */
  fun setSelectedPositionListener(listener: IOnSelectedPositionListener) {
    mListener = listener
  }

  interface IOnSelectedPositionListener {
    fun onSelectedPosition(selectedPosition: Int)
  }
}
