/*
 * Shows one category of news as a paged list with pull-to-refresh and load-more, asking the server
 * for 20 items per page for the type kept in the fragment arguments. initListener wires refresh,
 * load-more, item taps and the load container's retry, and each of these sets pageNo before
 * calling requestNewsList. doLogic attaches the adapter and empty view and starts the first load
 * through the load container. The shared callback replaces the list on page 1, appends on later
 * pages and updates hasNextPage, which decides whether later load-more pulls send a request at
 * all.
 */
package com.cynolia.android.ui.news

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.solledex.widget.button.BorderTextButton
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.net.request.NewsListRequest
import com.cynolia.android.net.response.NewsItem
import com.cynolia.android.net.response.NewsListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.SmartFooter
import com.cynolia.library.view.BaseLoadContainer

class BaseNewsFragment(
    newsType: Int? = -1
) : BaseFragment() {
    // Kept in the arguments, which a restore hands back to the page that the system re-creates.
    private val newsType: Int? get() = requireArguments().getSerializable("newsType") as Int?
    init { arguments = Bundle().apply { putSerializable("newsType", newsType) } }

    /**
     * Page number sent with every request: refresh and retry reset it to 1, load-more raises it
     * before requesting, and a failed request lowers it again.
     */
    private var pageNo = 1
    private var isRefresh: Boolean = false
    /**
     * Starts true so the first load-more pull is allowed, and each successful response overwrites
     * it.
     */
    private var hasNextPage: Boolean = true

    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_news_list, container, false)
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_news)?.run {
            baseContext?.run {
                // Lets load-more fire even when the rows don't fill the screen, so a short first
                // page can still be followed by a pull for page 2.
                setEnableLoadMoreWhenContentNotFull(true)
                requireView().findViewById<SmartFooter>(R.id.footer_news)?.setFinishMessage("没有更多新闻了")
            }
            // Resets to page 1 and clears the no-more-data state, so load-more works again after
            // an earlier page reported the end. If the new response also reports no next page,
            // onSuccess sets that state again.
            setOnRefreshListener {
                pageNo = 1
                isRefresh = true
                requestNewsList()
                this.setNoMoreData(false)
            }
            setOnLoadMoreListener {
                // With no next page nothing is requested: after a page that answered
                // isExistNextPage 0, pulling up again only marks the layout as finished.
                if(hasNextPage) {
                    pageNo++
                    requestNewsList()
                } else {
                    this.setNoMoreData(true)
                }
            }
        }
        // ClickUtil.isFastDoubleClick filters repeated taps, so one quick double tap opens the
        // detail screen once, passing the tapped item's infoId, which may be null.
        newsListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtil.isFastDoubleClick()) {
                val intent = Intent(baseContext, NewsDetailActivity::class.java).apply {
                    putExtra(IntentConfig.NEWS_DETAIL_ID, newsListAdapter.data[position]?.infoId)
                }
                startActivity(intent)
            }
        }
        requireView().findViewById<LoadContainer>(R.id.loader_news_list)?.run {
            setOnLoadListener(object : BaseLoadContainer.OnLoadListener{
                // Retry from the load container always starts over at page 1.
                override fun onLoad() {
                    pageNo = 1
                    isRefresh = true
                    requestNewsList()
                }
            })
        }
    }

    override fun doLogic() {
        // Setup runs only when newCreateFlag is set, so the empty view and adapter are not
        // attached again on later calls.
        if(!newCreateFlag) return
        // The empty view is inflated with the RecyclerView as its parent.
        newsListAdapter.setEmptyView(R.layout.empty_news_list, requireView().findViewById(R.id.rec_news))
        newsListAdapter.emptyView?.findViewById<ImageView>(R.id.empty_news_list_img)?.setImageResource(R.mipmap.icon_msg_empty)
        newsListAdapter.emptyView?.findViewById<TextView?>(R.id.empty_news_list_desc)?.text = "暂无资讯"
        requireView().findViewById<RecyclerView>(R.id.rec_news)?.adapter = newsListAdapter

        requireView().findViewById<LoadContainer>(R.id.loader_news_list)?.run {
            showLoading()
            load()
        }
    }

    private val newsListAdapter =
        object : BaseQuickAdapter<NewsItem, BaseViewHolder>(R.layout.item_news_list) {
            override fun convert(helper: BaseViewHolder, item: NewsItem?) {
                item?.run {
                    helper.itemView.findViewById<TextView?>(R.id.item_news_list_title)?.text = title
                    helper.itemView.findViewById<BorderTextButton?>(R.id.item_news_list_top_flag)?.run {
                        // The top flag shows only when isTop is exactly 1.
                        visibility = if(isTop == 1) View.VISIBLE else View.GONE
                    }
                    helper.itemView.findViewById<TextView?>(R.id.item_news_list_date)?.text = publishTime
                    // A missing viewCounts leaves the read-count text null.
                    helper.itemView.findViewById<TextView?>(R.id.item_news_list_read_count)?.text = viewCounts?.toString()

                    // Visibility is set in both branches because rows are reused, and a row
                    // without an image must not keep the previous item's picture showing.
                    if(imgUrl.isNullOrEmpty()) {
                        helper.itemView.findViewById<ImageView?>(R.id.item_news_list_img)?.visibility = View.GONE
                    } else {
                        helper.itemView.findViewById<ImageView?>(R.id.item_news_list_img)?.visibility = View.VISIBLE
                        helper.itemView.findViewById<ImageView?>(R.id.item_news_list_img)?.run {
                            Glide.with(this).load(imgUrl).into(this)
                        }
                    }
                }
            }
        }

    private fun requestNewsList() {
        // Each request asks for the current pageNo with a page size of 20 and hands the load
        // container to the callback.
        NewsListRequest().requestAsync(NewsListRequest.Param(newsType, pageNo, 20), object : CallBackWithLC<NewsListResponse>(requireView().findViewById<LoadContainer>(R.id.loader_news_list)) {
            override fun onSuccess(content: NewsListResponse?, userCore: UserCore?) {
                super.onSuccess(content, userCore)
                // Both finishRefresh and finishLoadMore are called whichever action started the
                // request, so neither spinner is left running.
                view?.findViewById<SmartRefreshLayout>(R.id.smart_news)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.smart_news)?.finishLoadMore()
                // A next page exists only when isExistNextPage is exactly 1. A missing
                // response, missing data or any other value counts as the last page, and further
                // load-more requests stop.
                hasNextPage = content?.data?.isExistNextPage == 1
                // A missing informationList leaves the adapter unchanged. On page 1 the data is
                // replaced: a refresh after three pages of 20 drops all 60 rows and shows only the
                // new first page.
                content?.data?.informationList?.let { newsList ->
                    if(pageNo == 1) {
                        newsListAdapter.replaceData(newsList)
                    } else {
                        newsListAdapter.addData(newsList)
                    }
                }
                // Both the layout and the footer are told there is no more data, so the footer
                // shows its finish message.
                if(!hasNextPage) {
                    view?.findViewById<SmartRefreshLayout>(R.id.smart_news)?.setNoMoreData(true)
                    view?.findViewById<SmartFooter>(R.id.footer_news)?.setNoMoreData(true)
                }
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                // Example: a load-more from page 2 raised pageNo to 3; on failure it goes back to
                // 2, so the next pull asks for page 3 again. Page 1 is never lowered.
                if (pageNo > 1) pageNo--
                view?.findViewById<SmartRefreshLayout>(R.id.smart_news)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.smart_news)?.finishLoadMore()
            }

        })
    }
}
