/*
 * Binds each DownLoadInfo to an item_my_download row, showing progress and an error tip for
 * downloads that are not yet finished, and a sendToWxTv share action for finished ones. Two
 * adapter-wide fields drive every bind: mIsInEditMode swaps the progress and share areas for a
 * checkbox, and netErrorTip picks the error tip status. setNetError and setAllChecked change that
 * state and then rebind all rows. Each item's mIsChecked holds the checkbox state, which
 * getDeletedItemList and isAllItemsChecked read back for batch actions.
 */
package com.cynolia.android.ui.goods.download

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.util.ShareLocalFileToWxUtil
import com.cynolia.android.util.Util
import com.cynolia.android.view.ExceptionTipsView
import com.cynolia.net.download.content.DownLoadInfo

import java.io.File

class MyDownloadAdapter : BaseQuickAdapter<DownLoadInfo,BaseViewHolder>(R.layout.item_my_download) {

    /**
     * Holds the last value passed to setNetError and is null until then; convert treats null like
     * any value other than the NETWORK_NO string.
     */
    private var netErrorTip:String ?= null

    /**
     * Read on every bind, so a change only shows on rows that are rebound, for example after
     * notifyDataSetChanged.
     */
    var mIsInEditMode = false    //是否为编辑模式

    override fun convert(helper: BaseViewHolder, item: DownLoadInfo) {
        val progressBar =helper.getView<ProgressBar>(com.valvoza.shop.webcore.R.id.progressBar)
        val goodNameTv = helper.itemView?.findViewById<TextView>(R.id.goodNameTv)
        // Raw byte counts are used as max and progress, with no scaling.
        progressBar?.max = item.mTotalbytes.toInt()
        progressBar?.progress = item.mDownloadedbytes.toInt()
        goodNameTv?.text = item.mGoodName
        helper.itemView.findViewById<TextView>(R.id.fileSizeTv).text = item.mFileSizeDes
        // The file is resolved at click time as mFilename inside mSavepath of the item bound to
        // this row.
        helper.setOnClickListener(R.id.sendToWxTv) {
            val pdf = File(item.mSavepath, item.mFilename)
            ShareLocalFileToWxUtil.shareToWx(mContext, pdf)
        }
        // Only SUCCESS counts as finished; every other status gets the progress-and-error layout.
        if (item.mStatus == DownLoadInfo.Status.SUCCESS) {
            helper.itemView?.findViewById<ExceptionTipsView>(R.id.exceptionV)?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            helper.itemView?.findViewById<TextView>(R.id.downloadPercentageTv)?.visibility = View.GONE
            helper.itemView?.findViewById<TextView>(R.id.sendToWxTv)?.visibility = View.VISIBLE
            // For finished rows, spaceV shows only in edit mode; unfinished rows always show it.
            helper.itemView?.findViewById<View>(R.id.spaceV)?.visibility = if (mIsInEditMode) View.VISIBLE else View.GONE
        }else{
            helper.itemView?.findViewById<ExceptionTipsView>(R.id.exceptionV)?.visibility = View.VISIBLE
            // Status 2 is used when the last network tip equals the string form of NETWORK_NO, and
            // status 1 otherwise.
            if (netErrorTip == NetworkUtils.NetworkType.NETWORK_NO.toString()){
                helper.itemView?.findViewById<ExceptionTipsView>(R.id.exceptionV)?.setExceptionStatus(2)
            }else{
                helper.itemView?.findViewById<ExceptionTipsView>(R.id.exceptionV)?.setExceptionStatus(1)
            }
            // Overrides the VISIBLE set above, so in edit mode the tip stays hidden even on
            // unfinished rows.
            helper.itemView?.findViewById<ExceptionTipsView>(R.id.exceptionV)?.visibility = if (mIsInEditMode) View.GONE else View.VISIBLE
            // Integer percent, truncated. For example, 512 of 2048 bytes gives 51200/2048 = 25. A
            // zero total shows 0% instead of dividing by zero.
            val p = if (item.mTotalbytes != 0L) item.mDownloadedbytes*100/item.mTotalbytes else 0
            helper.itemView?.findViewById<TextView>(R.id.downloadPercentageTv)?.text = "${p}%"
            progressBar?.visibility = View.VISIBLE
            helper.itemView?.findViewById<TextView>(R.id.downloadPercentageTv)?.visibility = View.VISIBLE
            helper.itemView?.findViewById<TextView>(R.id.sendToWxTv)?.visibility = View.GONE
            helper.itemView?.findViewById<View>(R.id.spaceV)?.visibility = View.VISIBLE
        }
        // Runs after the status branch, so in edit mode the progress and share containers are
        // hidden whatever the branch set on their children.
        setEditMode(helper)
        helper.itemView?.findViewById<AppCompatCheckBox>(R.id.cartCk)?.isChecked = item.mIsChecked
        helper.itemView?.findViewById<AppCompatCheckBox>(R.id.cartCk)?.visibility = if (mIsInEditMode) View.VISIBLE else View.GONE
        if (item.suffixIsPDF()){
            helper.itemView?.findViewById<ImageView>(R.id.typeIv)?.setImageResource(R.drawable.ic_affix_pdf)
        }else{
            helper.itemView?.findViewById<ImageView>(R.id.typeIv)?.setImageResource(R.drawable.ic_affix_photo)
        }
        helper.itemView?.findViewById<TextView>(R.id.dateTv)?.text = Util.getDateStr(item.mCreatedtime)
        // Taps on cartCk reach the host through the adapter's child-click callback.
        helper.addOnClickListener(R.id.cartCk)
    }

    public fun setNetError(netErrorTip:String){
        this.netErrorTip = netErrorTip
        notifyDataSetChanged()
    }

    /**
     * 设置可编辑模式
     * */
    private fun setEditMode(helper: BaseViewHolder?) {
        helper?.itemView?.findViewById<LinearLayout>(R.id.progressLl)?.visibility = if (mIsInEditMode) View.GONE else View.VISIBLE
        helper?.itemView?.findViewById<LinearLayout>(R.id.sendToWxLl)?.visibility = if (mIsInEditMode) View.GONE else View.VISIBLE
    }

    /**
     * Collects the mKey of each checked item in list order. Keys can be null, and the result is
     * empty when nothing is checked.
     */
    fun getDeletedItemList(): ArrayList<String?> {
        val deletedItemList = ArrayList<String?>()
        val list = data
        for (downloadInfo in list.orEmpty()) {
            if (downloadInfo != null && downloadInfo.mIsChecked) {
                deletedItemList.add(downloadInfo.mKey)
            }
        }
        return deletedItemList
    }

    /**
     * True only when every item is checked; an empty list also returns true, because a count of 0
     * equals its size.
     */
    fun isAllItemsChecked(): Boolean {
        val list = data ?: return false
        val count = list.count { dl ->
            dl?.mIsChecked == true
        }
        return count == list.size
    }

    /**
     * Writes mIsChecked on every item, then rebinds so each checkbox shows the new value.
     */
    fun setAllChecked(isAllChecked: Boolean) {
        for (datum in data.orEmpty()) {
            datum?.mIsChecked = isAllChecked
        }
        notifyDataSetChanged()
    }

}
