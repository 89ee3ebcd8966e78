/*
 * Callbacks a favorites list uses to report selection, removal and reordering by position.
 */
package com.priravik.priravik.feature.main.favorites

interface FavoriteItemListener {
    fun onFavoriteSelected(position: Int)
    fun onFavoriteRemoved(position: Int)
    fun onFavoriteMoved(fromPosition: Int, toPosition: Int)
}
