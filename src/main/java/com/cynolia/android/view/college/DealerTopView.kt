/*
 * Renders the top block of a college page from a BusinessCollegeData: an auto-playing image banner
 * and a single-row grid of channel icons. update calls setBannerData when banner data exists, then
 * builds a fresh icon adapter over kingKongData and installs it on the RecyclerView. Banner taps
 * are routed by each item's showType either to an EventBus GooseBusinessDetailOpenEvent or to
 * VDJumpUtil. Icon taps open CollegeListActivity with the category id. Both kinds of tap also send
 * a StatMap record under their own StatSpm. Views are looked up with findViewById on each update,
 * so initView must have inflated the layout before update is called.
 */
package com.cynolia.android.view.college

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.eventbus.GooseBusinessDetailOpenEvent
import com.cynolia.android.net.response.BannerData
import com.cynolia.android.net.response.BusinessCollegeData
import com.cynolia.android.net.response.KingKongData1
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.college.CollegeListActivity
import com.cynolia.android.util.BannerGlideImageLoader
import com.cynolia.android.util.ImageUtil
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.view.PointIndicator
import com.cynolia.common.view.VDBaseView
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.Serializable

class DealerTopView(context: Context?, attrs: AttributeSet?) : VDBaseView<BusinessCollegeData>(context, attrs) {

    /**
     * Inflates the layout into this view itself and sizes it full width with wrap-content height
     * for a LinearLayout parent.
     */
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_dealer_piece_top, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Each call rebuilds the icon adapter and registers the banner listener again; a null t, or a
     * null or empty kingKongData, leaves the previous icon grid as it was.
     */
    override fun update(t: BusinessCollegeData?) {
        super.update(t)
        if (null != t && null != t.bannerData) {
            setBannerData(t.bannerData)
        }
        if (null != t) {
            val kingKongData = t.kingKongData
            if (null != kingKongData && kingKongData.size > 0) {
                // Layout id 0 is passed because onCreateDefViewHolder below inflates
                // item_dealer_top_kingkong itself.
                val adapter = object : BaseQuickAdapter<KingKongData1, BaseViewHolder>(
                    0,
                    kingKongData
                ) {
                    override fun convert(helper: BaseViewHolder, item: KingKongData1?) {
                        val imageView: ImageView = helper.getView(R.id.iconIv)
                        helper.setText(R.id.nameTv, item?.channelName)
                        ImageUtil.showImage(context, item?.channelIcon, imageView)

                    }

                    override fun onCreateDefViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): BaseViewHolder {
                        return createBaseViewHolder(
                            LayoutInflater.from(context).inflate(
                                R.layout.item_dealer_top_kingkong,
                                null,
                                false
                            )
                        )
                    }

                }
                adapter.setOnItemClickListener { _, _, position ->
                    val item = kingKongData[position]
                    StatMap.stat(
                        JSONObject().put("iconName", item.channelName)
                            .toString(),
                        spm = StatSpm.businessCollegeIcon
                    )

                    // Copies context into a local so the null check smart-casts it for Intent and
                    // startActivity.
                    val context = context
                    if (null != context) {
                        val intent = Intent(context, CollegeListActivity::class.java)
                        // The cast makes putExtra pick its Serializable overload.
                        intent.putExtra("categoryId", item.categoryId as Serializable?)
                        context.startActivity(intent)
                    }
                }
                val kingKongRc = findViewById<RecyclerView>(R.id.kingKongRc)
                if (null != kingKongRc) {
                    // The span count equals the item count, so all icons sit in one row; for
                    // example, 4 icons give 4 equal columns.
                    kingKongRc.layoutManager = GridLayoutManager(kingKongRc.context, kingKongData.size)
                    kingKongRc.adapter = adapter
                }
            }

        }
    }


    private fun statCollegeCourseClick(courseId: Int?, courseTitle: String?) {
        StatMap.stat(
            JSONObject().put("courseId", courseId).put("courseTitle", courseTitle).toString(),
            spm = StatSpm.collegeListCourse
        )
    }

    private fun setBannerData(bannerList: ArrayList<BannerData>?) {
        val bannerData = ArrayList<String?>()
        if (bannerList != null) {
            for (data in bannerList) {
                // A null entry adds a null link rather than being skipped, so banner page n still
                // matches bannerList[n] in the click listener.
                bannerData.add(data?.imgLink)
            }
        }

        // Keeps the image list non-empty with one blank entry; tapping that page does nothing,
        // because bannerList is null or getOrNull(0) on an empty list returns null.
        if (bannerData.size == 0) bannerData.add("")
        val homeBannerIndicator = findViewById<PointIndicator>(R.id.home_banner_indicator)

        val homeBanner = findViewById<Banner>(R.id.home_banner)
        if (null != homeBanner) {
            //设置图片集合
            homeBanner.setImages(bannerData)
            // 设置图片加载器
            homeBanner.setImageLoader(BannerGlideImageLoader())
            // 设置banner样式 banner内置有样式
            homeBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)

            homeBanner.setOnBannerListener { position ->
                if (bannerList != null) {
                    val item = bannerList.getOrNull(position)
                    if (item != null) {
                        if (item.showType == "450") {
                            // Only this branch is guarded against fast double taps, and the stat
                            // below is still recorded for a tap the guard drops.
                            if (!ClickUtil.isFastDoubleClick()) {
                                EventBus.getDefault().post(
                                    GooseBusinessDetailOpenEvent(item.imgId, item.jumpLink, true)
                                )
                            }
                        } else {
                            VDJumpUtil.jump(
                                homeBanner.context,
                                item.showType?.toInt(),
                                item.jumpLink
                            )
                        }

                        // Recorded after either branch for every tap that resolves to an existing
                        // item.
                        StatMap.stat(
                            JSONObject().put("imgId", item.imgId)
                                .toString(), spm = StatSpm.businessCollegeBanner
                        )
                    }
                }


            }
            homeBannerIndicator?.bindBanner(homeBanner)
            homeBanner.start()


        }
    }


}
