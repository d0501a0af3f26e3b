/*
 * Holds a flat set of nullable strings, mostly name/url pairs, plus appglobalcheckinflag;
 * config_icp_record_name and config_copy_right_name have no url partner.
 */
package com.cynolia.android.net.response

/**
 * As a data class it derives equals, hashCode, toString and copy from all seventeen mutable,
 * nullable properties.
 */
data class CertificationItem(
    var appglobalcheckinflag: String?,
    var config_business_license_name: String?,
    var config_business_license_url: String?,
    var config_safe_record_name: String?,
    var config_safe_record_url: String?,
    var config_ylqxbapz_name: String?,
    var config_ylqxbapz_url: String?,
    var config_ylqxjyxkz_name: String?,
    var config_ylqxjyxkz_url: String?,
    var config_yyzz_name: String?,
    var config_yyzz_url: String?,
    var configfsaqxkzname: String?,
    var configfsaqxkzurl: String?,
    var confighlwypzgzname: String?,
    var confighlwypzgzurl: String?,
    var config_icp_record_name: String?,
    var config_copy_right_name: String?
)
