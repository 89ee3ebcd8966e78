/*
 * Supplies shared query parameters and headers, and loads settings by suspending.
 */
package com.priravik.priravik.api

import com.priravik.priravik.struct.body.SettingsBody

interface ParamsProvider {

    fun getQueryParams(): Map<String, String>

    fun getHeaders(): Map<String, String>

    suspend fun loadParams(): SettingsBody

}
