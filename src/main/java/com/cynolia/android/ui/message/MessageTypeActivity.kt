/*
 * Lists the message types inside a LoadContainer whose load listener runs the request. doLogic
 * sets the empty view and shows loading, and onResume calls load(), so the list is fetched when
 * the screen first shows and again each time it comes back. A tapped row maps its tag to a
 * MessageType and passes it to MessageListActivity as a Serializable or Parcelable extra.
 */
package com.cynolia.android.ui.message

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.MessageTypeRequest
import com.cynolia.android.net.response.MsgTypeListData
import com.cynolia.android.net.response.MsgTypeListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.view.LoadContainer
import com.cynolia.library.view.BaseLoadContainer

/**
 * 消息中心: one row per kind of message, with the latest title and the unread count. A row opens
 * the list of that kind; the counts are asked again each time the screen shows.
 */
class MessageTypeActivity : BaseActivity() {

    private val typeAdapter =
        object : BaseQuickAdapter<MsgTypeListData, BaseViewHolder>(R.layout.item_message_type) {
            override fun convert(helper: BaseViewHolder, item: MsgTypeListData?) {
                item ?: return
                // A row with a null tag is looked up with DEFAULT's tag, so it takes the DEFAULT
                // description as its name.
                helper.itemView.findViewById<TextView>(R.id.item_message_type_name)?.text =
                    MessageType.getFromTag(item.messageType ?: MessageType.DEFAULT.tag).desc
                helper.itemView.findViewById<TextView>(R.id.item_message_type_title)?.text =
                    item.messageTitle ?: ""
                // Over 99 unread shows "99+"; none hides the count.
                val count = item.count ?: 0
                helper.itemView.findViewById<TextView>(R.id.item_message_type_count)?.apply {
                    visibility = if (count > 0) View.VISIBLE else View.GONE
                    // The text is set even while the count is hidden. For example, 150 shows
                    // "99+", 7 shows "7", and 0 or a null count hides the view.
                    text = if (count > 99) "99+" else count.toString()
                }
            }
        }

    override fun loadView() {
        setContentView(R.layout.activity_message_type)
    }

    override fun initId() {
        initTitleBar(MessageType.DEFAULT.desc)
    }

    override fun initListener() {
        findViewById<RecyclerView>(R.id.activity_message_type_rv)?.apply {
            layoutManager = LinearLayoutManager(this@MessageTypeActivity)
            adapter = typeAdapter
        }
        // A tap on a position with no item, or on an item whose tag is null, opens nothing.
        typeAdapter.setOnItemClickListener { _, _, position ->
            val messageType = MessageType.getFromTag(typeAdapter.getItem(position)?.messageType ?: return@setOnItemClickListener)
            // MessageListActivity reads its type under the class name of MessageType.
            startActivity(
                Intent(this, MessageListActivity::class.java)
                    .putExtra(MessageType::class.java.name, messageType)
            )
        }
        findViewById<LoadContainer>(R.id.activity_message_type_lc)?.setOnLoadListener(object :
            BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                requestMessageTypes()
            }
        })
    }

    override fun doLogic() {
        findViewById<LoadContainer>(R.id.activity_message_type_lc)?.let {
            // The message-specific empty layout is installed before any load, so an empty answer
            // shows it rather than the container's default.
            it.setEmptyView(LayoutInflater.from(it.context).inflate(R.layout.lc_empty_message, it, false))
            it.showLoading()
        }
    }

    /**
     * Coming back from a list has read some messages, so the counts are asked again.
     */
    override fun onResume() {
        super.onResume()
        // load() runs the listener set in initListener, which calls requestMessageTypes.
        findViewById<LoadContainer>(R.id.activity_message_type_lc)?.load()
    }

    override fun clickEvent(view: View) {
    }

    private fun requestMessageTypes() {
        val lc = findViewById<LoadContainer>(R.id.activity_message_type_lc)
        MessageTypeRequest().requestAsync(Any(), object : CallBackWithLC<MsgTypeListResponse>(lc) {
            override fun onSuccess(response: MsgTypeListResponse?, userCore: UserCore?) {
                // The base callback acts on the container before the empty check, so for an empty
                // answer showEmpty is called last.
                super.onSuccess(response, userCore)
                val types = response?.data.orEmpty()
                // An empty answer leaves the adapter as it was; only a non-empty list replaces the
                // shown rows.
                if (types.isEmpty()) {
                    lc?.showEmpty()
                } else {
                    typeAdapter.replaceData(types)
                }
            }
        })
    }
}
