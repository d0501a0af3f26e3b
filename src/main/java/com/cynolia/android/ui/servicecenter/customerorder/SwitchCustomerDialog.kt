/*
 * Shows a bottom-anchored dialog that lists customers, lets the user search them by name, pick one
 * and post the pick on EventBus as a CustomersSwitchEvent. onCreate reads the starting name and
 * trader id from the arguments, onCreateDialog builds the view and fires the first load, and
 * onActivityCreated then sizes the window. Every text change and the first load go through
 * getCustomers, which refills the shared adapter and re-marks the row whose traderId equals
 * mTraderId. A global layout listener shrinks the content while the keyboard is up, and each
 * current response or request exception restores the default height.
 */
package com.cynolia.android.ui.servicecenter.customerorder

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.app.Dialog
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.eventbus.CustomersSwitchEvent
import com.cynolia.android.net.request.CustomerListRequest
import com.cynolia.android.net.response.CustomersListResponse
import com.cynolia.android.net.response.TraderDataList
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.PublicUtil
import com.cynolia.android.util.SoftInputUtils
import com.cynolia.android.util.keyboard.GlobalLayoutListener
import com.cynolia.android.view.CustomersView
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem

import org.greenrobot.eventbus.EventBus

class SwitchCustomerDialog : AppCompatDialogFragment() {

    /**
     * Window and content height in pixels; it stays 0 until onActivityCreated reads dp_480.
     */
    private var mDefaultDialogHeight: Int = 0
    private var rootView: View? = null
    /**
     * Holds the search text while searching, and the starting name otherwise.
     */
    private var mCustomerName: String? = null
    /**
     * Id of the chosen trader; -1 stands for the synthetic all-customers row built in
     * getCustomers.
     */
    private var mTraderId: Int? = null
    private var mSelectedTrader: TraderDataList? = null
    private var mIsSearch = false
    private var mEmptyView: View? = null
    private var mInitialCustomerName: String? = null
    private var mInitialTraderId: Int? = null
    /**
     * Raised once per getCustomers call so onSuccess can drop responses from requests that are no
     * longer the newest.
     */
    private var mRequestSeq = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCustomerName = arguments?.getString("customer_name")
        // Bundle.getInt yields 0 when the key is absent; the field is null only when there are no
        // arguments at all.
        mTraderId = arguments?.getInt("traderId")

