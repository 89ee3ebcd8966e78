/*
 * Request body for Gson, where each nullable field is sent under a JSON key spelled like its
 * property name and stays null until a caller sets it.
 */
package com.priravik.priravik.struct.body

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.ABTestGroup

data class HelloBody(
    @SerializedName("isEmulator") var isEmulator: Int? = null,
    @SerializedName("ssid") var ssid: String? = null,
    @SerializedName("abTestGroups") var abTestGroups: List<ABTestGroup>? = null,
    @SerializedName("payTypes") var payTypes: List<String>? = null
)
