/*
 * Holds showTotal as a nullable String, so no number is parsed here.
 */
package com.cynolia.android.net.response

class GetNewFilterSearchCountBean(var showTotal: String?)