        mInitialCustomerName = mCustomerName
        mInitialTraderId = mTraderId
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The decor padding is cleared and the window stretched to full width at the bottom edge,
        // with the dp_480 height in pixels.
        mDefaultDialogHeight = activity?.resources?.getDimension(R.dimen.dp_480)?.toInt() ?: 0
        dialog?.window?.run {
            this.decorView.setPadding(0, 0, 0, 0)

            val params = this.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = mDefaultDialogHeight
            params?.gravity = Gravity.BOTTOM
            this.attributes = params
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.Dialog_Fullscreen_Bottom)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_switch_customer, null)
        // initView runs here, before onActivityCreated, so the first getCustomers call starts
        // while mDefaultDialogHeight may still be 0.
        initView(view)
        builder.setView(view)
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        //如果焦点在输入框，隐藏软键盘
        val currentFocus = this.dialog?.currentFocus
        // EditText is a TextView, so a focused search box matches and its keyboard is hidden
        // before the dialog goes away.
        if(currentFocus is TextView) {
            SoftInputUtils.hideKeyboard(currentFocus)
        }
        super.onDismiss(dialog)
    }

    @SuppressLint("LongLogTag")
    private fun initView(view: View?) {
        view?.findViewById<View>(R.id.dismissDialogTv)?.run {
            this.setOnClickListener {
                dialog?.dismiss()
            }
        }

        view?.findViewById<RecyclerView>(R.id.customersRecyclerView)?.run {
            this.layoutManager = LinearLayoutManager(this.context)
            this.addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(this.context)
                    .color(Color.parseColor("#EDF0F2"))
                    .sizeResId(R.dimen.px_1)
                    .showLastDivider()
                    .build()
            )
            // bindToRecyclerView attaches the adapter, which the empty view set later in
            // getCustomers needs.
            mAdapter.bindToRecyclerView(this)
        }
        val selectedCustomerTv = view?.findViewById<TextView>(R.id.selectedCustomerTv)
        selectedCustomerTv?.text = mCustomerName
        val deleteSearchContentTv = view?.findViewById<TextView>(R.id.deleteSearchContentTv)
        val searchCustomerEt = view?.findViewById<EditText>(R.id.searchCustomerEt)
        //清空输入内容
        deleteSearchContentTv?.setOnClickListener {
            searchCustomerEt?.setText("")
        }

        rootView = view?.findViewById(R.id.sv)
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(GlobalLayoutListener(rootView) { isVisible, keyboardHeight, keyboardHeightRange, layoutBottom ->
                val navigationBarHeight = if (PublicUtil.checkDeviceHasNavigationBar(activity)) PublicUtil.getNavigationBarHeight(activity) else 0
                val dm = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getRealMetrics(dm)
                //键盘弹出来时，弹窗高度
                if(keyboardHeight > 0) {
                    // The content only shrinks when the visible bottom is above the default
                    // height. For example, on a 2340 px real screen with no navigation bar,
                    // layoutBottom 1400 and a 900 px keyboard give 2300 < 2340, so the height
                    // becomes 1400; with a 1000 px keyboard, 2400 is not below 2340, so the status
                    // bar height is subtracted.
                    if(mDefaultDialogHeight > layoutBottom) {
                        if(keyboardHeight + layoutBottom < dm.heightPixels - navigationBarHeight) {
                            rootView?.layoutParams?.height = layoutBottom
                        }else {
                            rootView?.layoutParams?.height = layoutBottom - BarUtils.getStatusBarHeight()
                        }
                            rootView?.requestLayout()
                    }
                }else {
                    //键盘收起来时，弹窗高度恢复默认
                    rootView?.layoutParams?.height = activity?.resources?.getDimension(R.dimen.dp_480)?.toInt() ?: 0
                    rootView?.requestLayout()
                }
                Log.e("TAG", "$keyboardHeight:${BarUtils.getStatusBarHeight()}:$navigationBarHeight:$layoutBottom:${activity?.resources?.displayMetrics?.heightPixels}:${dm.heightPixels}")
            })

        searchCustomerEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence also takes the search branch, because isEmpty() then gives null,
                // not true.
                if (s?.isEmpty() != true) {
                    mCustomerName = s?.toString()
                    mIsSearch = true
                    deleteSearchContentTv?.visibility = View.VISIBLE
                } else {
                    // Clearing the box leaves search mode, so the next load asks for every
                    // customer and shows the all-customers row again.
                    mCustomerName = mInitialCustomerName
                    mIsSearch = false
                    deleteSearchContentTv?.visibility = View.INVISIBLE
                }

                // A new request is sent for every edit; the sequence check in onSuccess keeps only
                // the newest result.
                getCustomers()
            }

        })
        view?.findViewById<TextView>(R.id.confirmSelectCustomerTv)?.run {
            this.setOnClickListener {
                // mSelectedTrader may still be null if nothing was clicked and no loaded row
                // matched mTraderId.
                EventBus.getDefault().post(CustomersSwitchEvent(mSelectedTrader))
                dismiss()
            }
        }

        getCustomers()

        // The dimension is read directly here because mDefaultDialogHeight is only filled in
        // onActivityCreated.
        rootView?.layoutParams?.height = activity?.resources?.getDimension(R.dimen.dp_480)?.toInt() ?: 0
        rootView?.requestLayout()

        mAdapter.setOnItemClickListener { _, _, position ->
            initCustomers(position)
            // The clicked row is flagged after every row is cleared, and its traderId is kept so
            // later reloads mark the same customer again.
            mSelectedTrader = mAdapter.data[position]
            mAdapter.data[position].isSelected = true
            mTraderId = mAdapter.data[position].traderId
            mAdapter.notifyDataSetChanged()
            selectedCustomerTv?.text = mAdapter.data[position].traderName
        }
    }


    /**
     * The layout id is 0 because onCreateDefViewHolder builds a CustomersView in code, which
     * convert then casts itemView back to.
     */
    var mAdapter =
        object : BaseQuickAdapter<TraderDataList, BaseViewHolder>(0) {
            override fun convert(helper: BaseViewHolder, item: TraderDataList?) {
                (helper.itemView as CustomersView).update(item)
            }

            override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                return createBaseViewHolder(CustomersView(mContext))
            }


        }

    private fun getCustomers() {
        val customerListRequest = CustomerListRequest()
        val seq = ++mRequestSeq
        // Outside search mode the name is sent as null, so the selected name never filters the
        // list.
        val param = CustomerListRequest.Param(if (mIsSearch) mCustomerName else null)
        customerListRequest.requestAsync(param, object : BaseCallback<CustomersListResponse>(true) {
            override fun onSuccess(response: CustomersListResponse?, userCore: UserCore?) {
                // Example: typing "a" then "ab" sends requests 1 and 2; if request 1 answers after
                // request 2 has started, it is ignored here.
                if (seq != mRequestSeq) return
                // When data is present but traderDataList is null, this block is skipped and the
                // current rows stay as they are.
                response?.data?.traderDataList?.let {
                    mAdapter.data?.clear()

                    // The synthetic row goes first and only appears when not searching; its
                    // traderId is -1 and it starts selected when mTraderId is -1.
                    if (!mIsSearch) {
                        //全部客户
                        val allCustomer = TraderDataList("全部客户", -1, mTraderId == -1)
                        mAdapter.data.add(allCustomer)
                        if (mTraderId == -1) {
                            mSelectedTrader = allCustomer
                        }
                    }
                    it.forEach { trader ->
                        if (trader?.traderId == mTraderId) {
                            mSelectedTrader = trader
                            trader?.isSelected = true
                        }
                    }
                    mAdapter.data?.addAll(it)
                    mAdapter.notifyDataSetChanged()


                    if(it.isEmpty()) {
                        //没有匹配客户
                        if (mEmptyView == null) {
                            mEmptyView = layoutInflater.inflate(
                                R.layout.empty_no_match_customer,
                                null,
                                false
                            )
                        }
                        mAdapter.run {
                            setEmptyView(mEmptyView)
                        }
                    }

                }
                // A missing data object clears the list and shows the same no-match view.
                if(response?.data == null) {
                    mAdapter.data?.clear()
                    mAdapter.notifyDataSetChanged()
                    //没有匹配客户
                    if (mEmptyView == null) {
                        mEmptyView = layoutInflater.inflate(
                            R.layout.empty_no_match_customer,
                            null,
                            false
                        )
                    }
                    mAdapter.run {
                        setEmptyView(mEmptyView)
                    }
                }
                // The default height is restored after every current response, including failures, so a
                // keyboard-driven resize does not persist.
                rootView?.layoutParams?.height = mDefaultDialogHeight
                rootView?.requestLayout()
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                super.onException(exception, content)
                // This path has no sequence check, so an exception from an older request also
                // resets the height.
                rootView?.layoutParams?.height = mDefaultDialogHeight
                rootView?.requestLayout()
            }
        })
    }

    /**
     * pos is not used; every row's flag is cleared so that only the row marked next stays
     * selected.
     */
    private fun initCustomers(pos: Int?) {
        mAdapter.data?.forEach {
            it?.isSelected = false
        }
    }
}
