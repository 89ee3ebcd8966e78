/*
 * One Gson-mapped host entry; its optional base id and locale decide whether it applies.
 */
package ru.priravik.tools.remoteconfig

import com.google.gson.annotations.SerializedName

data class RemoteConfigHost(
    @SerializedName("hosts")
    val hosts: List<String>? = null,
    @SerializedName("id_base")
    val idBase: Int? = null,
    @SerializedName("locale")
    val locale: String? = null,
)
