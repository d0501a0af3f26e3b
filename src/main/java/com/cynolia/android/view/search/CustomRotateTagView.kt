/*
 * Rotates service tags through a ViewFlipper, with one inflated row per tag. initView inflates the
 * layout and starts an asynchronous request for all service tags, and its callback appends them to
 * mServiceTags and rebuilds the flipper. updateServiceTag replaces the list with a caller's tags
 * and sets mTagsReplaced, so a request that answers later is ignored instead of overwriting them.
 * stopSwitchServiceTag only halts rotation and leaves the children in place.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.cynolia.android.R
import com.cynolia.android.net.request.ServiceTagsRequest
import com.cynolia.android.net.response.AllServiceTagsResponse
import com.cynolia.android.net.response.ServiceTags
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.common.view.VDBaseView

class CustomRotateTagView: VDBaseView<String> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Both loading paths write here: the request callback appends, and updateServiceTag clears
     * before adding.
     */
    var mServiceTags: ArrayList<RotateTag> = arrayListOf()

    /**
     * Once true, it stays true for the life of the view, so no later network answer can replace
     * the caller's tags.
     */
    private var mTagsReplaced = false

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.custom_rotate_tag_view, this)
        this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The request starts as soon as the view is built, so its answer can arrive before or
        // after updateServiceTag.
        getAllServiceTags()
    }

    private fun getAllServiceTags() {
        val request = ServiceTagsRequest()
        request.requestAsync(
            Any(),
            object : BaseCallback<AllServiceTagsResponse>() {
                override fun onSuccess(
                    response: AllServiceTagsResponse?,
                    userCore: UserCore?
                ) {
                    // The network result is dropped whenever updateServiceTag has already run.
                    if (mTagsReplaced) return
                    response?.data?.let {
                        for (serviceTags: ServiceTags in it) {
                            // A tag whose serviceTagName is null is shown with an empty title.
                            mServiceTags.add(
                                RotateTag(
                                    serviceTags.serviceTagName ?: "",
                                    serviceTags.resId,
                                    serviceTags.serviceTagContent
                                )
                            )
                        }
                    }

                    // Only the flipper's children are cleared; mServiceTags is appended to, not
                    // reset, before the rows are rebuilt from it.
                    findViewById<ViewFlipper>(R.id.tagViewFlipper).removeAllViews()

                    //添加自定义view
                    for (tag: RotateTag in mServiceTags) {
                        // Inflating with a null root drops the root layout params declared in the
                        // item layout.
                        val tagView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_tag, null)
                        // tagResId is passed to getString, so each tag's resId must name a string
                        // resource, otherwise Resources.NotFoundException is thrown.
                        tagView.findViewById<TextView>(R.id.tagIconTv).text = mContext.getString(tag.tagResId)
                        tagView.findViewById<TextView>(R.id.tagTitleTv).text = tag.tagTitle
                        tagView.findViewById<TextView>(R.id.tagContentTv).text = tag.tagContent

                        findViewById<ViewFlipper>(R.id.tagViewFlipper).addView(tagView)

                        // The interval is fixed at 3000 ms here and flipping starts on each pass
                        // of the loop, even when there is only one tag.
                        findViewById<ViewFlipper>(R.id.tagViewFlipper).flipInterval = 3000
                        val aViewFlipper = findViewById<ViewFlipper>(R.id.tagViewFlipper)
                        aViewFlipper?.startFlipping()
                    }
                }

            }
        )
    }

    /**
     * Shows these tags (a goods' own service tags) in place of the ones loaded so far, each for carouselTime
     * seconds, 3 s when it is not given.
     */
    fun updateServiceTag(serviceTags: List<ServiceTags>?, carouselTime: Int?) {
        // This is set before anything else, so a network answer that arrives afterwards is skipped
        // even if the flipper lookup below returns early.
        mTagsReplaced = true
        mServiceTags.clear()
        serviceTags?.forEach {
            mServiceTags.add(RotateTag(it.serviceTagName ?: "", it.resId, it.serviceTagContent))
        }
        // If the flipper is missing, the list has still been replaced but nothing is redrawn.
        val flipper = findViewById<ViewFlipper>(R.id.tagViewFlipper) ?: return
        // Rotation is stopped first and restarted below only when there are at least two tags, so
        // a single tag stays still and an empty list leaves the flipper stopped and empty.
        flipper.stopFlipping()
        flipper.removeAllViews()
        for (tag in mServiceTags) {
            val tagView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_tag, null)
            tagView.findViewById<TextView>(R.id.tagIconTv).text = mContext.getString(tag.tagResId)
            tagView.findViewById<TextView>(R.id.tagTitleTv).text = tag.tagTitle
            tagView.findViewById<TextView>(R.id.tagContentTv).text = tag.tagContent
            flipper.addView(tagView)
        }
        // For example, carouselTime 5 gives 5000 ms, while null, 0 or -2 fall back to 3 and give
        // 3000 ms.
        flipper.flipInterval = (carouselTime?.takeIf { it > 0 } ?: 3) * 1000
        if (mServiceTags.size > 1) flipper.startFlipping()
    }

    /** Stops the tags from turning over (the screen is going away). */
    fun stopSwitchServiceTag() {
        findViewById<ViewFlipper>(R.id.tagViewFlipper)?.stopFlipping()
    }

    /**
     * tagResId is a string resource id whose text fills the icon TextView; the title and content
     * are shown as given.
     */
    data class RotateTag(
        var tagTitle: String,
        var tagResId: Int,
        var tagContent: String,
    )
}
