// Stand-in for the web shop SDK's callback of a request handler's load.
package com.valvoza.shop.webcore.core.asset

interface Callback2 {

    fun success(result: Result2)

    fun error(t: Throwable)
}
