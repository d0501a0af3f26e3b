/*
 * Holds an SPU response record; all fields are nullable, and both file lists hold untyped Any
 * elements.
 */
package com.cynolia.android.net.response

data class SpuInfo(
    var brandId:Int?,
    var categoryId:Int?,
    var showModel:Int?,
    var spuCheckFileList:List<Any>?,
    var spuId:Int?,
    var spuLevel:Int?,
    var spuName:String?,
    var spuNo:String?,
    var spuPatentFileList:List<Any>?,
    var spuType:Int?
)
