/*
 * Declares an empty response type with no properties or behavior.
 */
package com.cynolia.android.net.response

class AddToCartData
