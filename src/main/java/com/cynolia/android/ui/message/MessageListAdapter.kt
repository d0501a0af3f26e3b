package com.cynolia.android.ui.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.Message
import com.cynolia.android.util.glide.CustomRoundedCorners
import com.cynolia.android.util.glide.EasyImageGetter

/**
 * Maps each MessageType tag to an item layout; the multi-item base adapter picks the layout from
 * the item's view type.
 */
class MessageListAdapter(data: MutableList<Message?>?) : BaseMultiItemQuickAdapter<Message, BaseViewHolder>(
    data
) {

    init {
        addItemType(MessageType.ACTIVITY.tag, R.layout.item_message_list_activty)
        addItemType(MessageType.ORDER.tag, R.layout.item_message_list_order)
        addItemType(MessageType.NEWS.tag, R.layout.item_message_list_news)
        addItemType(MessageType.SYSTEM.tag, R.layout.item_message_list_system)
        addItemType(MessageType.ACCOUNT.tag, R.layout.item_message_list_account)
        // After-sale messages reuse the order layout, so both types bind through the same
        // item_message_list_order_* view ids.
        addItemType(MessageType.AFTER_SALE.tag, R.layout.item_message_list_order)
    }

    /**
     * Partial refresh: only the unread badge is updated, so text and images are not rebound and
     * reloaded.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: Message, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        val isRead = item.isRead
        val visibility = if (isRead) View.GONE else View.VISIBLE

        // 获取itemView，即每一个item的根View
        val itemView = helper.itemView

        // A view type with no branch here changes nothing.
        when (helper.getItemViewType()) {
            MessageType.ACTIVITY.tag -> itemView.findViewById<View?>(R.id.item_message_list_activity_badge)?.let {
                it.visibility = visibility
            }
            MessageType.ORDER.tag -> itemView.findViewById<View>(R.id.item_message_list_order_badge)?.let {
                it.visibility = visibility
            }
            MessageType.AFTER_SALE.tag -> itemView.findViewById<View>(R.id.item_message_list_order_badge)?.let {
                it.visibility = visibility
            }
            MessageType.NEWS.tag -> itemView.findViewById<View>(R.id.item_message_list_news_badge)?.let {
                it.visibility =visibility
            }
            MessageType.SYSTEM.tag -> itemView.findViewById<View>(R.id.item_message_list_system_badge)?.let {
                it.visibility =visibility
            }
            MessageType.ACCOUNT.tag -> itemView.findViewById<View>(R.id.item_message_list_account_badge)?.let {
                it.visibility =visibility
            }
        }
    }

    protected override fun convert(helper: BaseViewHolder, item: Message) {
        // item为当前加载的item
        val itemView: View = helper.itemView
        when (helper.getItemViewType()) {

            /**
             * 营销消息
             */
            MessageType.ACTIVITY.tag -> {
                itemView.findViewById<TextView?>(R.id.item_message_list_activity_time)?.let { it.text = item.addTime }

                Glide.with(itemView)
                    .load(item.titleImg)
                    .override(SizeUtils.getMeasuredWidth(itemView.findViewById<ImageView>(R.id.item_message_list_activity_img)),SizeUtils.getMeasuredHeight(itemView.findViewById<ImageView>(R.id.item_message_list_activity_img)))
                    .transform(CenterCrop(),CustomRoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.px_6),itemView.resources.getDimensionPixelSize(R.dimen.px_6),0,0))
                    .into(itemView.findViewById<ImageView>(R.id.item_message_list_activity_img))

                itemView.findViewById<TextView?>(R.id.item_message_list_activity_title)?.let { it.text = item.messageTitle }
                itemView.findViewById<View?>(R.id.item_message_list_activity_badge)?.let {
                    it.visibility = if (item.isRead) View.GONE else View.VISIBLE
                }
                itemView.findViewById<TextView?>(R.id.item_message_list_activity_content)?.let {
                    it.text = item.messageContent
                }
            }

            /**
             * 订单通知
             */
            MessageType.ORDER.tag -> {
                itemView.findViewById<TextView?>(R.id.item_message_list_order_time)?.let { it.text = item.addTime }
                itemView.findViewById<TextView?>(R.id.item_message_list_order_title)?.let { it.text = item.messageTitle }
                itemView.findViewById<View?>(R.id.item_message_list_order_badge)?.let {
                    it.visibility = if (item.isRead) View.GONE else View.VISIBLE
                }

                // Order rows load goodIconUrl, while after-sale rows in the same layout load
                // titleImg.
                Glide.with(itemView)
                    .load(item.goodIconUrl)
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.item_message_list_order_img))

                itemView.findViewById<TextView?>(R.id.item_message_list_order_content)?.let { it.text = item.messageContent }
            }
            MessageType.AFTER_SALE.tag -> {
                itemView.findViewById<TextView?>(R.id.item_message_list_order_time)?.let { it.text = item.addTime }
                itemView.findViewById<TextView?>(R.id.item_message_list_order_title)?.let { it.text = item.messageTitle }
                itemView.findViewById<View?>(R.id.item_message_list_order_badge)?.let {
                    it.visibility = if (item.isRead) View.GONE else View.VISIBLE
                }

                Glide.with(itemView)
                    .load(item.titleImg)
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.item_message_list_order_img))

                itemView.findViewById<TextView?>(R.id.item_message_list_order_content)?.let { it.text = item.messageContent }
            }

            /**
             * 资讯中心
             */
            MessageType.NEWS.tag -> {
                itemView.findViewById<TextView?>(R.id.item_message_list_news_time)?.let { it.text = item.addTime }

                // Null content becomes an empty string, and every backslash is removed from the
                // HTML before it is rendered.
                val s = (item.messageContent ?: "").replace("\\", "")
                val getter = EasyImageGetter.create()
                    .setPlaceHolder(R.drawable.img_placeholder)
                    .setError(R.drawable.img_placeholder)
                getter.loadHtml(s, itemView.findViewById<TextView>(R.id.item_message_list_news_content))

                 itemView.findViewById<View?>(R.id.item_message_list_news_badge)?.let {
                     it.visibility =  if (item.isRead) View.GONE else View.VISIBLE
                }
            }

            /**
             * 系统通知
             */
            MessageType.SYSTEM.tag -> itemView.post {
                val hasLink = !item.hyperlink.isNullOrEmpty()
                itemView.findViewById<TextView?>(R.id.item_message_list_system_time)?.let { it.text = item.addTime }
                itemView.findViewById<TextView?>(R.id.item_message_list_system_title)?.let { it.text = item.messageTitle }
                itemView.findViewById<View?>(R.id.item_message_list_system_badge)?.let {
                    it.visibility = if (item.isRead) View.GONE else View.VISIBLE
                }
                itemView.findViewById<TextView?>(R.id.item_message_list_system_arrow)?.let {
                    it.visibility = if (hasLink) View.VISIBLE else View.GONE
                }
                itemView.findViewById<TextView?>(R.id.item_message_list_system_content)?.let {
                    // Recycled rows may still be capped at 6 lines. Lifting the cap first lets
                    // lineCount reflect the full text.
                    it.maxLines = Int.MAX_VALUE
                    it.text = item.messageContent
                    // canExpand is stored on the Message, so the click handler and later binds see
                    // the same result.
                    item.canExpand = it.lineCount > 6
                    // Content with a link is always capped at 6 lines. Otherwise it is capped only
                    // while it is expandable and collapsed; for example, 9 lines that are not
                    // expanded show 6.
                    it.maxLines = if (hasLink || (item.canExpand && !item.expanded)) 6 else Int.MAX_VALUE
                }

                itemView.findViewById<View?>(R.id.item_message_list_system_divider_bottom)?.let {
                    // The divider and the expand/collapse bar are shown only for expandable
                    // content without a link; a link row shows the arrow instead.
                    it.visibility = if (!hasLink && item.canExpand) View.VISIBLE else View.GONE
                }
                itemView.findViewById<LinearLayout?>(R.id.item_message_list_system_expandOrCollapse)?.let {
                    it.visibility = if (!hasLink && item.canExpand) View.VISIBLE else View.GONE
                    if (it.visibility == View.VISIBLE) {
                        it.findViewById<TextView?>(R.id.item_message_list_system_expandOrCollapse_text)?.let {
                            it.text = if (item.expanded) "收起" else "展开阅读全文"
                        }
                        it.findViewById<TextView?>(R.id.item_message_list_system_expandOrCollapse_arrow)?.let {
                            it.text = StringUtils.getString(if (item.expanded) R.string.icon_up else R.string.icon_down)
                        }

                        // 注册展开/收起区域的子View点击事件
                        helper.addOnClickListener(R.id.item_message_list_system_expandOrCollapse)
                    }
                }
            }

            /**
             * 账户通知
             */
            MessageType.ACCOUNT.tag -> itemView.post {
                itemView.findViewById<TextView?>(R.id.item_message_list_account_time)?.let { it.text = item.addTime }
                itemView.findViewById<TextView?>(R.id.item_message_list_account_title)?.let {
                    it.text =
                        item.messageTitle
                }
                itemView.findViewById<View?>(R.id.item_message_list_account_badge)?.let {
                    it.visibility = if (item.isRead) View.GONE else View.VISIBLE
                }

                Glide.with(itemView)
                    .load(item.titleImg)
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.item_message_list_account_img))

                itemView.findViewById<TextView?>(R.id.item_message_list_account_content)?.let { it.text = item.messageContent }
            }
            else -> LogUtils.e("未定义的MessageType")
        }
    }
}
