package com.cynolia.android.view

/**
 * Request code for the certificate upload selection result.
 */
const val SELECT_UPLOAD_CERTIFICATE_REQUEST_CODE = 101
