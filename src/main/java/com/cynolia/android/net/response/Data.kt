package com.cynolia.android.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description 报价单列表item
 **/
@Parcelize
data class Data(
      var dataId:Int,
      var dataName:String,
      var dataFile:String,
      var dataDownloadName:String,
      var dataDownloadUrl:String,) : Parcelable {

      // Not part of the parcel; only the constructor properties are written.
      var skuNo:String? = ""
      /**
       * Like skuNo, these come back as empty strings after unparceling, losing any set value.
       */
      var skuName:String? = ""
      var skuNum:String? = ""
}
