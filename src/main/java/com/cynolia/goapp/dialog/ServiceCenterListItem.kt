package com.cynolia.goapp.dialog

import com.cynolia.android.R

/**
 * 分销中心-CPS-客服中心列表
 */
enum class ServiceCenterListItem {
    MY_CUSTOMER {
        // Both members return Android resource ids: the name is a string from this app, the icon a
        // string resource from com.solledex.
        override fun getName() = R.string.myCustomer
        override fun getResIcon() = com.solledex.R.string.icon_about_us
    },
    CUSTOMER_ORDER {
        override fun getName() = R.string.customerOrder
        override fun getResIcon() = com.solledex.R.string.icon_order
    },
    MY_INVITE_RECORD{
        override fun getName() = R.string.myInviteRecord
        override fun getResIcon() = com.solledex.R.string.icon_list

    };

    abstract fun getName(): Int
    abstract fun getResIcon(): Int
}
