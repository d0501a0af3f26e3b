/*
 * Shows the shipment tracking screen for one order. doLogic reads the order number and an optional
 * tracking number from the intent, then starts the load container; the container's onLoad listener
 * requests the shipments. The response list is kept in logisticDataList: one shipment hides the
 * tab bar, several get one tab each, and the tab whose number matches preLogisticNo is
 * preselected. changeLogisticDataTab fills status, number, carrier, the tracking timeline and the
 * goods list for one index, sharing the expand flags with the timeline adapter's convert. The
 * business codes noLogistics and noLogisticsHistory replace the error view's image and text.
 */
package com.cynolia.android.ui.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.ColorStateList
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cynolia.common.util.StringUtil
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.OrderLogisticRequest
import com.cynolia.android.net.response.LogisticDetail
import com.cynolia.android.net.response.LogisticGoods
import com.cynolia.android.net.response.OrderLogisticData
import com.cynolia.android.net.response.OrderLogisticResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.view.LoadContainer
import com.cynolia.library.view.BaseLoadContainer

//订单物流详情
class OrderLogisticActivity : BaseActivity(){

    /**
     * Read from the "goods_id" extra and sent as the only request parameter.
     */
    private var orderNo:String? = null
    /**
     * Read from the "flag" extra; when non-empty, the shipment with the same logisticsNo is
     * preselected, and no match shows the noLogisticsHistory error.
     */
    var preLogisticNo:String? = null
    /**
     * Set once the user taps the "more" row and never reset, so every shipment shown afterwards
     * gets its full timeline.
     */
    private var clickLogisticFlag = false //物流收缩展开标志
    /**
     * True when the whole timeline is on screen, either after a tap or because it has three events
     * or fewer; convert reads it to decide how the last row ends.
     */
    private var expendLogisticFlag = false //是否已展开
    /**
     * Set to the response list size; a value of 1 hides the tab bar.
     */
    var logisticCount = 1
    var logisticDataList:ArrayList<OrderLogisticData>? = null
    /**
     * Cleared by the first changeLogisticDataTab call so the delayed tab-bar scroll runs only
     * once.
     */
    private var initTab = true

