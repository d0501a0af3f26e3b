// Stand-in for the web shop SDK's result of a request handler's load.
package com.valvoza.shop.webcore.core.asset

sealed class Result2 {

    class Bitmap(val bitmap: android.graphics.Bitmap, val loadedFrom: t.c) : Result2()
}
