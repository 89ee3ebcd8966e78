/*
 * Contract for the favorites screen logic: loading and refreshing saved templates, reordering
 * them, clearing address history, building route points from the current order, and starting an
 * order from a chosen favorite.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.route_meta.RoutePoint
import kotlinx.coroutines.Job

interface FavoritesPresenter {
    fun loadFavorites(view: FavoritesView)
    fun getRoutePoints(): List<RoutePoint>
    fun selectFavorite(position: Int, tariffId: Int? = null): Job
    fun updateFavorites(delay: Long = 0)
    fun clearHistoryAddresses()
    fun favoriteSetOrder(startPosition: Int, endPosition: Int, favorites: List<Template?>)
    suspend fun getFavorites(): List<Template?>
}
