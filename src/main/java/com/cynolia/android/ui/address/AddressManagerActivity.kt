/*
 * Shows the user's saved addresses fetched from the server and lets them add (up to 20), edit,
 * delete by long-press, or, in echo mode, pick one to hand back to the caller. doLogic reads the
 * intent extras, binds the adapter to the RecyclerView and triggers the LoadContainer, whose
 * onLoad callback fetches the list into mAdapter. Deletions and AddressListRefreshEvent reloads
 * both go through setBottomAddTextVisibility so the bottom add button follows the list size. The
 * activity is registered with EventBus only between onCreate and onDestroy. On leaving, backJudge
 * posts events telling the caller whether the edited address still exists and whether any address
 * was deleted.
 */
package com.cynolia.android.ui.address

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.AddressEchoEvent
import com.cynolia.android.eventbus.AddressIsDeletedEvent
import com.cynolia.android.eventbus.AddressListRefreshEvent
import com.cynolia.android.net.request.AddressDeleteRequest
import com.cynolia.android.net.request.AddressDetailRequest
import com.cynolia.android.net.request.AddressListRequest
import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.AddressListResponse
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.library.view.BaseLoadContainer

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddressManagerActivity : BaseActivity() {

    /**
     * Read from the "address_echo" extra; when true, tapping a row posts it as the selection and
     * closes the screen, and it is passed on to NewAddressActivity.
     */
    var echo = false
    private var mIsReceipt = false //当前编辑地址是否是收货或发票地址
    /**
     * Set in doLogic to -1 when the "address_id" extra is absent; backJudge compares it against
     * the ids in the list.
     */
    private var mAddressId: Int? = null //正在编辑的地址id,不存在则为-1
    /**
     * Only ever changes from false to true, in addressDelete and refreshAddressList, so it records
     * any deletion during this screen's lifetime.
     */
    private var mIsDeleteAddress = false //是否删除过地址信息
    var mAdapter = object : BaseQuickAdapter<Address?, BaseViewHolder>(R.layout.item_address) {
        // A null item skips all binding but still gets the edit click listener registered below.
        override fun convert(helper: BaseViewHolder, item: Address?) {
            if (item != null) {
                helper.itemView.findViewById<TextView>(R.id.address_list_name)?.text =
                    item.accountName
                helper.itemView.findViewById<TextView>(R.id.address_list_phone)?.text =
                    StringUtil.phoneHideCenter(item.phone)
                helper.itemView.findViewById<TextView>(R.id.address_list_addr)?.text =
                    "${item.regionName?.replace(",", " ")} ${item.addressInfo}"
                helper.itemView.findViewById<TextView>(R.id.address_list_default_addr)
                    ?.apply { visibility = if (item.isDefAddress == 0) View.GONE else View.VISIBLE }
                helper.itemView.findViewById<TextView>(R.id.address_list_default_receipt_addr)
                    ?.apply {   visibility = View.GONE }
                helper.itemView.findViewById<TextView>(R.id.label)?.apply { visibility = if (item.label?.isNotEmpty() == true) View.VISIBLE else View.GONE }
                helper.itemView.findViewById<TextView>(R.id.label)?.text = item.label
                helper.itemView.findViewById<LinearLayout>(R.id.address_list_label_container)?.apply {
                    // The tag row is shown if at least one of the default flag, a non-empty label
                    // or a non-zero isDefTicket applies, even though no ticket tag view is shown
                    // here.
                    visibility = if (item.isDefAddress != 0 || item.label?.isNotEmpty() == true || item.isDefTicket != 0) View.VISIBLE else View.GONE
                }
            }
            // Routes taps on the edit button to the setOnItemChildClickListener handler in
            // initListener.
            helper.addOnClickListener(R.id.address_list_edit)
        }
    }

    /**
     * 设置布局文件
     */
    override fun loadView() {
        setContentView(R.layout.activity_address_manager)
    }

    /**
     * 初始化id（findViewId）
     */
    override fun initId() {
        initTitleBar("我的地址")
    }

    /**
     * 初始化监听事件
     */
    override fun initListener() {
        findViewById<TextView>(R.id.address_list_tv_add)?.setOnClickListener {
            // At 20 or more loaded addresses a toast is shown instead of opening the add screen.
            if (mAdapter.data.size >= 20) {
                ToastUtils.showShort("您最多可添加20条地址")
            } else {
                startActivity(Intent(this, NewAddressActivity::class.java).apply {
                    putExtra("address_flag", Address.FLAG.ADD)
                    putExtra("address_echo", echo) //判断是否是回显跳转
                    putExtra("address_receipt", mIsReceipt) //判断是否是修改收货地址还是发票地址跳转
                })
            }
        }
        // Outside echo mode a row tap does nothing; editing goes through the edit button only.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (echo) { //回显 回显操作后关闭页面
                EventBus.getDefault().post(AddressEchoEvent(mAdapter.getItem(position), mIsReceipt)) //回显
                finish()
            }
        }
        // The position captured at long-press time is the one deleted once the user confirms;
        // returning true consumes the long-press.
        mAdapter.setOnItemLongClickListener { _, _, position ->
            XDialog(this).setTitle("确定删除该地址吗?")
                .setCancelText("取消").setCancelTextColor(ColorUtils.getColor(R.color.color_000))
                .setEnterText("删除").setEnterTextColor(ColorUtils.getColor(R.color.c_e64545))
                .setListener(object : DialogListener {
                    override fun doEnter(view: Dialog?) {
                        addressDelete(position)
                    }
                }).build()
            true
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view?.id) {
                R.id.address_list_edit -> { //编辑
                    startActivity(Intent(this, NewAddressActivity::class.java).apply {
                        putExtra("address_id", mAdapter.getItem(position)?.addressId)
                        putExtra("address_flag", Address.FLAG.EDIT)
                        putExtra("address_echo", echo) //判断是否是回显跳转
                        putExtra("address_receipt", mIsReceipt) //判断是否是修改收货地址还是发票地址跳转
                    })
                }
            }
        }

        findViewById<LoadContainer>(R.id.address_list_lc)?.let {
            /**
             *  设置OnLoadListener
             */
            it.setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
                // Runs when LoadContainer.load() is called in doLogic; if the response has no data
                // the current list is kept.
                override fun onLoad() { //当页面加载时调用重载loading页面
                    AddressListRequest().requestAsync(null, object :
                        CallBackWithLC<AddressListResponse>(findViewById(R.id.address_list_lc)) {
                        override fun onSuccess(response: AddressListResponse?, userCore: UserCore?) {
                            super.onSuccess(response, userCore)
                            response?.data?.let {
                                mAdapter.replaceData(it)
                                setBottomAddTextVisibility()
                            }

                        }
                    })
                }
            })
        }
    }

    /**
     * 初始化数据及业务逻辑
     */
    override fun doLogic() {
        intent?.let {
            echo = it.getBooleanExtra("address_echo", false) //判断是否是回显跳转
            mIsReceipt = it.getBooleanExtra("address_receipt", false) //判断是否是修改收货地址还是发票地址跳转
            mAddressId = it.getIntExtra("address_id", -1)
        }

        // The divider, empty view and adapter binding must be set up before the load below, so
        // results have a bound view.
        findViewById<RecyclerView>(R.id.recycler_address)?.let {
            it.layoutManager = LinearLayoutManager(baseContext)
            it.addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(it.context)
                    .marginResId(R.dimen.px_30, R.dimen.px_0).sizeResId(R.dimen.px_1)
                    .colorResId(R.color.divider_light)
                    .showLastDivider().build()
            )
            // The empty view has its own add button, which opens the same add screen as the bottom
            // button that setBottomAddTextVisibility hides when the list is empty.
            mAdapter.setEmptyView(R.layout.empty_address, it)
            mAdapter.bindToRecyclerView(it)
            mAdapter.emptyView?.findViewById<TextButton>(R.id.empty_addr_btn)?.setOnClickListener {
                startActivity(Intent(this, NewAddressActivity::class.java).apply {
                    putExtra("address_flag", Address.FLAG.ADD)
                    putExtra("address_echo", echo) //判断是否是回显跳转
                    putExtra("address_receipt", mIsReceipt) //判断是否是修改收货地址还是发票地址跳转
                })
            }
        }
        findViewById<LoadContainer>(R.id.address_list_lc)?.let {
            it.showLoading()
            it.load()
        }
    }

    override fun clickEvent(view: View) {

    }

    override fun clickLeft() {
        // backJudge runs before super so its events are posted before the screen goes away.
        backJudge()
        super.clickLeft()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key triggers backJudge; every key still reaches super.
            backJudge()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 处理手机返回键&左上角返回键数据判断及回调
     */
    private fun backJudge() {
        // If no loaded item has the edited id, a null selection is posted; e.g. mAddressId 5 with
        // list ids [3, 7] posts null. With the default -1 this also fires unless some item's id is
        // -1.
        mAdapter?.data?.let {
            if (it.find { item ->
                    item?.addressId == mAddressId
                } == null) {
                /*正在编辑的信息ID不存在，清除已勾选地址信息*/
                EventBus.getDefault().post(AddressEchoEvent(null, mIsReceipt)) //回显
            }
            // After any deletion with items left, the caller gets the ids that remain, with a null
            // id mapped to -1.
            if (mIsDeleteAddress && it.size > 0) {
                EventBus.getDefault().post(AddressIsDeletedEvent(it.map { item ->
                    item?.addressId
                        ?: -1
                } as ArrayList<Int>, mIsReceipt)) //通知是否删除过指定的地址信息
            }
        }

        // When every address has been deleted, a null list is posted instead of the id list.
        if (mAdapter?.data?.isEmpty() == true && mIsDeleteAddress) {
            EventBus.getDefault().post(AddressIsDeletedEvent(null, mIsReceipt)) //通知是否删除过指定的地址信息
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with the unregister in onDestroy so refresh events stop reaching
        // a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 删除地址
     */
    fun addressDelete(position: Int) {
        // The delete request takes an AddressDetailRequest.Param built from the id of the row at
        // the given position.
        AddressDeleteRequest().requestAsync(AddressDetailRequest.Param(
            mAdapter.getItem(position)?.addressId), object : CallBackWithWD<BaseResponse>(
            WaitingDialog(this@AddressManagerActivity)) {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                super.onSuccess(response, userCore)
                ToastUtils.showShort("删除成功")
                mIsDeleteAddress = true
                // Removing by position keeps the row in step with the adapter;
                // setBottomAddTextVisibility then hides the add button if this was the last row.
                mAdapter.remove(position)
                setBottomAddTextVisibility()
            }

            override fun onBusinessException(
                exception: BaseCallback.Exception, response: BaseResponse?
            ) {
                super.onBusinessException(exception, response)
                // A server "ADDR_NOT_EXIST" reply means the address is already gone, so the row is
                // removed and the deletion recorded as on success, without the success toast.
                if (response?.code == "ADDR_NOT_EXIST") {
                    mIsDeleteAddress = true
                    mAdapter.remove(position)
                    setBottomAddTextVisibility()
                }
            }
        })
    }

    /**
     * 刷新地址列表数据
     */
    @Subscribe
    fun refreshAddressList(event: AddressListRefreshEvent) {
        // The event can set the deletion flag but never clear one already set.
        if (!mIsDeleteAddress) {
            mIsDeleteAddress = event.isDeleteAddress
        }
        // Unlike onLoad, this reload passes Any() as the request argument; the result replaces the
        // list the same way.
        AddressListRequest().requestAsync(Any(), object :
            CallBackWithLC<AddressListResponse>(findViewById(R.id.address_list_lc)) {
            override fun onSuccess(response: AddressListResponse?, userCore: UserCore?) {
                super.onSuccess(response, userCore)
                response?.data?.let {
                    mAdapter.replaceData(it)
                    setBottomAddTextVisibility()
                }
            }
        })
    }

    fun setBottomAddTextVisibility() {
        findViewById<TextView>(R.id.address_list_tv_add)?.let {
            // Empty or null data hides the bottom add button, leaving the empty view's button as
            // the way to add.
            it.visibility = if (mAdapter.data.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
