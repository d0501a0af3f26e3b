/*
 * Presenter for the home page that sends each home-page request asynchronously and passes the
 * result to the HomePageContact view. The methods do not depend on each other's results, with two
 * exceptions. First, the AddressManager singleton's addressInfo is shared state: loadCityLocation
 * overwrites it and saveCityLocation patches it. Each of those then calls sendFlutter, which
 * copies the current address into SP under "flutter." keys. Second, loadHomeSkuList chains two
 * requests, and the first one decides whether the second runs.
 */
package com.cynolia.android.ui.main

import android.content.Context
import com.solledex.util.SP
import com.blankj.utilcode.util.DeviceUtils
import com.cynolia.android.base.AddressManager
import com.cynolia.android.net.request.CertificationInfoRequest
import com.cynolia.android.net.request.CityLocationRequest
import com.cynolia.android.net.request.HomeRequest
import com.cynolia.android.net.request.LikeSKUListRequest
import com.cynolia.android.net.request.MessageNoReadCountRequest
import com.cynolia.android.net.request.SKUListRequest
import com.cynolia.android.net.request.SaveCityLocationRequest
import com.cynolia.android.net.response.CertificationInfoResponse
import com.cynolia.android.net.response.CityLocateResponse
import com.cynolia.android.net.response.HomeResponse
import com.cynolia.android.net.response.LikeSKUListResponse
import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.response.SKUListResponse
import com.cynolia.android.net.response.SaveCityLocateResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.view.LoadContainer

class HomePagePresenter(private val mCtx: Context?, private val view: HomePageContact) {

    //加载首页数据
    fun loadHomeData(loader: LoadContainer?) {
        // When loader is null, no request is sent and the view gets no callback at all.
        loader?.also {
            val request = HomeRequest()
            request.requestAsync(null, object : CallBackWithLC<HomeResponse>(it) {
                override fun onSuccess(response: HomeResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    view.onHomeDataSuccess(response?.data,userCore)
                }

                // On failure, the view first ends its refresh with false and is then told about
                // the error.
                override fun onException(exception: Exception, content: Any?) {
                    super.onException(exception, content)
                    view.finishRefresh(false)
                    view.onHomeDataError()
                }
            })
        }
    }

    //获取未读消息数据
    fun requestMessageNoReadCount(){
        MessageNoReadCountRequest().requestAsync(Any(),object : BaseCallback<MsgNoReadCountResponse>(){
            override fun onSuccess(response: MsgNoReadCountResponse?, userCore: UserCore?) {
                // A null response or null data leaves the badge as it was; only an exception
                // resets it to 0.
                if (response!=null && response.data!=null){
                    view.messageIconCount(response.data!!.noReadCount)
                }
            }

            override fun onException(exception: Exception, content: Any?) {
                view.messageIconCount(0)
            }
        })
    }

    //获取首页认证数据
    fun requestCertificationData(){
        // There is no onException override here, so a failed request never reaches the view.
        CertificationInfoRequest().requestAsync(Any(),object : BaseCallback<CertificationInfoResponse>(){
            override fun onSuccess(response: CertificationInfoResponse?, userCore: UserCore?) {
                if (response!=null && response.data!=null){
                    view.certificationData(response.data!!)
                }
            }
        })
    }

    //请求城市区域
    fun loadCityLocation(type: Int, context: Context?) {
        // The request carries the device id from DeviceUtils together with the caller's type.
        CityLocationRequest().requestAsync(CityLocationRequest.Param(DeviceUtils.getUniqueDeviceId(),type), object : BaseCallback<CityLocateResponse>() {
            override fun onSuccess(response: CityLocateResponse?, userCore: UserCore?) {
                // This assignment runs even when data is null, so a reply without data clears the
                // shared address, and the view then receives four nulls.
                AddressManager.getInstance().addressInfo = response?.data

                    view.onCityLocateDataSuccess(
                        response?.data?.provinceId,
                        response?.data?.provinceName,
                        response?.data?.cityId,
                        response?.data?.cityName
                    )
                // sendFlutter runs after the assignment, so SP mirrors the address that was just
                // stored.
                sendFlutter()
            }
        })

    }


    //保存区域定位
    fun saveCityLocation(provinceName: String?,provinceId: Int?,cityName: String?,cityId: Int?){
        val request =SaveCityLocationRequest()
        request.requestAsync(SaveCityLocationRequest.Param(provinceName,provinceId,cityName,cityId,DeviceUtils.getUniqueDeviceId()),object : BaseCallback<SaveCityLocateResponse>() {
            override fun onSuccess(response: SaveCityLocateResponse?, userCore: UserCore?) {
                // The flag is written only after the server accepts the save, not when the request
                // is sent.
                SP.save("has_save_city_location", true)

                // update runs only when addressInfo already exists; if it is null, nothing is
                // stored locally, yet sendFlutter still runs.
                AddressManager.getInstance().addressInfo?.update(
                    provinceName,
                    provinceId,
                    cityName,
                    cityId
                )

                sendFlutter()
            }
        })

    }

    fun sendFlutter(){
        // Calling toString on a nullable value gives the text "null" when addressInfo or the field
        // is null, so that text is saved instead of nothing.
        SP.save("flutter.provinceId",AddressManager.getInstance().addressInfo?.provinceId.toString())
        SP.save("flutter.provinceName",AddressManager.getInstance().addressInfo?.provinceName.toString())
        SP.save("flutter.cityId",AddressManager.getInstance().addressInfo?.cityId.toString())
        SP.save("flutter.cityName",AddressManager.getInstance().addressInfo?.cityName.toString())
    }

    //加载首页推荐商品
    fun loadHomeSkuList(param: SKUListRequest.Param?) {
        // The first request always uses the fixed arguments 1 and "", whatever param holds; param
        // is only used by the second request.
        LikeSKUListRequest().requestAsync(LikeSKUListRequest.Param(1, ""),object : BaseCallback<LikeSKUListResponse>(false){
            override fun onSuccess(response: LikeSKUListResponse?, userCore: UserCore?) {
                // Only a groupType of exactly 1 leads to the SKU list request; any other value, or
                // missing data, takes the else branch.
                val isLike = response!=null && response.data!=null && response.data!!.groupType == 1
                if (isLike){
                    SKUListRequest().requestAsync(param,object : BaseCallback<SKUListResponse>(false){
                        override fun onSuccess(response: SKUListResponse?, userCore: UserCore?) {
                            // onHomeSkuSuccess gets exactly one source of data: here the SKU list
                            // goes first and the second argument is null; the else branch does the
                            // reverse.
                            view.onHomeSkuSuccess(response?.data,null)
                        }

                        override fun onException(exception: Exception, content: Any?) {
                            super.onException(exception, content)
                            view.finishRefresh(false)
                        }
                    })
                }else{
                    view.onHomeSkuSuccess(null,response?.data)
                }
            }

            override fun onException(exception: Exception, content: Any?) {
                super.onException(exception, content)
                // A failure of either request only ends the refresh with false; onHomeSkuSuccess
                // is not called.
                view.finishRefresh(false)
            }
        })
    }
}
