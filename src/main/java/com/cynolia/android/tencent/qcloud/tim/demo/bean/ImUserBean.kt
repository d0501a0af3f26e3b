/*
 * Holds an IM user ID plus saler IM ID, name and avatar URL.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.bean

data class ImUserBean(var imUserId: String?, var salerImUserId: String?, var salerImUserName: String?, var salerAvatarUrl: String?) {}
