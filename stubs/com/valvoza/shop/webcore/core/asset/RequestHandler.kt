// Stand-in for the web shop SDK's image request handler, which AssetRequestHandler implements.
package com.valvoza.shop.webcore.core.asset

abstract class RequestHandler {

    abstract fun canHandle(request: Request2): Boolean

    abstract fun load(picasso: t, request: Request2, callback: Callback2)
}
