/*
 * Shows a paged list of messages for one category received through the intent, and opens a native,
 * web or Flutter page when an item is tapped, based on the item's adapter view type. doLogic reads
 * the category, sets up the list and starts the LoadContainer, whose load runs onRefresh.
 * onRefresh and onLoadMore share one request param, whose pageNo acts as the paging cursor. The
 * unread count shown in the title comes from each refresh and is lowered locally as unread items
 * are opened. Leaving through the back key or the left title button sends a read request for the
 * whole category and closes the screen from onLoadEnd.
 */
package com.cynolia.android.ui.message

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.config.URL
import com.cynolia.android.net.request.MessageListRequest
import com.cynolia.android.net.request.MessageReadTypeRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.MsgListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.ui.news.NewsDetailActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.library.view.BaseLoadContainer

/**
 * 消息列表
 */
class MessageListActivity : BaseActivity() , OnRefreshLoadMoreListener {

    /**
     * Replaced in doLogic by the intent extra. Its tag is the server-side filter and the value
     * compared with item view types, and its desc is the title text.
     */
    var messageType: MessageType = MessageType.DEFAULT
    /**
     * The same instance is mutated by both refresh and load-more, so pageNo always reflects the
     * last page requested.
     */
    var param = MessageListRequest.Param()
    var mAdapter = MessageListAdapter(null)
    /**
     * Set from the server on every refresh and decremented each time an unread item is opened; the
     * title hides the count once it reaches zero or below.
     */
    var messageNoReadTotal = 0

    override fun loadView() {

        setContentView(R.layout.activity_message_list)
    }

    override fun initListener() {

        // Dispatches on the adapter's view type, not on a field of the message, comparing it with
        // the tag of each MessageType.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val message = mAdapter.getItem(position)
            if (message != null) {
                val itemViewType = mAdapter.getItemViewType(position)
                if (itemViewType == MessageType.ACTIVITY.tag || itemViewType == MessageType.ACCOUNT.tag) {
                    // Activity and account messages leave routing entirely to VDJumpUtil, using
                    // showType and hyperlink.
                    VDJumpUtil.jump(baseContext, message.showType, message.hyperlink, "MessageListActivity")
                } else if (itemViewType == MessageType.ORDER.tag) {
                    //订单
                    if (message.hyperlink.isNullOrEmpty()) {
                        ToastUtils.showShort("该订单不存在")
                    } else {
                        // For order messages the hyperlink carries the order number passed to the
                        // Flutter order detail page.
                        val args: MutableMap<String, Any?> = HashMap()
                        args["orderNo"] = message.hyperlink ?: ""
                        val options = FlutterBoostRouteOptions.Builder()
                            .pageName("orderDetailPage")
                            .arguments(args)
                            .build()
                        FlutterBoost.instance().open(options)
                    }
                } else if (itemViewType == MessageType.AFTER_SALE.tag) {
                    //售后
                    if (message.hyperlink?.contains(',') == true) {
                        // The after-sale hyperlink is a comma list whose first field selects the
                        // page. For example, "1,K9" opens the after-sale list searched by keyword
                        // K9, and "2,SH01,OR01" opens the detail page with shOrderNo SH01 and
                        // orderNo OR01. Any other first field does nothing.
                        val list = message.hyperlink!!.split(',')
                        if (list[0] == "1") {
                            val args: MutableMap<String, Any?> = HashMap()
                            args["tabType"] = 0
                            args["keywords"] = list[1]
                            args["afterSaleType"] = 0
                            val options = FlutterBoostRouteOptions.Builder()
                                .pageName("afterSalePage")
                                .arguments(args)
                                .build()
                            FlutterBoost.instance().open(options)
                        } else if (list[0] == "2") {
                            val args: MutableMap<String, Any?> = HashMap()
                            args["shOrderNo"] = list[1]
                            args["orderNo"] = list[2]
                            val options = FlutterBoostRouteOptions.Builder()
                                .pageName("afterSaleDetailPage")
                                .arguments(args)
                                .build()
                            FlutterBoost.instance().open(options)
                        }
                    }
                } else if (itemViewType == MessageType.NEWS.tag) {
                    //资讯
                    if (!message.hyperlink.isNullOrEmpty()) {
                        // The news hyperlink goes through URL.getHttpUrl and is passed as the
                        // detail id extra.
                        startActivity(
                            Intent(
                                baseContext,
                                NewsDetailActivity::class.java
                            ).putExtra(
                                IntentConfig.NEWS_DETAIL_ID,
                                URL.getHttpUrl(message.hyperlink)
                            )
                        )
                    }
                } else if (itemViewType == MessageType.SYSTEM.tag) {
                    //系统
                    if (message.showType == 438) {
                        // System messages with this showType are routed like activity messages.
                        // Other system messages open their hyperlink in the web view with an empty
                        // title.
                        VDJumpUtil.jump(baseContext, message.showType, message.hyperlink, "MessageListActivity")
                    } else if (!message.hyperlink.isNullOrEmpty()) {
                        startActivity(
                            Intent(
                                baseContext, X5WebViewActivity::class.java
                            )
                                .putExtra(
                                    "web_view_url", URL.getHttpUrl(message.hyperlink)
                                )
                                .putExtra("web_title_name", "")
                        )
                    }
                }
                // Runs after any branch, including ones that opened nothing, so tapping an unread
                // item always marks it read locally. The non-empty payload lets the default item
                // animator reuse the same holder instead of cross-fading it.
                if (!message.isRead) {
                    message.isRead = true
                    mAdapter.notifyItemChanged(position, Any())

                    messageNoReadTotal--
                    findViewById<TextView>(R.id.base_title_bar_name)?.apply {
                        // For example, "desc（5）" for 5 unread, "desc（99+）" for 120, and plain desc
                        // at 0 or below. message.messageType is the activity's type, stamped on
                        // every loaded item.
                        text = "${message.messageType.desc}${if (messageNoReadTotal <= 0) "" else if (messageNoReadTotal > 99) "（99+）" else "（$messageNoReadTotal）"}"
                    }
                }
            }
        }


        mAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id) {
                R.id.item_msg_extra -> {
                    // Flips the expanded flag of the tapped item and rebinds it fully, without a
                    // payload, so its layout can change size.
                    val isExpanded = mAdapter.getItem(position)?.expanded
                    mAdapter.getItem(position)?.expanded = isExpanded?.not() ?: false
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
        // The activity itself handles both pull-to-refresh and load-more.
        findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.setOnRefreshLoadMoreListener(this)
        findViewById<LoadContainer>(R.id.activity_message_list_lc)?.setOnLoadListener(object :
            BaseLoadContainer.OnLoadListener {
            override fun onLoad() {

                // Every LoadContainer load, including the first one from doLogic, follows the same
                // path as a pull-to-refresh.
                onRefresh(findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl))
            }
        })
    }

    override fun clickEvent(view: View) {

    }

    override fun doLogic() {

        // Precondition: the intent must carry a MessageType extra keyed by the class name. The
        // non-null cast throws if it is absent.
        messageType = intent.getSerializableExtra(MessageType::class.java.name) as MessageType
        param.messageType = messageType.tag
        findViewById<TextView>(R.id.base_title_bar_name)?.apply {
            text = messageType.desc
        }
        findViewById<SmartFooter>(R.id.activity_message_list_sf)?.apply {
            setFinishMessage("没有更多消息了")
        }
        findViewById<RecyclerView>(R.id.activity_message_list_rv)?.let {
            // The transparent divider of px_30 works as spacing before the first item, between
            // items and after the last one.
            mAdapter.bindToRecyclerView(it)

            it.addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(it.context)
                    .color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_30)
                    .showFirstDivider()
                    .showLastDivider()
                .build())
        }

        findViewById<LoadContainer>(R.id.activity_message_list_lc)?.let {
            // The empty view is inflated against the container for its layout params but not
            // attached. The container is shown in its loading state before load triggers the first
            // request.
            val emptyView = LayoutInflater.from(it.context).inflate(R.layout.lc_empty_message, it, false)
            it.setEmptyView(emptyView)
            it.showLoading()
            it.load()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

        // Resets the shared cursor to page 1, so a later load-more continues from page 2.
        MessageListRequest().requestAsync(param.apply {
            pageNo = 1
        }, object : CallBackWithLC<MsgListResponse>(findViewById<LoadContainer>(R.id.activity_message_list_lc)) {
            override fun onSuccess(data: MsgListResponse?, userCore: UserCore?) {
                super.onSuccess(data, userCore)

                data?.data?.let { messageListData ->
                    messageNoReadTotal = messageListData.messageNoReadTotal
                    findViewById<TextView>(R.id.base_title_bar_name)?.apply {
                        // Recomputes the title and counter from the server's unread total, using
                        // the same format as the click handler.
                        text = "${messageType.desc}${if (messageListData.messageNoReadTotal <= 0) "" else if (messageListData.messageNoReadTotal > 99) "（99+）" else "（${messageListData.messageNoReadTotal}）"}"
                    }
                    messageListData.messageList.forEach {
                        // Stamps every item with the screen's category, which the click handler
                        // later reads to build the title.
                        it.messageType = messageType
                    }
                    // An empty first page switches the container to its empty view instead of
                    // replacing the adapter data.
                    if (messageListData.messageList.isEmpty()) {
                        findViewById<LoadContainer>(R.id.activity_message_list_lc)?.showEmpty()
                    } else {
                        mAdapter.replaceData(messageListData.messageList)
                    }
                    // hasNextPage decides whether the footer still allows load-more or shows the
                    // no-more-messages text.
                    if (messageListData.hasNextPage) {
                        findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishRefreshWithNoMoreData()
                    }
                }

            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                super.onException(exception, content)

                // Ends the refresh in its failed state. The page cursor was already 1, so nothing
                // needs rolling back.
                findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishRefresh(false)
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

        MessageListRequest().requestAsync(param.apply {
            // The cursor is advanced before the request, so the first load-more after a refresh
            // asks for page 2.
            pageNo++
        }, object : CallBackWithLC<MsgListResponse>(findViewById<LoadContainer>(R.id.activity_message_list_lc)) {
            override fun onSuccess(data: MsgListResponse?, userCore: UserCore?) {
                super.onSuccess(data, userCore)

                data?.data?.let { messageListData ->
                    messageListData.messageList.forEach {
                        it.messageType = messageType
                    }
                    // Appends the page to the items already listed, after stamping each one with
                    // the category like a refresh does.
                    mAdapter.addData(messageListData.messageList)
                    if (messageListData.hasNextPage) {
                        findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishLoadMore()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                super.onException(exception, content)

                // Rolls the cursor back so the next attempt asks for the same page. For example,
                // if page 3 fails, pageNo returns to 2 and the retry requests 3 again.
                param.pageNo--
                findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishLoadMore(false)
            }
        })
    }

    override fun clickLeft() {

        // Sends the category tag so the server marks all messages of this type read. The success
        // callback is empty because nothing is updated on screen.
        MessageReadTypeRequest().requestAsync(MessageReadTypeRequest.Param(messageType.tag), object :
            BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {

            }

            override fun onLoadEnd(isSuccess: Boolean?) {

                // The screen closes only after the request ends, whatever the success flag.
                finish()
            }
        })
    }

    override fun onBackPressed() {

        // Routes the system back key through the same read-then-close path as the title bar
        // button.
        clickLeft()
    }

}
