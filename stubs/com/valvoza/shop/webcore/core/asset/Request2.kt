// Stand-in for the web shop SDK's image request.
package com.valvoza.shop.webcore.core.asset

import android.net.Uri

class Request2(val uri: Uri?)
