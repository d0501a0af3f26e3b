/*
 * Holds a shopping goods list alongside a page count and a cart count; only goodsList is nullable,
 * while both counts are non-null Ints.
 */
package com.cynolia.android.net.response

data class NormalShoppingData(
    var pages: Int,
    var goodsList: List<Goods>?,
    var shoppingCartCount: Int
)
