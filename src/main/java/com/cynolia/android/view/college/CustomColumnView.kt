/*
 * Fills a course-zone card from a ThreePrefecture: the zone title, then the first entry of its
 * course list with its picture, title, date text, view count, summary and course-type icon.
 * initView inflates the card with full-width, wrap-height params, and update binds the data and
 * wires two click targets. Tapping the enter button opens CustomColumnActivity for the zone.
 * Tapping the card body records a stat event and then posts a GooseBusinessDetailOpenEvent for the
 * course over EventBus. When the course list is null or empty, only the title is updated and the
 * other views keep their earlier content.
 */
package com.cynolia.android.view.college

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.view.ImageRectView
import com.cynolia.android.R
import com.cynolia.android.eventbus.GooseBusinessDetailOpenEvent
import com.cynolia.android.net.response.ThreePrefecture
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.college.CustomColumnActivity
import com.cynolia.android.util.ImageUtil
import com.cynolia.common.view.VDBaseView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CustomColumnView(context: Context) :
    VDBaseView<ThreePrefecture>(context) {
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_dealer_custom_column, this)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun update(t: ThreePrefecture?) {
        super.update(t)
        // A null t leaves every view as it was.
        if (t != null) {
            // Null text fields are shown as empty text instead of the word "null".
            findViewById<TextView>(R.id.columnTitle)?.text = if (t.zoneTitle == null) "" else t.zoneTitle
            t.courseList?.let { list ->
                val firstData = if (list.isNotEmpty()) list[0] else null
                // Only the first course is bound, and any further entries in the list are not
                // read.
                firstData?.let { data ->
                    ImageUtil.showImage(
                        context,
                        data.imgUrl, findViewById<ImageRectView>(R.id.columnIv)
                    )
                    findViewById<TextView>(R.id.courseTitleTv)?.text =
                        if (data.courseTitle == null) "" else data.courseTitle
                    findViewById<TextView>(R.id.dateTv)?.text =
                        if (data.publishTime == null) "" else data.days
                    // Counts above 10000 are shown in units of ten thousand with one decimal:
                    // 12345 becomes 1.2345 and shows "浏览 1.2w". A count of exactly 10000 or less
                    // shows the raw number, and a null count shows "浏览 0".
                    data.visitNumber?.let { number ->
                        if (number > 10000) {
                            findViewById<TextView>(R.id.learnCountTv)?.text =
                                String.format("%.1f", 1f * number / 10000).let {
                                    "浏览 ${it}w"
                                }
                        } else {
                            findViewById<TextView>(R.id.learnCountTv)?.text = "浏览 ${data.visitNumber?:0}"
                        }
                    } ?: run {
                        findViewById<TextView>(R.id.learnCountTv)?.text = "浏览 ${data.visitNumber?:0}"
                    }
                    findViewById<TextView>(R.id.courseSubTitleTv)?.text =
                        if (data.summary == null) "" else data.summary
                    // The enter button is made visible only for zoneType 2. For any other type its
                    // visibility stays as the layout or an earlier bind left it.
                    t.zoneType?.let { zoneType ->
                        if (zoneType == 2) {
                            findViewById<TextView>(R.id.enterTv)?.visibility = View.VISIBLE
                        }
                    }
                    // The intent carries column_type 1 together with the zone's id and title taken
                    // from t, the data bound at the time of this update.
                    findViewById<TextView>(R.id.enterTv)?.setOnClickListener {
                        context?.let { con ->
                            val intent = Intent(context, CustomColumnActivity::class.java)
                            intent.putExtra("column_type", 1)
                            intent.putExtra("zone_id", t.zoneId)
                            intent.putExtra("zone_title", t.zoneTitle)
                            con.startActivity(intent)
                        }
                    }
                    findViewById<LinearLayout>(R.id.itemCustomColumnLl)?.setOnClickListener {
                        // The stat payload is a JSON string holding courseId and courseTitle, sent
                        // under the businessCollegeCourse spm before the open event is posted.
                        StatMap.stat(
                            JSONObject()
                                .put("courseId", data.courseId)
                                .put("courseTitle", data.courseTitle).toString(),
                            spm = StatSpm.businessCollegeCourse
                        )
                        // The event carries only the course id and link, so whatever receives it
                        // decides how the course detail opens.
                        EventBus.getDefault().post(
                            GooseBusinessDetailOpenEvent(
                                data.courseId,
                                data.courseLink
                            )
                        )
                    }
                    // The type icon follows courseType: 1 image, 2 audio, 3 video, 4 live, 6
                    // special. Any other value clears the icon.
                    when (data.courseType) {
                        1 -> {
                            findViewById<ImageView>(R.id.typeIv)?.setImageResource(R.mipmap.icon_course_type_image)
                        }
                        2 -> {
                            findViewById<ImageView>(R.id.typeIv)?.setImageResource(R.mipmap.icon_course_type_audio)
                        }
                        3 -> {
                            findViewById<ImageView>(R.id.typeIv)?.setImageResource(R.mipmap.icon_course_type_video)
                        }
                        4 -> {
                            findViewById<ImageView>(R.id.typeIv)?.setImageResource(R.mipmap.icon_course_type_live)
                        }
                        6 -> {
                            findViewById<ImageView>(R.id.typeIv)?.setImageResource(R.mipmap.icon_course_type_special)
                        }
                        else -> findViewById<ImageView>(R.id.typeIv)?.setImageDrawable(null)
                    }
                }
            }
        }
    }
}
