/*
 * Screen-side contract the favorites presenter drives. The presenter passes isResetFlag true on
 * the initial load and false after a refresh from updateFavorites.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template

interface FavoritesView : ContextHolder {
    fun showFavorites(favorites: List<Template?>, isResetFlag: Boolean)
    fun showLoading()
    fun hideLoading()
    fun showClearHistoryResult(response: SuccessMessageResponse)
    fun showOrderError()
}
