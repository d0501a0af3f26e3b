// Stand-in for the web shop SDK's message from its web page to the app.
package com.valvoza.shop.webcore.core

class JsCallbackResponse(val responseData: String?)
