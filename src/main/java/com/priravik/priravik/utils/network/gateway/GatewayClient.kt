package com.priravik.priravik.utils.network.gateway

import com.priravik.priravik.download.DownloadResult
import kotlinx.coroutines.flow.Flow

/**
 * Downloads the files the map needs, such as its style package, reporting each as a
 * DownloadResult.
 */
interface GatewayClient {
    fun mapResources(url: String): Flow<DownloadResult>
}
