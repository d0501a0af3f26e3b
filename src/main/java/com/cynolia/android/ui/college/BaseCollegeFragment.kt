/*
 * Lists courses in pages of COLLEGE_PAGE_SIZE for either a category or a zone. A secondary
 * constructor stores the ids in the arguments bundle, initId reads them back into fields, and
 * initListener connects the list, the refresh layout and the load container, all of which call
 * requestCourses. doLogic starts the first load through the load container. pageNum is the state
 * shared between loads: each request asks for page 1 or pageNum + 1, and only a successful
 * response moves pageNum.
 */
package com.cynolia.android.ui.college

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.eventbus.GooseDetailOpenEvent
import com.cynolia.android.net.request.CollegeListRequest
import com.cynolia.android.net.response.CollegeItem
import com.cynolia.android.net.response.CollegeListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.util.ImageUtil
import com.cynolia.android.view.LoadContainer
import com.cynolia.library.view.BaseLoadContainer
import org.greenrobot.eventbus.EventBus

/**
 * Bundle keys under which the constructors store the zone and column type.
 */
const val ZONE_TITLE = "zone_title"
const val ZONE_ID = "zone_id"
const val COLUMN_TYPE = "column_type"
/**
 * The column type that selects zone listing. It is also sent as the request type, while every
 * other column type sends 0.
 */
const val COLUMN_TYPE_VALUE = 1

/**
 * Page size of the course lists.
 */
private const val COLLEGE_PAGE_SIZE = 20

/**
 * 课程列表: the courses of one category (a tab of the college list), or of one custom column (a
 * zone, when the column type is [COLUMN_TYPE_VALUE]). Pulling down reloads, scrolling to the end
 * loads the next page; a course tapped asks the hosting screen to open it (GooseDetailOpenEvent).
 */
class BaseCollegeFragment() : BaseFragment() {

    /**
     * Filled by initId from the arguments. Null when the constructor got no value for that key.
     */
    private var categoryId: Int? = null
    private var zoneId: Int? = null
    private var columnType: Int? = null
    /**
     * Last page loaded successfully. It starts at 1 and is replaced only in onSuccess, so a failed
     * load-more asks for the same page again.
     */
    private var pageNum = 1

    /** A tab of the college list: the courses of one category. */
    constructor(categoryId: Int?) : this() {
        // Kept in arguments rather than fields, because the framework recreates fragments through
        // the no-argument constructor and restores only the arguments. A null id leaves the key
        // out.
        arguments = Bundle().apply { categoryId?.let { putInt(CATEGORY_ID, it) } }
    }

    /** A custom column: the courses of one zone. */
    constructor(zoneId: Int?, columnType: Int?) : this() {
        arguments = Bundle().apply {
            zoneId?.let { putInt(ZONE_ID, it) }
            columnType?.let { putInt(COLUMN_TYPE, it) }
        }
    }

