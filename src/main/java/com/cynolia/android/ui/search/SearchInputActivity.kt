/*
 * Hosts the search input page: a text box with a delayed suggestion list, plus hot keywords,
 * discovery words, a ranking list and local history, all loaded once from doLogic. Each text
 * change cancels the pending Timer and schedules a MatchKeywordTimerTask 200 ms later. That task
 * calls getMatchKeywords, which records its key in latestMatchKey so that replies for older keys
 * are dropped, then highlights the suggestions and shows them. Taps on suggestions, chips, history
 * entries and the keyboard action lead to goSearch, a brand room or a web page. goSearch opens the
 * result page, hides the keyboard and finishes this page 300 ms later through the fading finish
 * override.
 */
package com.cynolia.android.ui.search

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.BorderTextButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.db.greendao.gen.SearchHistoryEntityDao
import com.cynolia.android.net.request.MatchKeywordsRequest
import com.cynolia.android.net.request.RankingListRequest
import com.cynolia.android.net.request.RecommendAndSpecialKeywordsRequest
import com.cynolia.android.net.response.RankingRecommendResponse
import com.cynolia.android.net.response.SearchRecommendAndSpecialResponse
import com.cynolia.android.net.response.ThinkData
import com.cynolia.android.net.response.ThinkListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.SearchSpanUtil
import com.cynolia.android.view.search.RankingListView

import java.util.ArrayList
import java.util.Timer

import org.json.JSONObject

class SearchInputActivity : BaseActivity() {

    /**
     * Match types carried in ThinkData.type; goSearch forwards category and brand as 1 and 2, but
     * sends keyword searches to the result page as search_type 0 rather than 3.
     */
    companion object {
        //1.类别  2.品牌  3.通用
        private const val MATCH_TYPE_CATE: Int = 1
        private const val MATCH_TYPE_BRAND: Int = 2
        private const val MATCH_TYPE_KEYWORD: Int = 3
    }

    /**
     * 默认关键词，当点击没有符合的搜索内容，将会搜索这个
     */
    private var defaultKey: String? = null
    /**
     * 默认关键词是否作为输入框提示显示
     */
    private var recommendHint: Boolean = false
    /**
     * 延时匹配
     */
    private var timer: Timer? = Timer()
    /**
     * 匹配列表缓存
     */
    private var matchList: ArrayList<ThinkData>? = null
    /**
     * 最近一次联想请求的关键词
     */
    @Volatile
    private var latestMatchKey: String? = null

    /**
     * Adapter for the suggestion list. Each row shows the highlighted spanWord and a type label,
     * and adds a nested horizontal list of related words when the suggestion has any.
     */
    private val matchAdapter: BaseQuickAdapter<ThinkData, BaseViewHolder> =
        object: BaseQuickAdapter<ThinkData, BaseViewHolder>(R.layout.item_search_match) {
            override fun convert(helper: BaseViewHolder, item: ThinkData?) {
                if(item == null) return
                helper.itemView.findViewById<TextView>(R.id.tv_match_name)?.text = item.spanWord
                // A brand showroom takes precedence over the type label; a keyword suggestion
                // (type 3) without a showroom gets an empty label.
                helper.itemView.findViewById<TextView>(R.id.tv_match_type)?.text = if(item.hasBrandShowroom == true) "进入品牌展厅" else when(item.type){
                    MATCH_TYPE_CATE -> "分类"
                    MATCH_TYPE_BRAND -> "品牌"
                    else -> ""
                }

                helper.itemView.findViewById<LinearLayout>(R.id.layout_search_match)?.setOnClickListener {
                    // Showroom suggestions open BrandRoomActivity with the brand type whatever
                    // item.type is; all others go through goSearch with their own type and id and
                    // isInput true.
                    if (item.hasBrandShowroom == true){
                        val intent = Intent(baseContext,BrandRoomActivity::class.java)
                        intent.putExtra("search_keywords",item.suggestWord)
                        intent.putExtra("search_key_id",item.typeId)
                        intent.putExtra("search_type", MATCH_TYPE_BRAND)
                        startActivity(intent)
                    }else{
                        goSearch(item.suggestWord,item.type,item.typeId,true)
                    }

                }

                val mRelatedList =item.relatedSearchList

                val recyclerView = helper.itemView.findViewById<RecyclerView>(R.id.recyclerView)

                // Rows are recycled, so visibility is set in both branches; otherwise a reused row
                // could keep showing the related words of an earlier suggestion.
                if(mRelatedList.isNullOrEmpty()){
                    recyclerView?.visibility = View.GONE
                }else{
                    recyclerView?.visibility = View.VISIBLE
                    recyclerView?.apply {
                        // A new layout manager and adapter are attached on every bind, so the
                        // nested row always belongs to the item being bound.
                        layoutManager=LinearLayoutManager(this@SearchInputActivity,LinearLayoutManager.HORIZONTAL,false)
                        adapter=RelatedItemAdapter(this@SearchInputActivity,item,mRelatedList)
                    }
                }
            }
        }