    /**
     * Draws each tracking event as a node on a vertical line, newest first.
     */
    private val logisticAdapter = object : BaseQuickAdapter<LogisticDetail, BaseViewHolder>(R.layout.item_logistic_detail){

        override fun convert(helper: BaseViewHolder, item: LogisticDetail?) {
            if(null != item){
                // Only the row at position 0 gets the orange dot; the others use the window
                // background colour.
                helper.itemView.findViewById<View>(R.id.logistic_tree_pot)?.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getColor(if(0 == helper.adapterPosition) R.color.color_ff9500 else R.color.bg_window)))
                // The segment above the dot is hidden on the first row, so the line starts at the
                // newest event.
                helper.itemView.findViewById<View>(R.id.logistic_tree1)?.visibility = if(0 == helper.adapterPosition) View.INVISIBLE else View.VISIBLE
                // The lower segment is hidden, and the bottom margin below is shown, only on the
                // last row of an expanded timeline. With 5 events collapsed to rows 0..2, row 2
                // keeps its lower segment, so the line runs on under the shadow.
                helper.itemView.findViewById<View>(R.id.logistic_tree2)?.visibility = if((helper.adapterPosition == data.size - 1) && expendLogisticFlag) View.INVISIBLE else View.VISIBLE
                helper.itemView.findViewById<View>(R.id.logistic_bottom_margin)?.visibility = if((helper.adapterPosition == data.size - 1) && expendLogisticFlag) View.VISIBLE else View.GONE

                helper.itemView.findViewById<TextView>(R.id.logistic_detail_content)?.text = item.context
                helper.itemView.findViewById<TextView>(R.id.logistic_detail_time)?.text = item.ftime
            }
        }

    }

    private val logisticGoodsAdapter = object : BaseQuickAdapter<LogisticGoods, BaseViewHolder>(R.layout.item_logistic_goods){

        override fun convert(helper: BaseViewHolder, item: LogisticGoods) {
            helper.itemView.findViewById<ImageView>(R.id.logistic_goods_img)?.let { it1 ->
                Glide.with(helper.itemView.context).load(item.image).into(it1)
            }

            helper.itemView.findViewById<TextView>(R.id.logistic_goods_name)?.text = item.goodsName

            // A null or empty model is replaced by StringUtil.SPACE_CHINESE before the builder
            // below inserts at offset 1.
            val tempModel = if(item.goodsModel.isNullOrEmpty()) StringUtil.SPACE_CHINESE else item.goodsModel!!
            // Inserts SPACE_CHINESE after the first character and appends a full-width colon, so a
            // two-character label becomes first character, space, second character, colon.
            helper.itemView.findViewById<TextView>(R.id.logistic_title_model)?.text = StringBuilder(tempModel).insert(1,StringUtil.SPACE_CHINESE).append("：")
            helper.itemView.findViewById<TextView>(R.id.tv_logistic_model).text = item.specs

            helper.itemView.findViewById<TextView>(R.id.logistic_order_number)?.text = item.skuNo
            // Quantity is prefixed with a multiplication sign, e.g. 2 shows as "×2".
            helper.itemView.findViewById<TextView>(R.id.logistic_goods_count)?.text = "×${item.goodsNum}"
        }
    }

    override fun loadView() {
        setContentView(R.layout.activity_order_logistic)
    }

    override fun initId() {
        // The right icon's tap goes to clickRight.
        initTitleBar("物流详情", getString(R.string.icon_app_left), getString(R.string.icon_app_more))
    }

    override fun initListener() {
        //长按事件
        findViewById<LinearLayout>(R.id.logistic_number_layout)?.setOnLongClickListener { _ ->
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the text currently in logistic_number, which changeLogisticDataTab sets to
            // the selected shipment's number; the listener returns true to consume the long press.
            cm.setPrimaryClip(ClipData.newPlainText("text", findViewById<TextView>(R.id.logistic_number).text))
            ToastUtils.showShort("物流单号已复制："+ findViewById<TextView>(R.id.logistic_number).text)
            true
        }

        //点击刷新
        findViewById<LoadContainer>(R.id.logistic_detail_lc).setOnLoadListener(object :
            BaseLoadContainer.OnLoadListener{

            // Runs when doLogic calls load(), and again whenever the container triggers a reload;
            // CallBackWithLC is given the same container.
            override fun onLoad() {
                //请求物流详情
                OrderLogisticRequest().requestAsync(OrderLogisticRequest.Param(orderNo),object : CallBackWithLC<OrderLogisticResponse>(findViewById<LoadContainer>(R.id.logistic_detail_lc)){

                    override fun onSuccess(t: OrderLogisticResponse?, core: UserCore?) {
                        super.onSuccess(t, core)

                        if(null != t){
                            t.data?.let {dataList ->
                                logisticCount = dataList.size
                                logisticDataList = dataList

                                //初始化tab并获取第一位物流当作默认展示
                                findViewById<TabLayout>(R.id.order_logistic_multi)?.let { layout ->
                                    if(logisticCount == 1){
                                        layout.visibility = View.GONE
                                        // A single shipment is filled directly, without tabs or a
                                        // tab listener.
                                        changeLogisticDataTab(0)
                                    }else{
                                        layout.visibility = View.VISIBLE

                                        //添加tab
                                        logisticDataList?.forEachIndexed { index, _ ->
                                            layout.addTab(layout.newTab().setText("快件"+(index+1)))
                                        }

                                        //选中从别的页面传过来的那一条物流信息
                                        if(layout.tabCount > 0){
                                            // Defaults to the first tab; only a non-empty
                                            // preLogisticNo switches to a search that starts at
                                            // -1, so a missing match can be detected.
                                            var selectTabPos = 0
                                            if(null != preLogisticNo && preLogisticNo!!.isNotEmpty()){
                                                selectTabPos = -1
                                                // The loop does not stop at the first hit, so if
                                                // numbers repeat, the last matching index wins.
                                                logisticDataList?.forEachIndexed { index, it ->
                                                    if(it.logisticsNo == preLogisticNo){
                                                        selectTabPos = index
                                                    }
                                                }
                                            }

                                            if(selectTabPos >= 0){
                                                // Filled before the listener is attached, so the
                                                // select() inside changeLogisticDataTab does not
                                                // call back into it. Later taps select the tab
                                                // first, and the select() inside then hits the empty
                                                // onTabReselected, so the two do not loop.
                                                changeLogisticDataTab(selectTabPos)

                                                //设置点击监听
                                                layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{

                                                    override fun onTabReselected(tab: TabLayout.Tab?) { }

                                                    override fun onTabUnselected(tab: TabLayout.Tab?) { }

                                                    override fun onTabSelected(tab: TabLayout.Tab?) {
                                                        tab?.let {
                                                            changeLogisticDataTab(it.position)
                                                        }
                                                    }
                                                })
                                            }else{
                                                // Builds a response carrying code noLogisticsHistory
                                                // and routes it through onBusinessException, giving
                                                // the same screen as a code sent by the server.
                                                val tempResponse = OrderLogisticResponse(null)
                                                tempResponse.code = "noLogisticsHistory"
                                                onBusinessException(BaseCallback.Exception.Business,tempResponse)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onBusinessException(exception: BaseCallback.Exception, data: OrderLogisticResponse?) {
                        // Both known codes hide the refresh button, push the image down by
                        // px_m_150 and swap its icon; they differ only in the description string.
                        // Any other code, or a null response, goes to the default handling.
                        when(data?.code){
                            "noLogistics" -> {
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<TextView>(R.id.lc_error_refresh).visibility = View.GONE
                                // The params are cast to LinearLayout.LayoutParams and assigned
                                // back so the new top margin takes effect.
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<ImageView>(R.id.lc_error_img).layoutParams = (findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<ImageView>(R.id.lc_error_img).layoutParams as LinearLayout.LayoutParams).apply {
                                    topMargin = resources.getDimensionPixelSize(R.dimen.px_m_150)
                                }
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<ImageView>(R.id.lc_error_img).setImageResource(R.mipmap.icon_deal_order_logistic)
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<TextView>(R.id.lc_error_desc).text = getString(R.string.order_deal_send_please_wait)
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).showError()
                            }
                            "noLogisticsHistory" -> {
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<TextView>(R.id.lc_error_refresh).visibility = View.GONE
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<ImageView>(R.id.lc_error_img).layoutParams = (findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<ImageView>(R.id.lc_error_img).layoutParams as LinearLayout.LayoutParams).apply {
                                    topMargin = resources.getDimensionPixelSize(R.dimen.px_m_150)
                                }
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<ImageView>(R.id.lc_error_img).setImageResource(R.mipmap.icon_deal_order_logistic)
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).errorView.findViewById<TextView>(R.id.lc_error_desc).text = getString(R.string.logistic_offline)
                                findViewById<LoadContainer>(R.id.logistic_detail_lc).showError()
                            }
                            else -> super.onBusinessException(exception, data)
                        }
                    }
                })
            }
        })
    }

    override fun clickRight() {
        // Opens the satellite menu, passing directMsgCount.
        SatelliteMenuDialog(directMsgCount).show(supportFragmentManager, "OrderLogisticActivity")
    }

    override fun doLogic() {
        intent?.let {
            // Must run before load() below, because onLoad sends orderNo.
            orderNo = it.getStringExtra("goods_id")
            preLogisticNo = it.getStringExtra("flag")
        }

        //发起请求
        findViewById<LoadContainer>(R.id.logistic_detail_lc)?.apply {
            showLoading()
            load()
        }

        //物流列表
        findViewById<RecyclerView>(R.id.order_logistic)?.adapter = logisticAdapter

        //商品清单
        findViewById<RecyclerView>(R.id.order_goods_list)?.adapter = logisticGoodsAdapter
    }

    override fun clickEvent(view: View) {
        when(view.id){

        }
    }

    override fun onResume() {
        super.onResume()

        // getNoReadCount is called on every resume.
        getNoReadCount()
    }

    //刷新物流信息
    fun changeLogisticDataTab(position:Int){
        // An empty list or a position at or past its end leaves the screen unchanged.
        logisticDataList?.let { logisticData ->
            if(logisticData.size > 0 && position < logisticData.size){
                logisticData[position].apply {
                    // An unknown state code shows empty text.
                    findViewById<TextView>(R.id.logistic_state)?.text = getLogisticStateName(state)   //物流状态

                    //物流单号
                    findViewById<LinearLayout>(R.id.logistic_number_layout)?.visibility = if(logisticsType == 1 || logisticsType == 2){
                        // The number row is only shown for logisticsType 1 or 2, and is hidden for
                        // state 101 and for the carrier codes csm, zhongtiewuliu, dh and other.
                        if(state == "101" || logisticsCode == "csm" || logisticsCode == "zhongtiewuliu" || logisticsCode == "dh" || logisticsCode == "other")  View.GONE else View.VISIBLE
                    }else  View.GONE
                    findViewById<TextView>(R.id.logistic_number)?.text = logisticsNo

                    //物流公司
                    findViewById<LinearLayout>(R.id.logistic_company_layout)?.visibility = if(logisticsType == 1 || (logisticsType == 2 && state != "101"))  View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.logistic_company)?.text = logisticsName

                    //物流轨迹
                    if(logisticsList.isNullOrEmpty()){
                        // expendLogisticFlag is not updated on this branch, so the more/shadow
                        // block below uses the value left by the previously shown shipment.
                        findViewById<LinearLayout>(R.id.logistic_expends)?.visibility = View.GONE
                    }else{
                        findViewById<LinearLayout>(R.id.logistic_expends)?.visibility = View.VISIBLE

                        // With 5 events and no tap the flag is false and only the first 3 are
                        // shown; with 3 events it is true and all are shown.
                        expendLogisticFlag = clickLogisticFlag || (logisticsList?.size?:0) <= 3
                        logisticsList?.let { list -> logisticAdapter.replaceData(if(expendLogisticFlag) list else list.take(3)) }
                    }

                    //是否展示展开更多物流轨迹的View
                    if(expendLogisticFlag){
                        findViewById<View>(R.id.logistic_shadow)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.logistic_more)?.visibility = View.GONE
                    }else{
                        findViewById<View>(R.id.logistic_shadow)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.logistic_more)?.visibility = View.VISIBLE

                        // The listener is replaced on each call, so it always expands the timeline
                        // of the shipment shown last.
                        findViewById<LinearLayout>(R.id.logistic_more)?.setOnClickListener {
                            clickLogisticFlag = true
                            expendLogisticFlag = true
                            // Shows the full list of the current shipment in place of the
                            // three-row slice.
                            logisticsList?.let { list -> logisticAdapter.replaceData(list) }
                            findViewById<View>(R.id.logistic_shadow)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.logistic_more)?.visibility = View.GONE
                        }
                    }

                    //订单商品
                    goodsList?.let { logisticGoodsAdapter.replaceData(it) }

                    findViewById<TabLayout>(R.id.order_logistic_multi)?.let {
                        // Keeps the tab bar in step when the position was chosen in code rather
                        // than by a tap.
                        it.getTabAt(position)?.select()
                    }

                    if(initTab){
                        // Posted 100 ms later because getScrollOffset reads the tab views' widths,
                        // which are zero until the tabs have been laid out.
                        Handler().postDelayed({
                            findViewById<TabLayout>(R.id.order_logistic_multi)?.smoothScrollTo(getScrollOffset(position),0)
                        },100)

                        initTab = false
                    }
                }
            }
        }
    }

    //物流状态
    private fun getLogisticStateName(state:String?):String{
        // Codes 0 to 7 are carrier states; 101 and 102 are warehouse stages before shipment.
        // Unknown codes, and null, map to an empty string.
        return when(state){
            "0" -> "运输中"
            "1" -> "已揽收"
            "2" -> "疑难"
            "3" -> "已签收"
            "4" -> "退签"
            "5" -> "派送中"
            "6" -> "退回"
            "7" -> "转投"
            "101" -> "待发货"
            "102" -> "已出库"
            else -> ""
        }
    }

    //获取Tab滚动位置
    private fun getScrollOffset(position:Int):Int{
        // Adds up the widths of the tabs before the target plus half of the target's width, then
        // subtracts half the screen width, which centres the target tab. Example: three 200 px
        // tabs, position 2, screen 1080 px gives 200+200+100=500, and 500-540=-40.
        return (findViewById<TabLayout>(R.id.order_logistic_multi)?.let {
            var averageTabScrollOffset = 0
            // An out-of-range position gives 0, which the subtraction turns into minus half the
            // screen width.
            if(position >= it.tabCount || position < 0){
                averageTabScrollOffset = 0
            }else{
                var offset = 0
                for(index in 0..position){
                    val tab = it.getTabAt(index)
                    tab?.let { t ->
                        var tabWidth = ReflectUtils.reflect(t.view).method("getWidth").get<Int>()
                        if(index == position){
                            tabWidth /= 2
                        }
                        offset += tabWidth
                    }
                }
                averageTabScrollOffset = offset
            }

            averageTabScrollOffset
        }?:0) - ScreenUtils.getScreenWidth() / 2

    }

}
