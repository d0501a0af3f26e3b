/*
 * Holds a flat set of nullable account and profile values in one mutable data class with no logic
 * of its own, so all behaviour comes from the generated data-class members.
 */
package com.cynolia.android.net.response

/**
 * No parameter has a default, so every value, even a null one, must be passed when constructing.
 * The generated equals, hashCode and copy all use every one of these properties.
 */
data class BaseInfo(
	var accountId: Int?,
	var account: String?,
	var companyName: String?,
	var email: String?,
	var mobile: String?,
	var hiddenMobile: String?,
	var nickname: String?,
	var payPassword: String?,
	var experience: Int?,
	var isOpenStore: Int?,
	var status: Int?,
	var accountTypeId: Int?,
	var companyStatus: Int?,
	var indentityStatus: Int?,
	var addTime: String?,
	var creator: String?,
	var modTime: String?,
	var updater: String?,
	var ssoAccountId: String?,
	var uuid: String?,
	var weixinOpenid: String?,
	var lastLoginTime: String?,
	var employeeId: String?,
	var from: String?,
	var syncStatus: Int?,
	var contact: String?,
	var inviteCode: String?,
	var avatarDomain: String?,
	var avatarUri: String?,
	var accountFrom: String?,
	var accountType: Int?,
)
