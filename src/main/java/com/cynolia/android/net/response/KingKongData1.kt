/*
 * Holds one channel's category, name, id and icon, all nullable, with no parceling.
 */
package com.cynolia.android.net.response

data class KingKongData1(
    var categoryId: Int?,
    var channelName: String?,
    var channelId: Int?,
    var channelIcon: String?
)
