/*
 * Wraps an optional list of Region entries in a BaseResponse subclass.
 */
package com.cynolia.android.net.response

import com.solledex.widget.addressselect.Region

data class RegionListResponse(
        var data: ArrayList<Region>?
        ) :BaseResponse()
