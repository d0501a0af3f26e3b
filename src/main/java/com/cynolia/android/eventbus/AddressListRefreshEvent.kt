package com.cynolia.android.eventbus

/**
 *  所有地址-收货地址列表刷新通知
 */
class AddressListRefreshEvent constructor(var isDeleteAddress: Boolean = false) {
}
