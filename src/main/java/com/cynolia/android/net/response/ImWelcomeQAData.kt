/*
 * Welcome setup for the chat, with three content variants, a mobile number, a first flag and an
 * optional list of ImQAInfo keyword entries.
 */
package com.cynolia.android.net.response

class ImWelcomeQAData(
        var content:String?,
        var offlineContent:String?,
        var offContent:String?,
        var mobile:String?,
        var first: Boolean,
        var keywordsList:List<ImQAInfo>?
) {
}
