package com.priravik.priravik.feature.main.favorites

/**
 * What the favourites tab asks of its host screen: open a new template or address, edit one, or
 * go back to the order form after one was removed.
 */
interface FavoritesCallbacks {
    fun onFavoriteSelected(favoriteResourceId: Int)
    fun onFavoriteMoved(favoriteId: Int, favoriteType: Int)
    fun onFavoriteRemoved(favoriteId: Int)
}
