/*
 * Describes one buffered tracking event: the user, the page and click markers, the report time,
 * the device and network, and optional extra data as a JSON string. All fields are nullable and
 * start as null.
 */
package com.cynolia.android.stat.bean

open class NewStatParam {
    //用户粘性id
    var trackCookieId: String? = null

    //用户手机号
    var userPhone: String? = null

    //页面标志
    var trackPageMethod: String? = null

    //点击事件标志
    var trackEventMethod: String? = null

    //页面监测信息
    var msgTrackData: String? = null

    //上报时间
    var trackReportTime: Long? = null

    var trackType: String? = null

    //手机品牌型号
    var trackAppModelName: String? = null

    //手机操作系统版本号
    var trackAppModelVersion: String? = null

    //	string	否	网络类型（2G/3G/4G/5G/Wifi）
    var trackAppNetworkMethod: String? = null
}
