/*
 * Response payload holding a single nullable contract link.
 */
package com.cynolia.android.net.response

data class ContractLinkData(var contractLink:String?)
