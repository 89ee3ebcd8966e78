package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

/**
 * A link of the side menu (AppConfig.MenuItems) or of the socket's "browser" message. type names
 * the item for analytics and for the menu counters.
 */
class LinkItem(
    @SerializedName("Url") val url: String? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("OpenInApp") val openInApp: Boolean = false
) {
    /**
     * An http(s) link to be shown inside the app; any other link goes to an outside app.
     */
    fun isWebLink(): Boolean =
        openInApp && url != null && (url.startsWith("http://") || url.startsWith("https://"))
}
