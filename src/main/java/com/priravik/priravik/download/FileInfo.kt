/*
 * Describes a downloadable file by URL, optional etag and optional local path.
 */
package com.priravik.priravik.download

open class FileInfo(
    val url: String,
    val etag: String?,
    val path: String? = null
)
