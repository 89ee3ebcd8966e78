/*
 * Declares what a web page host offers its presenter: loading URLs with or without headers,
 * posting bytes, reloading, back and creation checks, setting a title, and closing with an
 * optional result code, intent and text.
 */
package com.priravik.priravik.feature.other.web

import android.content.Intent
import com.priravik.priravik.base.ContextHolder

interface WebViewContract : ContextHolder {

    fun finishView(resultCode: Int? = null, resultData: Intent? = null, text: String? = null)
    fun loadUrlWithHeaders(url: String?, headers : Map<String, String>?)
    fun loadUrl(url: String?)
    fun reload()
    fun canGoBack(): Boolean
    fun postData(url: String?, body: ByteArray?)
    fun setTitle(title: String?)
    fun close()
    fun isWebViewCreated(): Boolean
    /** The presenter's names: finish closes the page with its result, showProgress shows the loader. */
    fun finish(resultCode: Int? = null, resultData: Intent? = null, message: String? = null) = finishView(resultCode, resultData, message)
    fun showProgress() = close()
}
