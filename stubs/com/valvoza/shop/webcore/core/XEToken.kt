// Stand-in for the web shop SDK's login token: a cookie name and value.
package com.valvoza.shop.webcore.core

class XEToken(val key: String, val value: String)
