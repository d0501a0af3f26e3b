/*
 * Shows the invoices of one order in a list and lets the user preview an invoice, download its PDF
 * and share it to WeChat, or mail the order's invoices to an address. The order number is read
 * from the launching intent in initId, and both the list request and the mail request use it, so
 * initId has to run before doLogic or the mail dialog. The adapter's rows drive the screen: after
 * loading, the mail bar is shown only if some row has invoiceType 2. Row child clicks lead either
 * to the preview screen or to a download whose success callback hands the file path to
 * shareToWeChat.
 */
package com.cynolia.android.ui.order

import android.graphics.Bitmap
import android.content.res.ColorStateList
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.dialog.DismissListener
import com.solledex.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.OrderTicketListRequest
import com.cynolia.android.net.request.OrderTicketSendMailRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.OrderTicketItem
import com.cynolia.android.net.response.OrderTicketsResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.EachEdgeDivider
import com.cynolia.android.util.download.FileDownloadListener
import com.cynolia.android.util.download.FileDownloadTask
import com.cynolia.android.wxapi.ShareUtil

import java.io.ByteArrayOutputStream
import java.io.File

import kotlin.concurrent.thread

class OrderTicketListActivity : BaseActivity() {
    override fun loadView() {
        setContentView(R.layout.activity_order_ticket_list)
    }

    /**
     * Null when the intent has no "order_no" extra. It is passed unchanged into both requests, and
     * nothing here checks it first.
     */
    private var mOrderNo: String? = null

    /**
     * Sets the title, then copies the order number out of the intent. A null intent leaves
     * mOrderNo null.
     */
    override fun initId() {
        initTitleBar("查看发票")
        intent?.let {
            mOrderNo = it.getStringExtra("order_no")
        }
    }

    /**
     * Wiring only. ticketAdapter is a property initializer, so it already exists when it is
     * attached here.
     */
    override fun initListener() {

        findViewById<TextView>(R.id.tv_send_all_ticket_mail)?.setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rec_ticket)?.run {
            layoutManager = LinearLayoutManager(this@OrderTicketListActivity)
        }

        // `with` makes the 20px dimension the receiver. Using it for the first, middle and last
        // gaps gives equal spacing above, between and below rows.
        with(resources.getDimensionPixelSize(R.dimen.px_20)) {
            findViewById<RecyclerView>(R.id.rec_ticket)?.addItemDecoration(
                EachEdgeDivider.Builder()
                    .first(this).middle(this).last(this).build()
            )
        }
        // Attached while still empty; replaceData in the list callback fills it later.
        findViewById<RecyclerView>(R.id.rec_ticket)?.adapter = ticketAdapter

