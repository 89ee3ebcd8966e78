package com.priravik.priravik.download

sealed class DownloadResult(
    private val file: FileInfo,
    val cacheable: Boolean
) {
    class Progress(file: FileInfo, private val bytes: Long) : DownloadResult(file, false)
    class Cached(file: FileInfo, val etag: String = "") : DownloadResult(file, true)
    class Failure(file: FileInfo, private val exception: Throwable) : DownloadResult(file, true)
    class Success(file: FileInfo) : DownloadResult(file, true)
}
