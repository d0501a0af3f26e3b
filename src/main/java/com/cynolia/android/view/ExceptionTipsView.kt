/*
 * Shows download status tips in a ViewFlipper. setExceptionStatus turns a numeric status into one
 * or two message strings held in exceptionTipsList. setData then rebuilds the flipper's children
 * from that list and rotates them automatically only when there is more than one. The list is
 * created in initView, so tips can only be filled after it has run.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.ViewFlipper
import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView

/**
 * 提示异常文本view
 */

class ExceptionTipsView : VDBaseView<String> {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var exceptionTipsList: ArrayList<String>? = null
    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_exception_tips, this)
        exceptionTipsList = ArrayList()
    }

    /** 设置失败类型： 1 正在下载
     * 2 下载断网
     * 3 下载失败
     */
    fun setExceptionStatus(status:Int) {
        // Clearing first means each call replaces the previous tips. A status other than 1, 2 or 3
        // leaves the list empty, and setData then shows nothing.
        exceptionTipsList?.clear()
        when(status){
            1 -> {
                exceptionTipsList?.add("下载中，请保持网络畅通")
                exceptionTipsList?.add("为避免重新下载,请勿关闭本应用，您可以查看其它商品")
            }
            2 -> {
                exceptionTipsList?.add("网络中断，请检查您的网络状态")
            }
            3 -> {
                exceptionTipsList?.add("下载失败，请稍后再试")
            }
        }
        setData()
    }
    /**
     * 根据数据设置数据源
     */
    private fun setData(){
        // Old children are removed before new ones are added, so repeated calls do not stack
        // messages.
        findViewById<ViewFlipper>(R.id.exceptionTipsFlipper).removeAllViews()
        exceptionTipsList?.let {data->
            for (item in data){
                val textView = LayoutInflater.from(mContext).inflate(R.layout.item_exception_tips,null)
                textView.findViewById<TextView>(R.id.exceptionTipTv).text = item
                findViewById<ViewFlipper>(R.id.exceptionTipsFlipper).addView(textView)
            }
            // 当数量大于1条时才进行定时轮播切换
            if (data.size > 1) {
                // Status 1 gives two messages, which alternate every 3000 ms. Statuses 2 and 3
                // give one message, so flipping is stopped.
                findViewById<ViewFlipper>(R.id.exceptionTipsFlipper).flipInterval = 3000
                findViewById<ViewFlipper>(R.id.exceptionTipsFlipper)?.startFlipping()
            } else {
                findViewById<ViewFlipper>(R.id.exceptionTipsFlipper)?.stopFlipping()
            }
        }

    }
}
