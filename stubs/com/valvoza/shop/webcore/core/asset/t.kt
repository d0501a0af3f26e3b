// Stand-in for the web shop SDK's image loader that request handlers such as AssetRequestHandler serve; c tells where an image was loaded from.
package com.valvoza.shop.webcore.core.asset

class t {

    enum class c { DISK }
}
