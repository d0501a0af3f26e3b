/*
 * Holds the intent extra key shared by the customer list and order screens.
 */
package com.cynolia.android.ui.servicecenter.customerorder

const val TRADER_ID = "traderId"
