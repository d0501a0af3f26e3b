/*
 * Shows the delivery region (province and city) and the estimated arrival time for goods. update()
 * records the SKU, sets the texts and seeds the default region from the AddressManager singleton's
 * current address. Tapping the view opens a two-level AddressSelectDialog, whose region lists are
 * loaded through RegionRequest and handed back via the dialog's Handler. Picking a city updates
 * the text and the saved region. It then requests logistic days for that city, covering every SKU
 * collected so far.
 */
package com.cynolia.android.view.address

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.solledex.widget.addressselect.AddressSelectDialog
import com.solledex.widget.addressselect.DataLoadPresenter
import com.solledex.widget.addressselect.OnAddressSelectedListener
import com.solledex.widget.addressselect.Region
import com.cynolia.android.R
import com.cynolia.android.base.AddressManager
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.LogisticDaysRequest
import com.cynolia.android.net.request.RegionRequest
import com.cynolia.android.net.response.LogisticDaysResponse
import com.cynolia.android.net.response.RegionListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.common.view.VDBaseView

class AddressItemViewInDetail : VDBaseView<String> {

    /**
     * These are passed to the dialog as its default selection, so reopening it starts at the last
     * chosen or seeded region.
     */
    var selectProvince: Region? = null//选择到省
    var selectCity: Region? = null//选择到市
    /**
     * Grows with every update call, duplicates included, and the whole list is sent with each
     * logistic-days request.
     */
    private val mSkuIdList = ArrayList<String>()


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun initView() {
        // inflate with this as root attaches the layout and returns this view, so the click
        // listener covers the whole view.
        LayoutInflater.from(mContext)
            .inflate(R.layout.address_item_view_in_detail, this)
            .setOnClickListener {
                val addressSelectDialog =
                    AddressSelectDialog(mContext).setAddressSelectListener(mSelectListener)
                        .setDataLoadPresenter(object : DataLoadPresenter {
                            // The response list is posted with the dialog's level type as the
                            // message's what value. Only success posts a message, so a failed
                            // request leaves that level unfilled.
                            override fun onAddressDataLoad(id: String?, type: Int, handler: Handler) {
                                RegionRequest().requestAsync(
                                    RegionRequest.Param(id),
                                    object : BaseCallback<RegionListResponse>() {
                                        override fun onSuccess(
                                            response: RegionListResponse?, userCore: UserCore?
                                        ) {
                                            handler.sendMessage(
                                                Message.obtain(
                                                    handler, type, response?.data
                                                )
                                            )
                                        }
                                    })

                            }

                        }).setDefaultRegion(
                            selectProvince, selectCity, null, null
                        ).setAddressSelectLevel(2)
                // Requires mContext to be a FragmentActivity; the cast throws otherwise.
                addressSelectDialog.show(
                    (mContext as FragmentActivity).supportFragmentManager, "SelectAddress"
                )
            }
    }

    /**
     * 更新地址
     */
    fun update(arriveTime: String?, isStock: Int?, goodsDetailExplain: String?, skuNo: String) {
        mSkuIdList.add(skuNo)
        findViewById<TextView>(R.id.addressTv)?.text =
            "${AddressManager.getInstance().getAddressInfo()?.provinceName} ${AddressManager.getInstance().getAddressInfo()?.cityName}"
        findViewById<TextView>(R.id.arriveTimeTv)?.text = arriveTime

        // The defaults are rebuilt from AddressManager on every update, overwriting any region
        // picked earlier in the dialog.
        selectProvince = Region(
            1,
            AddressManager.getInstance().getAddressInfo()?.provinceId,
            AddressManager.getInstance().getAddressInfo()?.provinceName
        )

        selectCity = Region(
            AddressManager.getInstance().getAddressInfo()?.provinceId,
            AddressManager.getInstance().getAddressInfo()?.cityId,
            AddressManager.getInstance().getAddressInfo()?.cityName
        )

        // The listener is replaced on each update, so the explanation shown is the one from the
        // latest call.
        findViewById<TextView>(R.id.tipTv)?.setOnClickListener {
            CommonDialog.Builder(mContext).setMessage(goodsDetailExplain)
                .setTitle(R.string.arriveTimeDescriptionTitle)
                .setBottomBg(R.drawable.bg_e6ecf2_solid_10_radius_top_half)
                .setPositiveButton(R.string.i_know)
                .setDialogBg(R.drawable.bg_fff_solid_10_radius)
                .create().show()
        }
    }

    private val mSelectListener = object : OnAddressSelectedListener {
        override fun onAddressSelected(province: Region?, city: Region?, county: Region?, street: Region?) {
            findViewById<TextView>(R.id.addressTv)?.text = "${province?.regionName} ${city?.regionName}"
            // The arrival time is requested only when the picked city has an id.
            city?.regionId?.let { getLogisticDays(cityId = it) }
            selectProvince = Region(1, province?.regionId, province?.regionName)
            selectCity = Region(province?.regionId, city?.regionId, city?.regionName)
        }
    }

    /**
     * 获取时效
     */
    private fun getLogisticDays(cityId: Int) {
        LogisticDaysRequest().requestAsync(
            LogisticDaysRequest.Param(cityId, mSkuIdList, 1),
            object : BaseCallback<LogisticDaysResponse>() {
                override fun onSuccess(response: LogisticDaysResponse?, userCore: UserCore?) {
                    // A null response or data clears the arrival-time text.
                    findViewById<TextView>(R.id.arriveTimeTv)?.text = response?.data?.pageText
                }
            })
    }

}
