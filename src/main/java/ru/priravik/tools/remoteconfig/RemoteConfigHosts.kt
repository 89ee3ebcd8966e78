/*
 * Gson root object holding the list of host entries under data.
 */
package ru.priravik.tools.remoteconfig

import com.google.gson.annotations.SerializedName

data class RemoteConfigHosts(
    @SerializedName("data")
    val data: List<RemoteConfigHost>? = null
)