    private val courseAdapter = object : BaseQuickAdapter<CollegeItem, BaseViewHolder>(R.layout.item_new_course) {
        override fun convert(helper: BaseViewHolder, item: CollegeItem?) {
            // Null rows are left unbound, and a missing title shows as empty text.
            item ?: return
            helper.itemView.findViewById<TextView>(R.id.descriptionTv)?.text = item.courseTitle ?: ""
            helper.itemView.findViewById<ImageView>(R.id.courseIv)?.let {
                ImageUtil.showImage(mContext, item.imgUrl, it)
            }
            helper.itemView.findViewById<ImageView>(R.id.typeIv)?.apply {
                val typeIcon = courseTypeIcon(item.courseType)
                // Visibility is set on every bind because rows are reused: a row that had a badge
                // must lose it when bound to a course type without one.
                visibility = if (typeIcon == null) View.GONE else View.VISIBLE
                typeIcon?.let { setImageResource(it) }
            }
        }
    }

    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_college_list, container, false)
    }

    override fun initId(rootView: View?) {
        arguments?.let {
            // containsKey keeps an absent id as null, since getInt returns 0 for a missing key.
            categoryId = if (it.containsKey(CATEGORY_ID)) it.getInt(CATEGORY_ID) else null
            zoneId = if (it.containsKey(ZONE_ID)) it.getInt(ZONE_ID) else null
            columnType = if (it.containsKey(COLUMN_TYPE)) it.getInt(COLUMN_TYPE) else null
        }
    }

    override fun initListener() {
        // Uses the same newCreateFlag guard as doLogic, so the adapter and listeners are attached
        // only together with the first load.
        if (!newCreateFlag) return
        view?.findViewById<RecyclerView>(R.id.college_list_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = courseAdapter
        }
        courseAdapter.setOnItemClickListener { _, _, position ->
            val course = courseAdapter.getItem(position) ?: return@setOnItemClickListener
            // Only the id and link travel in the event. A position with no item posts nothing.
            EventBus.getDefault().post(GooseDetailOpenEvent(course.courseId, course.courseLink))
        }
        view?.findViewById<SmartRefreshLayout>(R.id.college_list_srl)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestCourses(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestCourses(false)
            }
        })
        view?.findViewById<LoadContainer>(R.id.college_list_lc)?.setOnLoadListener(object :
            BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                // A load request from the load container starts from page 1, like pull-to-refresh.
                requestCourses(true)
            }
        })
    }

    override fun doLogic() {
        // A view kept from before already shows its courses.
        if (!newCreateFlag) return
        view?.findViewById<LoadContainer>(R.id.college_list_lc)?.apply {
            showLoading()
            load()
        }
    }

    /**
     * @param fromFirstPage true to reload from page 1, false for the next page
     */
    private fun requestCourses(fromFirstPage: Boolean) {
        val lc = view?.findViewById<LoadContainer>(R.id.college_list_lc)
        val refresh = view?.findViewById<SmartRefreshLayout>(R.id.college_list_srl)
        // For example, with pageNum 3 a load-more asks for page 4 and a refresh asks for page 1.
        val page = if (fromFirstPage) 1 else pageNum + 1
        // Column type 1 lists a zone's courses; any other lists a category's.
        val requestType = if (columnType == COLUMN_TYPE_VALUE) COLUMN_TYPE_VALUE else 0
        // Both categoryId and zoneId are sent; whichever constructor was used leaves the other one
        // null.
        CollegeListRequest(requestType).requestAsync(
            CollegeListRequest.Param(categoryId, page, COLLEGE_PAGE_SIZE, zoneId),
            object : CallBackWithLC<CollegeListResponse>(lc) {
                override fun onSuccess(response: CollegeListResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    // The page counts as loaded only at this point, so a refresh resets pageNum to
                    // 1 and a load-more moves it on by one.
                    pageNum = page
                    // A missing response, data or list is treated as no courses.
                    val courses = response?.data?.courseList.orEmpty()
                    if (fromFirstPage) {
                        courseAdapter.replaceData(courses)
                        // Only an empty first page shows the empty view; an empty later page just
                        // appends nothing.
                        if (courses.isEmpty()) lc?.showEmpty()
                    } else {
                        courseAdapter.addData(courses)
                    }
                    // isNextPage must be exactly 1 for paging to continue. A value of 0 or a
                    // missing value ends paging, and setNoMoreData(true) then stops
                    // SmartRefreshLayout from loading more until a later response sets it back.
                    val hasNextPage = response?.data?.isNextPage == 1
                    // The finish call must match the gesture that started the request, or that
                    // refresh or load-more indicator stays open.
                    if (fromFirstPage) refresh?.finishRefresh() else refresh?.finishLoadMore()
                    refresh?.setNoMoreData(!hasNextPage)
                }

                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    // A failed next page keeps the list shown; only a failed first page shows the
                    // error view.
                    if (fromFirstPage) {
                        super.onException(exception, content)
                        refresh?.finishRefresh(false)
                    } else {
                        // finishLoadMore(false) marks the load as failed and leaves the loaded
                        // rows and pageNum as they were.
                        refresh?.finishLoadMore(false)
                    }
                }
            })
    }

    /**
     * The badge of a course type: 1 图文, 2 音频, 3 视频, 4 直播, 6 专栏; other types have none.
     */
    private fun courseTypeIcon(courseType: Int?): Int? = when (courseType) {
        1 -> R.mipmap.icon_course_type_image
        2 -> R.mipmap.icon_course_type_audio
        3 -> R.mipmap.icon_course_type_video
        4 -> R.mipmap.icon_course_type_live
        6 -> R.mipmap.icon_course_type_special
        else -> null
    }
}
