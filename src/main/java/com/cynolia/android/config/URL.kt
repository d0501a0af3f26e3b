package com.cynolia.android.config

/**
 * Links that come from the backend (banners, messages, jumps) before they are opened in the web view.
 */
object URL {
    /** A link without a scheme gets http://; one with a scheme is kept; null gives "". */
    @JvmStatic
    fun getHttpUrl(url: String?): String {
        val link = url?.trim() ?: return ""
        return if (link.isEmpty() || Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(link)) link
        else "http://" + link.removePrefix("//")
    }

    /** Whether the link points at the given page (the same address, whatever its query). */
    @JvmStatic
    fun intercept(url: String?, page: String): Boolean {
        return url != null && getHttpUrl(url).substringBefore('?') == page.substringBefore('?')
    }
}
