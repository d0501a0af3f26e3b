/*
 * Shows service tags as a rotating list. On inflation it requests all tags asynchronously and
 * copies each response entry into mServiceTags. It then rebuilds a ViewFlipper with one inflated
 * row per tag, flipping every three seconds. The view fetches its own data, so callers only need
 * to place it in a layout.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.ViewFlipper
import com.cynolia.android.R
import com.cynolia.android.net.request.ServiceTagsRequest
import com.cynolia.android.net.response.AllServiceTagsResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.common.view.VDBaseView

/**
 * 服务标签滚动组件，数据来自接口，由组件自己维护
 */
class CustomRotateTagView : VDBaseView<String> {

    /**
     * tagResId is read as a string resource for the icon text, so it must name a string.
     */
    data class RotateTag(var tagTitle: String, var tagResId: Int, var tagContent: String)

    /**
     * Only ever appended to, so tags from each response are added after the entries already held.
     */
    var mServiceTags = arrayListOf<RotateTag>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        mContext,
        attrs,
        defStyleAttr
    )

    /**
     * Inflates into this view before the request, so the flipper exists when the callback looks it
     * up.
     */
    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.custom_rotate_tag_view, this)
        getAllServiceTags()
    }

    private fun getAllServiceTags() {
        val serviceTagsRequest = ServiceTagsRequest()
        serviceTagsRequest.requestAsync(Any(), object : BaseCallback<AllServiceTagsResponse>() {
            override fun onSuccess(serviceTagsResponse: AllServiceTagsResponse?, userCore: UserCore?) {
                serviceTagsResponse?.data?.let {

                    for( tags in it ){
                        mServiceTags.add(
                                RotateTag(
                                        tags.serviceTagName!!,
                                        tags.resId,
                                        tags.serviceTagContent)
                        )
                    }
                }

                // Runs even when the response or its data is null; in that case the flipper is
                // rebuilt from the entries already held.
                findViewById<ViewFlipper>(R.id.tagViewFlipper).removeAllViews() // 先清空已有的视图
                // Add All Data
                for (item in mServiceTags) {
                    val mView =
                            LayoutInflater.from(mContext).inflate(R.layout.item_custom_tag, null)

                    val mIconTv = mView.findViewById<TextView>(R.id.tagIconTv)
                    mIconTv.text = mContext.getString(item.tagResId)

                    val mTitleTV = mView.findViewById<TextView>(R.id.tagTitleTv)
                    mTitleTV.text = item.tagTitle

                    val mTagContentTv = mView.findViewById<TextView>(R.id.tagContentTv)
                    mTagContentTv.text = item.tagContent

                    findViewById<ViewFlipper>(R.id.tagViewFlipper).addView(mView)

                    // Waits 3000 ms between flips. This is set inside the loop, so an empty list
                    // leaves the flipper stopped.
                    findViewById<ViewFlipper>(R.id.tagViewFlipper).flipInterval = 3000
                    findViewById<ViewFlipper>(R.id.tagViewFlipper)?.startFlipping()
                }
            }
        })
    }
}
