/*
 * Binds one course card: title text, cover image, a type badge and a tap handler. update reads
 * every field from the given CourseInfoData and sets each view again, because FeatureCourseView
 * shows these cards as RecyclerView items that are reused for different courses.
 */
package com.cynolia.android.view.college

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.view.ImageRectView
import com.cynolia.android.R
import com.cynolia.android.eventbus.GooseBusinessDetailOpenEvent
import com.cynolia.android.net.response.CourseInfoData
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.util.ImageUtil
import com.cynolia.common.view.VDBaseView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class FreeNewCourseItemView (context: Context?) : VDBaseView<CourseInfoData>(context) {
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_new_course, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * A null t leaves the card as it was, including its previous click listener.
     */
    override fun update(t: CourseInfoData?) {
        super.update(t)
        if(null!=t){
            val descriptionTv: TextView? = findViewById(R.id.descriptionTv)
            descriptionTv?.text = t.courseTitle?:""
            val courseIv: ImageRectView? = findViewById(R.id.courseIv)
            ImageUtil.showImage(context, t.imgUrl, courseIv)
            val itemLl: LinearLayout? = findViewById(R.id.itemLl)
            // The listener captures this t, so rebinding replaces it and a tap always reports the
            // course bound last. It logs a stat with courseId and courseTitle, then posts a
            // GooseBusinessDetailOpenEvent with courseId and courseLink.
            itemLl?.setOnClickListener {
                StatMap.stat(
                    JSONObject().put("courseId", t.courseId).put("courseTitle", t.courseTitle).toString(),
                    spm = StatSpm.businessCollegeCourse
                )
                EventBus.getDefault().post(GooseBusinessDetailOpenEvent(t.courseId, t.courseLink))
            }
            when{
                t.courseType==1->{
                    val typeIv:ImageView? = findViewById(R.id.typeIv)
                    typeIv?.setImageResource(R.mipmap.icon_course_type_image)
                }
                t.courseType==2->{
                    val typeIv:ImageView? = findViewById(R.id.typeIv)
                    typeIv?.setImageResource(R.mipmap.icon_course_type_audio)
                }
                t.courseType==3->{
                    val typeIv:ImageView? = findViewById(R.id.typeIv)
                    typeIv?.setImageResource(R.mipmap.icon_course_type_video)
                }
                t.courseType==4->{
                    val typeIv:ImageView? = findViewById(R.id.typeIv)
                    typeIv?.setImageResource(R.mipmap.icon_course_type_live)
                }
                t.courseType==6->{
                    val typeIv:ImageView? = findViewById(R.id.typeIv)
                    typeIv?.setImageResource(R.mipmap.icon_course_type_special)
                }
                else->{
                    val typeIv:ImageView? = findViewById(R.id.typeIv)
                    // Clearing the drawable stops a reused card from keeping the badge of the
                    // course it showed before.
                    typeIv?.setImageDrawable(null)
                }
            }
        }
    }
}
