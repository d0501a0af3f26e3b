/*
 * Describes one registration certificate record: its ID, number, certificate type, name and expiry
 * date.
 */
package com.cynolia.android.net.response

/**
 * Every field is a nullable String, including the expiry date.
 */
data class RegistNumInfo(
        /** 注册证ID */
        var registrationNumberId: String?,
        /** 备案凭证编号 */
        var registrationNumber: String?,
        /** 到期日期	 */
        var effectiveDate: String?,
        /** 注册凭证类型 */
        var manageCategoryLevel: String?,
        /** 注册凭证名 */
        var registrationName: String?
)