    override fun loadView() {
        setContentView(R.layout.activity_search_input)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_cancel_search)?.setOnClickListener(this)
        findViewById<TextView>(R.id.icon_history_delete)?.setOnClickListener(this)
        findViewById<TextView>(R.id.icon_search_input_clear)?.setOnClickListener(this)
        findViewById<RecyclerView>(R.id.list_match_keyword)?.apply {
            adapter = this@SearchInputActivity.matchAdapter
        }
        findViewById<EditText>(R.id.input_search)?.apply {
            // Emoji are filtered out and the text is capped at 20 characters, which also bounds
            // the key sent for matching.
            filters = arrayOf(StringUtil.emojiFilter, InputFilter.LengthFilter(20))
        }

        findViewById<EditText>(R.id.input_search)?.apply {
            addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    s?.run {
                        this.toString().let {
                            // There are three cases. Empty text hides the clear icon and the
                            // suggestions. Whitespace-only text keeps the clear icon but hides and
                            // empties the suggestions. Anything else shows the list and restarts
                            // the delay.
                            if(it.isNotEmpty()){
                                this@SearchInputActivity.findViewById<TextView>(R.id.icon_search_input_clear)?.visibility = View.VISIBLE
                                //输入不为空
                                if(StringUtil.trim(it).isNotEmpty()) {
                                    this@SearchInputActivity.findViewById<RecyclerView>(R.id.list_match_keyword)?.visibility = View.VISIBLE
                                    // A cancelled Timer cannot schedule again, so each change
                                    // replaces it. If "a" and then "b" are typed within 200 ms,
                                    // the "a" task is dropped and only "ab" is requested; the raw
                                    // text is passed and the task trims it.
                                    timer?.cancel()
                                    timer = Timer()
                                    timer?.schedule(MatchKeywordTimerTask(this@SearchInputActivity,it), 200)
                                } else {
                                    this@SearchInputActivity.findViewById<RecyclerView>(R.id.list_match_keyword)?.visibility = View.GONE
                                    // Emptying the adapter keeps suggestions from an earlier
                                    // request out of the list when it is shown again.
                                    matchAdapter.replaceData(ArrayList())
                                }
                            } else {
                                //输入为空
                                this@SearchInputActivity.findViewById<TextView>(R.id.icon_search_input_clear)?.visibility = View.GONE
                                this@SearchInputActivity.findViewById<RecyclerView>(R.id.list_match_keyword)?.visibility = View.GONE
                                matchAdapter.replaceData(ArrayList())
                            }
                        }
                    }
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }

        //键盘观察
        findViewById<EditText>(R.id.input_search)?.setOnEditorActionListener { _, actionId, event ->
            if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
            // Reached for IME actions, where event is null, and for key-down events; the check
            // above swallows the ACTION_UP of a hardware Enter key, so one press searches once.
            goSearch(findViewById<EditText>(R.id.input_search)?.text.toString().trim(),isInput = true)
            return@setOnEditorActionListener true
        }
    }

    /**
     * Any finger-down anywhere hides the keyboard, and the event still goes on to super, so the
     * touched view gets its tap as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(ev?.action == MotionEvent.ACTION_DOWN)
            KeyboardUtils.hideSoftInput(this)
        return super.dispatchTouchEvent(ev)
    }

    private fun setStatusBarHeight() {
        val sdkVersion = Build.VERSION.SDK_INT
        // Sizes the status-bar spacer view to the real status bar height on Lollipop and later; on
        // older versions it shrinks to 1 pixel.
        findViewById<View>(R.id.statusBar)?.layoutParams?.apply {
            when {
                sdkVersion >= Build.VERSION_CODES.LOLLIPOP -> {
                    height = BarUtils.getStatusBarHeight()
                }
                else -> {
                    height=1
                }
            }
        }
    }

    override fun doLogic() {
        setStatusBarHeight()

        intent?.apply {
            // The caller can pass the default keyword as real text, or with
            // search_keywords_is_hint only as a hint; goSearch searches that hint when the box is
            // left empty.
            defaultKey = getStringExtra("search_keywords")
            recommendHint = getBooleanExtra("search_keywords_is_hint", false)

            findViewById<EditText>(R.id.input_search)?.run {
                if (recommendHint) hint = defaultKey ?: ""
                else setText(defaultKey ?: "")
                // Puts the cursor after any prefilled text and opens the keyboard on the box.
                setSelection(text.length)
                requestFocus()
                KeyboardUtils.showSoftInput(this)
            }
        }

        // The three loaders are independent: two network requests and one local database query,
        // each revealing its own section only when it has data.
        getRecommendKeywords()
        getRankingListData()
        obtainLocalSearchHistory()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun finish() {
        super.finish()
        // Every close of this page goes through here and gets the fade transition: cancel, back,
        // and the delayed finish after a search, including the one posted from RelatedItemAdapter.
        overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out)
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.tv_cancel_search ->{
                finish()
            }
            R.id.icon_history_delete -> {
                // History is deleted only once the shrink animation has ended.
                startHistoryLayoutScaleToDismiss()
            }
            R.id.icon_search_input_clear -> {
                findViewById<EditText>(R.id.input_search)?.run {
                    // Clearing the text fires the TextWatcher with empty input, which hides the
                    // clear icon and the suggestion list.
                    text?.clear()
                }
            }
        }
    }

    /**
     * 统统根据关键词搜索
     *
     * @param key 关键词
     * @param type 搜索类型，1是分类 2是品牌 3是关键词
     * @param typeId 详情id
     * @param isInput 是否是用户输入
     *
     */
    private fun goSearch(key: String?, type: Int? = MATCH_TYPE_KEYWORD, typeId: String? = "", isInput: Boolean){
        // A non-empty key opens the result page according to its type. An empty key searches
        // defaultKey only when that key was shown as a hint; otherwise the page stays open and a
        // toast is shown.
        if (!key.isNullOrEmpty()){
            // Only searches with a typed or tapped key are recorded; the hint fallback below is
            // not.
            statSearchContent(key)

            when(type){
                // Category and brand searches pass only typeId to the result page; the key text
                // itself is sent only for keyword searches.
                MATCH_TYPE_CATE -> {
                    Intent(this, NewSearchResultActivity::class.java).apply {
                        putExtra("search_type", MATCH_TYPE_CATE)
                        putExtra("search_key_id", typeId)
                        putExtra("search_from_input", isInput) //是否是发散输入框点击搜索
                        putExtra("is_from_category", true) //是否是分类页面过来的
                        startActivity(this)
                    }
                }
                MATCH_TYPE_BRAND -> {
                    Intent(this, NewSearchResultActivity::class.java).apply {
                        putExtra("search_type", MATCH_TYPE_BRAND)
                        putExtra("search_key_id", typeId)
                        putExtra("search_from_input", isInput) //是否是发散输入框点击搜索
                        startActivity(this)
                    }
                }
                MATCH_TYPE_KEYWORD -> {
                    Intent(this, NewSearchResultActivity::class.java).apply {
                        putExtra("search_keywords", key)
                        putExtra("search_type", 0) //0是关键字 2是品牌 1是分类
                        putExtra("search_from_input", isInput) //是否是发散输入框点击搜索
                        startActivity(this)
                    }
                }
            }

            // The keyboard is hidden at once, but this page waits 300 ms after starting the result
            // page before it finishes.
            findViewById<EditText>(R.id.input_search)?.run {
                KeyboardUtils.hideSoftInput(this)
            }

            //保持页面更新
            Handler().postDelayed({
                finish()
            }, 300)

        } else if (recommendHint) {
            // Hint fallback: with an empty box, the default keyword is searched as a plain keyword
            // search.
            Intent(this, NewSearchResultActivity::class.java).apply {
                putExtra("search_keywords", defaultKey)
                putExtra("search_type", 0) //0是关键字 2是品牌 1是分类
                putExtra("search_from_input", isInput) //是否是发散输入框点击搜索
                startActivity(this)
            }

            findViewById<EditText>(R.id.input_search)?.run {
                KeyboardUtils.hideSoftInput(this)
            }

            //保持页面更新
            Handler().postDelayed({
                finish()
            }, 300)
        } else {
            ToastUtils.showShort("请输入有效内容")
        }
    }

    /**
     * 获取推荐关键字
     */
    private fun getRecommendKeywords() {
        // Fills two sections from one response: hot search words and discovery words. Chips are
        // appended to the flex layouts without clearing them first, so this is meant to run once
        // per page, as doLogic does.
        RecommendAndSpecialKeywordsRequest().requestAsync(param = RecommendAndSpecialKeywordsRequest.Param(), callback = object : BaseCallback<SearchRecommendAndSpecialResponse>() {
            override fun onSuccess(data: SearchRecommendAndSpecialResponse?, user: UserCore?) {
                val bean = data?.data
                bean?.searchWordList?.let {
                    if (it.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.layout_keywords_recommend)?.visibility = View.VISIBLE
                        it.forEach { index->
                            LayoutInflater.from(this@SearchInputActivity).inflate(R.layout.item_search_hot, null).apply {
                                val hotIcon = findViewById<TextView>(R.id.hotIcon)
                                findViewById<TextView>(R.id.tvSearchContent).apply {
                                    // An entry with a specialUrl is drawn in the highlight colour
                                    // with the hot icon and opens that URL in X5WebViewActivity.
                                    // An entry without one runs a keyword search, and an entry
                                    // with neither does nothing when tapped.
                                    if(!TextUtils.isEmpty(index.specialUrl)){
                                        setTextColor(ContextCompat.getColor(context,R.color.color_e64545))
                                        hotIcon.visibility = View.VISIBLE
                                    }else{
                                        setTextColor(ContextCompat.getColor(context,R.color.color_000))
                                        hotIcon.visibility = View.GONE
                                    }
                                    text = index.searchKeyword
                                    setOnClickListener {
                                        if(!TextUtils.isEmpty(index.specialUrl)){
                                            val intent = Intent(this@SearchInputActivity, X5WebViewActivity::class.java)
                                            intent.putExtra("web_title_name", index.searchKeyword)
                                            intent.putExtra("web_view_url", index.specialUrl)
                                            ActivityUtils.startActivity(intent)
                                        }else if(!TextUtils.isEmpty(index.searchKeyword)){
                                            goSearch(text.toString(), isInput = false)
                                        }
                                    }
                                }
                                // Each inflated chip is added to the recommendation container in
                                // list order.
                                this@SearchInputActivity.findViewById<FlexboxLayout>(R.id.layout_recommend_list)?.addView(this)
                            }
                        }
                    }
                }
                bean?.recommendKeywordList?.let {
                    if (it.isNotEmpty()){
                        findViewById<LinearLayout>(R.id.layout_search_discovery)?.visibility = View.VISIBLE
                        it.forEach { index ->
                            LayoutInflater.from(this@SearchInputActivity).inflate(R.layout.item_search_history, null).apply {
                                // Discovery words are plain strings; a tap runs a keyword search
                                // with isInput false.
                                findViewById<BorderTextButton>(R.id.btn_history_item).apply {
                                    text = index
                                    setOnClickListener{
                                        goSearch(text.toString(), isInput = false)
                                    }
                                }
                                this@SearchInputActivity.findViewById<FlexboxLayout>(R.id.flex_box_layout_search_discovery)?.addView(this)
                            }
                        }
                    }
                }
            }

        })
    }

    //获取排行榜数据
    private fun getRankingListData(){
        RankingListRequest().requestAsync(
            param = null,
            callback = object : BaseCallback<RankingRecommendResponse>(false) {
                override fun onSuccess(data: RankingRecommendResponse?, user: UserCore?) {
                    data?.run {
                        // The ranking view is only made visible and updated when the response
                        // holds at least one entry.
                        if(data.data?.isNotEmpty() == true){
                            findViewById<RankingListView>(R.id.mRankingListView).visibility = View.VISIBLE
                            findViewById<RankingListView>(R.id.mRankingListView).update(data.data)
                        }
                    }
                }
            }
        )
    }

    /**
     * 联想搜索
     */
    fun getMatchKeywords(key: String) {
        // Called on the Timer thread by MatchKeywordTimerTask with an already trimmed key; an
        // empty key is ignored and sends no request.
        if(key.isEmpty()) return
        // Written on the Timer thread and read in the reply callback, hence @Volatile; it marks
        // the only request whose reply may be shown.
        latestMatchKey = key
        MatchKeywordsRequest().requestAsync(param = MatchKeywordsRequest.Param(key), callback = object: BaseCallback<ThinkListResponse>(false) {
            override fun onSuccess(data: ThinkListResponse?, user: UserCore?) {
                // Drops replies that arrive out of order. If "ab" and then "abc" are requested and
                // the "ab" reply comes last, its key no longer equals latestMatchKey, so it is
                // ignored.
                if (key != latestMatchKey) return
                data?.run {
                    matchList = this.data
                    //高亮关键词并刷新adapter
                    val list = SearchSpanUtil.getHitList(data.data?.map { it?.suggestWord ?: "" } ?: ArrayList(), key)

                    // getHitList gets one string per suggestion, with an empty string for a null
                    // suggestWord, so index i of its result matches matchList index i. The size
                    // check guards against the two lists differing in length.
                    for(i in list.indices) {
                        if(i < (matchList?.size ?: 0))
                            matchList?.get(i)?.spanWord = list[i]
                    }

                    // A reply with a null list leaves the adapter as it was, so the previous
                    // suggestions stay shown.
                    matchList?.let {
                        matchAdapter.replaceData(it)
                    }

                    //如果输入为空自动隐藏
                    if(findViewById<EditText>(R.id.input_search)?.text.toString().trim().isNotEmpty())
                        findViewById<RecyclerView>(R.id.list_match_keyword)?.visibility = View.VISIBLE
                    else
                        findViewById<RecyclerView>(R.id.list_match_keyword)?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 获取历史搜索记录
     */
    private fun obtainLocalSearchHistory() {
        // Reads at most the 10 newest history rows, newest first, by descending id.
        val list = GreenDaoManager.getDaoSession(this).searchHistoryEntityDao.queryBuilder().orderDesc(SearchHistoryEntityDao.Properties.Id).limit(10).list()
        list?.let {
            if (it.isNotEmpty()) {
                // Chips are appended without clearing the container first. removeAllViews runs
                // only on the empty and null paths, which is the path deleteAllHistory reaches
                // after wiping the table.
                it.forEach { lists ->
                    LayoutInflater.from(this).inflate(R.layout.item_search_history, null).apply {
                        findViewById<BorderTextButton>(R.id.btn_history_item).apply {
                            text = lists.keywords
                            setOnClickListener {
                                goSearch(text.toString(), isInput = false)
                            }
                        }
                        this@SearchInputActivity.findViewById<FlexboxLayout>(R.id.layout_history_list)?.addView(this)
                    }
                }
                findViewById<LinearLayout>(R.id.layout_search_history)?.visibility = View.VISIBLE
            } else {
                findViewById<FlexboxLayout>(R.id.layout_history_list)?.removeAllViews()
                findViewById<LinearLayout>(R.id.layout_search_history)?.visibility = View.GONE
            }
        }?: apply {
            findViewById<FlexboxLayout>(R.id.layout_history_list)?.removeAllViews()
            findViewById<LinearLayout>(R.id.layout_search_history)?.visibility = View.GONE
        }
    }

    private fun deleteAllHistory() {
        // Wipes the history table, then runs the query again; it now returns nothing, so the
        // history section is cleared and hidden.
        GreenDaoManager.getDaoSession(this).searchHistoryEntityDao.deleteAll()
        obtainLocalSearchHistory()
    }

    /**
     * 清空的时候视图逐渐缩小的效果
     */
    private fun startHistoryLayoutScaleToDismiss() {
        findViewById<LinearLayout>(R.id.layout_search_history)?.apply {
            val scaleAnim = AnimatorSet()
            pivotX = 0f //view内的位置；layout_gravity=right/left是计算的另一种坐标,需要明确；
            // Pivot values are in pixels inside the view, so 0 and 0.3 make it shrink toward its
            // top-left corner.
            pivotY = 0.3f
            val scaleX =
                ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.5f, 0.1f, 0f)
            val scaleY =
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.5f, 0.1f, 0f)
            // Both axes scale together from 1 through 0.5 and 0.1 down to 0 over 300 ms.
            scaleAnim.playTogether(scaleX, scaleY)
            scaleAnim.duration = 300
            scaleAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Deletion waits for the end of the animation; Android's Animator calls
                // onAnimationEnd after onAnimationCancel as well, so a cancelled animation still
                // deletes.
                override fun onAnimationEnd(animation: Animator) {
                    deleteAllHistory()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            scaleAnim.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer drops any pending MatchKeywordTimerTask, so no new suggestion
        // request starts after the page is destroyed.
        timer?.cancel()
        timer = null
    }

    /**
     *  点击搜索的内容
     */
    private fun statSearchContent(words: String?) {
        words?.let{
            // Sends a JSON object with a single searchKeywords field; a null word sends nothing.
            StatMap.stat(JSONObject().put("searchKeywords", it).toString(), spm = StatSpm.searchInputContent)
        }
    }

    /**
     * 页面停留时长
     */
    override fun statPageStayTime(time: Long?) {
        // Reports how long the page was shown, passing the time straight through as pageStay.
        StatMap.statPage("10041012", pageStay = time)
    }
}
