/*
 * Carries feature on/off switches; only searchPageSwitch and logisticsSwitch may be null, and
 * every other switch is a non-null Boolean.
 */
package com.cynolia.android.net.response

class SearchResultSwitchData(
    var searchPageSwitch: Boolean?,
    var logisticsSwitch: Boolean?,
    var lookContractSwitch: Boolean,
    var showInvoiceSwitch: Boolean,
    var signContractSwitch: Boolean,
    var orderFlutterSwitch: Boolean,
    var tenderSwitch: Boolean,
    var cartSwitch: Boolean,
    var goodsDetailSwitch: Boolean,
    var oneKeyLogin: Boolean,
)
