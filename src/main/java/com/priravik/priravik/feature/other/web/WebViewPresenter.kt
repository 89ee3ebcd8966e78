/*
 * Fragment-facing presenter: takes arguments, page titles and info; its currentUrl limits back
 * navigation.
 */
package com.priravik.priravik.feature.other.web

import android.os.Bundle

interface WebViewPresenter {

    fun onPageTitleReceived(title: String?)
    val currentUrl: String?
    fun loadArguments(arguments: Bundle?)
    fun sendInfo(jsonValue: String)

}
