/*
 * Each collection of the flow makes one request on the IO dispatcher and emits exactly one
 * DownloadResult: Cached for a 304 answer to a request that carried a stored ETag, Success after
 * the body has been written to the cache file, or Failure with the thrown error. The data file and
 * its ".etag" companion live side by side in one cache folder.
 */
package com.priravik.priravik.utils.network.gateway

import android.content.Context
import com.priravik.priravik.download.DownloadResult
import com.priravik.priravik.download.FileInfo
import com.priravik.priravik.util2.UrlHasher
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Downloads into the app's cache directory, one file per URL named by UrlHasher. A file already there is sent again
 * with its ETag, so an unchanged file (304) reports Cached and is not downloaded again.
 */
class GatewayClientImpl(private val context: Context) : GatewayClient {

    override fun mapResources(url: String): Flow<DownloadResult> = flow {
        val dir = File(context.cacheDir, "gateway").apply { mkdirs() }
        val file = File(dir, UrlHasher.hash(url))
        val etagFile = File(dir, file.name + ".etag")
        // The stored ETag is sent only if the data file also exists, so a deleted data file forces
        // a full download instead of a 304 that points at nothing.
        val cachedEtag = etagFile.takeIf { it.exists() && file.exists() }?.readText()
        val result = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            cachedEtag?.let { connection.setRequestProperty("If-None-Match", it) }
            try {
                if (connection.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED && cachedEtag != null) {
                    DownloadResult.Cached(FileInfo(url, cachedEtag, file.path), cachedEtag)
                } else {
                    // The cache file is overwritten in place. For a status of 400 or above,
                    // inputStream throws, which the outer catch turns into Failure.
                    connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                    val etag = connection.getHeaderField("ETag")
                    // With no ETag in the response, the old ".etag" file is removed, so the next
                    // request carries no If-None-Match and downloads in full.
                    if (etag != null) etagFile.writeText(etag) else etagFile.delete()
                    DownloadResult.Success(FileInfo(url, etag, file.path))
                }
            } finally {
                connection.disconnect()
            }
        } catch (t: Throwable) {
            DownloadResult.Failure(FileInfo(url, cachedEtag, file.path), t)
        }
        // The emit sits outside the try, so an exception thrown by the collector is not reported
        // as a Failure.
        emit(result)
    }.flowOn(Dispatchers.IO)
}
