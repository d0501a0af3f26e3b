/*
 * Response whose nullable data is after-sales form data, built on BaseResponse.
 */
package com.cynolia.android.net.response

data class SelectSkuAndInvoiceFormResponse(var data: AfterSalesFormData?) : BaseResponse()
