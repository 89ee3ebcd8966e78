/*
 * Reports the state of one file download as one of four outcomes, each wrapping a FileInfo whose
 * path feeds archive. Only Progress is non-cacheable, and archive reads the whole file into memory
 * on every access.
 */
package com.priravik.priravik.download

import com.carto.core.BinaryData
import java.io.File

sealed class DownloadResult(
    private val file: FileInfo,
    val cacheable: Boolean
) {
    /**
     * The bytes of the local file (path), empty when there is none.
     */
    val archive: BinaryData
        get() = BinaryData(file.path?.let { File(it) }?.takeIf { it.exists() }?.readBytes() ?: ByteArray(0))

    class Progress(file: FileInfo, private val bytes: Long) : DownloadResult(file, false)
    class Cached(file: FileInfo, val etag: String = "") : DownloadResult(file, true)
    class Failure(file: FileInfo, private val exception: Throwable) : DownloadResult(file, true)
    class Success(file: FileInfo) : DownloadResult(file, true)
}
