/*
 * Renders one customer row: the constructor inflates the row layout into this LinearLayout at full
 * width, and update shows whether the row is chosen by toggling a check icon, the name colour and
 * the name weight.
 */
package com.cynolia.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.net.response.TraderDataList

class CustomersView(context: Context) : LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_customers, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
    }

    fun update(item: TraderDataList?) {
        findViewById<TextView>(R.id.customerNameTV)?.text = item?.traderName
        // A null item or a null isSelected both fall to the unselected branch. The name text is
        // set first, so a null item leaves the name empty.
        if (item?.isSelected!=null && item.isSelected!!) {
            findViewById<ImageView>(R.id.customerSelectedIV)?.visibility = VISIBLE
            findViewById<TextView>(R.id.customerNameTV)?.setTextColor(context?.resources?.getColor(R.color.color_0099ff)?:Color.BLACK)
            findViewById<TextView>(R.id.customerNameTV)?.typeface = Typeface.DEFAULT_BOLD
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the name does not shift
            // between the two states.
            findViewById<ImageView>(R.id.customerSelectedIV)?.visibility = INVISIBLE
            findViewById<TextView>(R.id.customerNameTV)?.setTextColor(context?.resources?.getColor(R.color.color_000)?:Color.BLACK)
            findViewById<TextView>(R.id.customerNameTV)?.typeface = Typeface.DEFAULT
        }
    }
}
