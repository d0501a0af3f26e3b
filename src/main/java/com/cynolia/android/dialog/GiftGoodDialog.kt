/*
 * Shows a gift product's image, name and market price in a dialog pinned to the bottom of the
 * screen. onCreateDialog inflates and binds the view before the AlertDialog exists.
 * onActivityCreated then reshapes the window to full width, content height, a 0.8 dim and bottom
 * gravity. The close button only dismisses. Tapping the product dismisses and opens goods detail
 * by the gift's sku number.
 */
package com.cynolia.android.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.GiftGoodInfo

class GiftGoodDialog(var giftGoodInfo: GiftGoodInfo = GiftGoodInfo(null, null, null, null, null, null, null)) : AppCompatDialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = dialog?.window?.attributes

        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.dimAmount = 0.8f
        lp?.gravity = Gravity.BOTTOM
        // Editing the attributes object alone does not change the window; assigning it back
        // applies the changes.
        dialog?.window?.attributes = lp
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.Dialog_Fullscreen_Bottom)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_gift_layout, null)
        // The click lambdas read the fragment's dialog property only when tapped, which is after
        // onCreateDialog has returned it.
        initView(view)
        builder.setView(view)
        val dialog = builder.create()

        return dialog

    }

    private fun initView(view: View) {
        val negative_button = view.findViewById<TextView>(R.id.negative_button)
        val goodImg = view.findViewById<ImageView>(R.id.goodImg)
        val goodName = view.findViewById<TextView>(R.id.goodName)
        val price = view.findViewById<TextView>(R.id.price)
        val goodLayout= view.findViewById<View>(R.id.goodLayout)
        val context = getContext()
        // Glide is started only while the fragment has a context; otherwise the image stays empty.
        if(context!=null){
            Glide.with(context!!).load(giftGoodInfo.picUrl).into(goodImg)
        }

        goodName.text = giftGoodInfo.skuName
        // With marketPrice "99.00" and priceUnitName "元", the text reads "市场价：99.00元"; a null
        // field shows as the literal "null".
        price.text = "市场价：${giftGoodInfo.marketPrice}${giftGoodInfo.priceUnitName}"
        negative_button.setOnClickListener(){
            dialog!!.dismiss()
        }
        goodLayout?.setOnClickListener {
            dialog!!.dismiss()
            FlutterToNativeRoute.jumpToGoodsDetail(getContext(), giftGoodInfo.skuNo)
        }
    }

}
