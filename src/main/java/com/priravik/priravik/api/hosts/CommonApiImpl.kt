/*
 * Pings a host by requesting its ping action with the valid city ids and datacenter GUIDs, the mcc
 * value and every provider header added as query parameters. It runs on the IO dispatcher, and any
 * exception from building or sending the request becomes a null result, which CommonApi treats as
 * an unavailable host.
 */
package com.priravik.priravik.api.hosts

import android.content.Context
import com.priravik.priravik.api.ApiAction
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.struct.City
import com.priravik.priravik.util2.AppInfoProvider
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommonApiImpl(
        private val context: Context,
        private val httpClient: HttpClient,
        private val paramsProvider: ParamsProvider,
        val debugConfig: DebugManagerWrapper?) : CommonApi {

    override suspend fun ping(
        host: String,
        currentCity: City?,
        targetCity: City?
    ): HttpResponse? = withContext(Dispatchers.IO) {
        runCatching {
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url("$host${ApiAction.PING.action}")

            // Only non-negative ids are sent, so a city with id -1 adds no currentCityId; blank
            // GUIDs are skipped the same way below.
            currentCity?.takeIf { it.id >= 0 }?.let {
                requestBuilder.parameter("currentCityId", it.id.toString())
            }
            currentCity?.datacenterGuid?.takeIf { it.isNotBlank() }?.let {
                requestBuilder.parameter("currentDatacenterGuid", it)
            }
            targetCity?.takeIf { it.id >= 0 }?.let {
                requestBuilder.parameter("targetCityId", it.id.toString())
            }
            targetCity?.datacenterGuid?.takeIf { it.isNotBlank() }?.let {
                requestBuilder.parameter("targetDatacenterGuid", it)
            }

            requestBuilder.parameter("mcc", AppInfoProvider(context, debugConfig?.getDebugSettings()).getMcc())

            // Provider headers go out as query parameters, not HTTP headers, so the host reads
            // them from the URL.
            paramsProvider.getHeaders().forEach { entry ->
                requestBuilder.parameter(entry.key, entry.value)
            }

            httpClient.request<HttpResponse>(requestBuilder)
        }.getOrNull()
    }
}