        // Only the two child ids registered through addOnClickListener in convert reach this
        // listener. The position indexes ticketAdapter.data directly.
        ticketAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_ticket_preview -> {
                    // Preview uses invoiceDetail as the page address and invoiceCode as the label.
                    // A null or empty address only shows a toast.
                    val orderTicketUrl = ticketAdapter.data[position].invoiceDetail
                    val orderTicketNo = ticketAdapter.data[position].invoiceCode
                    if (orderTicketUrl.isNullOrEmpty()) {
                        ToastUtils.showShort("发票地址为空")
                    } else {
                        ActivityUtils.startActivity(
                            Intent(
                                this,
                                OrderTicketPreviewActivity::class.java
                            ).putExtra("order_ticket", orderTicketNo)
                                .putExtra("order_ticket_url", orderTicketUrl)
                        )
                    }
                }
                R.id.item_ticket_send_wechat -> {
                    val orderTicketNo = ticketAdapter.data[position].invoiceCode
                    // Sharing uses a different field, invoiceDownloadUrl, so an invoice can be
                    // previewable yet not shareable, or the other way round.
                    val orderTicketDownloadUrl = ticketAdapter.data[position].invoiceDownloadUrl
                    if (orderTicketDownloadUrl.isNullOrEmpty()) {
                        ToastUtils.showShort("发票地址为空")
                    } else {
                        downloadTicket(orderTicketDownloadUrl, orderTicketNo)
                    }
                }
            }
        }

    }

    /**
     * The loading indicator shown here is hidden in onLoadEnd of the list request, whatever the
     * outcome.
     */
    override fun doLogic() {
        showLoading()
        getOrderTicketList()
    }

    override fun clickRight() {

    }

    /**
     * Only the mail button registers this activity as its click listener, in initListener.
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.tv_send_all_ticket_mail -> {
                sendMailDialog()
            }
        }
    }

    /**
     * Each bind sets every view's text, colour and visibility explicitly, because recycled rows
     * would otherwise keep the previous invoice's state.
     */
    private val ticketAdapter =
        object : BaseQuickAdapter<OrderTicketItem, BaseViewHolder>(R.layout.item_order_ticket) {
            override fun convert(helper: BaseViewHolder, item: OrderTicketItem?) {
                // A null item returns from `also` without touching the views.
                helper.itemView.also { itemView ->
                    item ?: return@also
                    // 发票是否作废，1：作废
                    val invoiceCancel = item.invoiceCancel
                    // 发票类型，1：纸质发票
                    val invoiceType = item.invoiceType
                    // 蓝、红发票
                    val invoiceColorType = item.invoiceColorType

                    // 金额
                    itemView.findViewById<TextView>(R.id.item_ticket_amount)?.let {
                        it.text = StringUtil.getFormatPriceWithRMB(item.invoiceMoney)
                    }
                    // 开票时间
                    itemView.findViewById<TextView>(R.id.item_ticket_time)?.let {
                        it.text = "开票时间：${item.invoiceTime}"
                    }
                    // 开票类型描述
                    itemView.findViewById<TextView>(R.id.item_ticket_type_desc)?.let {
                        it.text = "开票类型：${item.invoicingType}"
                    }
                    // 发票代码
                    itemView.findViewById<TextView>(R.id.item_ticket_code)?.let {
                        it.text = "发票代码：${item.invoiceCode}"
                    }
                    // 发票号码
                    itemView.findViewById<TextView>(R.id.item_ticket_number)?.let {
                        it.text = "发票号码：${item.invoiceNo}"
                    }

                    // Cancelled invoices (invoiceCancel 1) grey all five text fields with
                    // color_999; every other value uses color_000.
                    val txtColor =
                        if (invoiceCancel == 1) R.color.color_999 else R.color.color_000
                    itemView.findViewById<TextView>(R.id.item_ticket_amount)?.setTextColor(ColorUtils.getColor(txtColor))
                    itemView.findViewById<TextView>(R.id.item_ticket_time)?.setTextColor(ColorUtils.getColor(txtColor))
                    itemView.findViewById<TextView>(R.id.item_ticket_type_desc)?.setTextColor(ColorUtils.getColor(txtColor))
                    itemView.findViewById<TextView>(R.id.item_ticket_code)?.setTextColor(ColorUtils.getColor(txtColor))
                    itemView.findViewById<TextView>(R.id.item_ticket_number)?.setTextColor(ColorUtils.getColor(txtColor))

                    // Cancellation is checked before the paper-invoice case. A cancelled paper
                    // invoice therefore shows the void stamp and the cancellation message, not the
                    // paper-delivery message.
                    if (invoiceCancel == 1) { // 发票已作废
                        itemView.findViewById<ImageView>(R.id.item_ticket_invalid)?.run {
                            visibility = View.VISIBLE
                            setImageResource(R.mipmap.img_ticket_invalid)
                        }
                        itemView.findViewById<TextView>(R.id.item_ticket_err_msg)?.run {
                            visibility = View.VISIBLE
                            text = "此票已作废，请不要用于抵扣。"
                            setTextColor(ColorUtils.getColor(R.color.color_e64545))
                        }
                    } else {
                        itemView.findViewById<ImageView>(R.id.item_ticket_invalid)?.visibility =
                            View.GONE
                        // Only type 1 gets the orange notice; any other type hides the message
                        // view.
                        when(invoiceType) {
                            1 -> {// 纸质发票不支持下载
                                itemView.findViewById<TextView>(R.id.item_ticket_err_msg)?.run {
                                    visibility = View.VISIBLE
                                    text = "纸质发票不支持下载，已安排寄送，请注意查收。"
                                    setTextColor(ColorUtils.getColor(R.color.orange))
                                }
                            }
                            else -> {
                                itemView.findViewById<TextView>(R.id.item_ticket_err_msg)?.visibility = View.GONE
                            }
                        }
                    }

                    // Depends only on invoiceType, not on cancellation, so a cancelled non-paper
                    // invoice still shows its preview and share buttons.
                    itemView.findViewById<FrameLayout>(R.id.item_ticket_op)?.visibility =
                        if (invoiceType == 1) View.GONE else View.VISIBLE // 纸质发票隐藏操作栏

                    // For both colours a cancelled invoice switches the label text to grey and its
                    // tint to c_edf0f2. Any value other than 1 or 2 hides the label.
                    when (invoiceColorType) { // 发票颜色 1：红票，2：蓝票
                        1 -> {
                            itemView.findViewById<TextView>(R.id.item_ticket_type)?.run {
                                visibility = View.VISIBLE
                                text = "红字发票"
                                setTextColor(ColorUtils.getColor(if (invoiceCancel == 1) R.color.color_999 else R.color.color_e64545))
                                backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(if (invoiceCancel == 1) R.color.c_edf0f2 else R.color.color_ffe5e5))
                            }
                        }
                        2 -> {
                            itemView.findViewById<TextView>(R.id.item_ticket_type)?.run {
                                visibility = View.VISIBLE
                                text = "蓝字发票"
                                setTextColor(ColorUtils.getColor(if (invoiceCancel == 1) R.color.color_999 else R.color.blue_light))
                                backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(if (invoiceCancel == 1) R.color.c_edf0f2 else R.color.c_e5f5ff))
                            }
                        }
                        else -> {
                            itemView.findViewById<TextView>(R.id.item_ticket_type)?.visibility =
                                View.GONE
                        }
                    }

                    // Registers the two child ids on each bind so the activity's item-child
                    // listener receives their clicks.
                    helper.addOnClickListener(
                        R.id.item_ticket_send_wechat,
                        R.id.item_ticket_preview
                    )
                }
            }
        }

    /**
     * Fetches the invoices for mOrderNo asynchronously. A null response or null list leaves the
     * current rows in place.
     */
    private fun getOrderTicketList() {
        OrderTicketListRequest().requestAsync(
            OrderTicketListRequest.Param(mOrderNo),
            object : BaseCallback<OrderTicketsResponse>() {
                override fun onSuccess(response: OrderTicketsResponse?, userCore: UserCore?) {
                    // replaceData swaps the whole list, so repeated loads do not append
                    // duplicates.
                    response?.data?.invoiceList?.let { ticketAdapter.replaceData(it) }
                }

                // Computed from whatever data the adapter holds when the request ends. For rows of
                // types [1, 2] the mail bar shows; for [1] alone, or an empty list after a failed
                // first load, it stays hidden.
                override fun onLoadEnd(isSuccess: Boolean?) {
                    findViewById<FrameLayout>(R.id.layout_send_ticket)?.let {
                        it.visibility =
                            if (ticketAdapter.data.any { d -> d.invoiceType == 2 }) View.VISIBLE else View.GONE
                    }
                    hideLoading()
                }
            })
    }

    /**
     * Downloads the invoice PDF with a loading indicator. The file name comes from the code
     * through a string template, so a null ticketCode produces "订单发票_null".
     */
    private fun downloadTicket(downloadUrl: String, ticketCode: String?) {
        showLoading()
        FileDownloadTask(
            "Ticket",
            "订单发票_${ticketCode}",
            ".pdf",
            object : FileDownloadListener {
                // A null file becomes an empty path, which shareToWeChat rejects with a toast. The
                // indicator hides right after the share thread starts, not after sharing finishes.
                override fun onSuccess(file: File?, filePath: String?) {
                    shareToWeChat(file?.path ?: "")
                    hideLoading()
                }

                override fun onFailed() {
                    hideLoading()
                    ToastUtils.showShort("发票下载失败")
                }

                // Progress is ignored; only the loading indicator is shown.
                override fun onProgress(progress: Int) {}
            }).execute(downloadUrl)
    }

    /**
     * Runs on a new thread because getPdfThumb waits on Glide's submit().get(), which blocks until
     * the bitmap is ready.
     */
    private fun shareToWeChat(pdfPath: String) {

        // Loads the PDF icon at 96×96 and encodes it as PNG, which is lossless and ignores the 90
        // quality value. Any exception returns null, and the share then proceeds without a
        // thumbnail.
        fun getPdfThumb(): ByteArray? {
            return try {
                val bitmap = Glide.with(this@OrderTicketListActivity)
                    .asBitmap()
                    .load(R.drawable.ic_affix_pdf)
                    .submit(96, 96).get()
                val byteOutputStream = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.PNG, 90, byteOutputStream)
                byteOutputStream.toByteArray()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        thread {
            if (pdfPath.isNotEmpty()) {
                val thumb = getPdfThumb()
                // The display name is the last segment after "/"; for a path ending in
                // "/Ticket/a.pdf" it is "a.pdf".
                ShareUtil.regToWX(this@OrderTicketListActivity)
                    .shareFileToWx(
                        this,
                        pdfPath,
                        pdfPath.split("/").last(),
                        "发票",
                        thumb
                    )
            } else {
                ToastUtils.showShort("文件路径为空")
            }
        }
    }

    /**
     * Builds the mail dialog from a layout and prefills the last address used. On confirm it
     * validates the address and sends the mail request for this order.
     */
    private fun sendMailDialog() {
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.dialog_contract_send_mail, null)
        val dialog = ViewDialog(this)
            .setDiyView(contentView)
            .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
            .setDismissListener(object : DismissListener {
                override fun doDismiss() {
                    // Hides the keyboard whenever the dialog closes, by cancel, by success, or by
                    // any other dismissal.
                    KeyboardUtils.hideSoftInput(contentView.findViewById<EditText>(R.id.contract_send_mail_et))
                }
            })
        dialog.build()

        contentView.findViewById<EditText>(R.id.contract_send_mail_et)?.run {
            // Prefilled from SP key "tender_send_mail", the address saved by the last send
            // attempt; the default is empty.
            setText(SP.getString("tender_send_mail", ""))
        }

        contentView.findViewById<TextView>(R.id.contract_send_mail_cancel)?.setOnClickListener {
            dialog.hideDialog()
        }

        contentView.findViewById<TextView>(R.id.contract_send_mail_confirm)
            ?.setOnClickListener {
                // Ignores fast repeated taps so one confirm cannot fire duplicate requests.
                if (!ClickUtil.isFastDoubleClick()) {
                    // The text is trimmed and then kept only if non-empty. `apply` returns its
                    // non-null receiver, so the `?: run` branch below runs only for blank input or
                    // a missing field.
                    contentView.findViewById<EditText>(R.id.contract_send_mail_et)?.text?.toString()?.trim()
                        ?.takeIf { it.isNotEmpty() }?.apply {
                            if (StringUtil.checkingEmail(this)) {
                                OrderTicketSendMailRequest().requestAsync(
                                    OrderTicketSendMailRequest.Param(mOrderNo, this),
                                    object : BaseCallback<BaseResponse>() {

                                        override fun onSuccess(
                                            response: BaseResponse?,
                                            userCore: UserCore?
                                        ) {
                                            // The dialog closes only on success; a failed request
                                            // leaves it open with the typed address.
                                            dialog.hideDialog()
                                            ToastUtils.showShort("邮件已发出")
                                        }

                                        override fun onLoadEnd(isSuccess: Boolean?) {
                                            // isSuccess is not checked, so the typed address is
                                            // saved whenever the request ends, even when sending
                                            // failed.
                                            SP.save("tender_send_mail", this@apply)
                                        }
                                    })
                            } else {
                                ToastUtils.showShort("邮箱格式不正确，请重新输入")
                            }
                        } ?: run {
                            ToastUtils.showShort("请输入邮箱地址")
                        }
                }
            }
        // Waits 300 ms before focusing the field with the keyboard, giving the dialog time to
        // appear first.
        Handler().postDelayed({
            KeyboardUtils.showSoftInput(contentView.findViewById<EditText>(R.id.contract_send_mail_et))
        }, 300)
    }

}
