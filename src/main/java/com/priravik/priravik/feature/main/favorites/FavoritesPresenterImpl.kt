/*
 * Drives the favorites screen by reading saved templates from the in-memory tag storage or from
 * the favorites interactor and pushing them to the view. Reorder and history-clearing requests are
 * passed on, and their result decides whether the view shows an error or a refreshed list. Work
 * that needs the view runs in launchWithView blocks on the presenter's scope, which receive the
 * view as the lambda argument. getRoutePoints runs synchronously and combines the current order's
 * route with metadata from its first tariff.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.FavoritesView as SuggestAddressInteractor
import com.priravik.priravik.feature.options.OptionFilters
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.route_meta.create
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FavoritesPresenterImpl(
        val memoryCache: TagStorage,
        val favoritesInteractor: FavoritesInteractor,
        val authInteractor: AuthInteractor,
        val orderInteractor: OrderInteractor,
        val suggestAddressInteractor: SuggestAddressInteractor,
        favoritesView: FavoritesView
) : Presenter<FavoritesView>(asReference(favoritesView), favoritesView), FavoritesPresenter {

    /**
     * Unauthorized users get an empty list without the interactor being asked.
     */
    override suspend fun getFavorites(): List<Template?> {
        return if (authInteractor.isAuthorized()) {
            favoritesInteractor.getAllTemplates()
        } else {
            ArrayList()
        }
    }

    override fun favoriteSetOrder(startPosition: Int, endPosition: Int, favorites: List<Template?>) {
        launchWithView(scope) { view ->
            view.showLoading()

            val result = favoritesInteractor.favoriteSetOrder(startPosition, endPosition)

            if (!result) {
                view.showOrderError()
            }

            // Loading is hidden on both paths, but the refresh runs only after a successful
            // reorder, so a failed move leaves the view on its current list.
            view.hideLoading()
            if (result) {
                updateFavorites()
            }
        }
    }

    override fun getRoutePoints(): List<RoutePoint> {
        val order = orderInteractor.getOrder()
        // Only the first tariff supplies per-point metadata; with no tariffs, every point falls
        // through to create(routePoint).
        val tariff = order.tariffs?.firstOrNull()
        val points = ArrayList<RoutePoint>()

        for ((position, routePoint) in order.routePoints.withIndex()) {
            // Metadata is matched by index, so route point n pairs with the tariff's point meta n.
            val tariffPoint = tariff?.getPointMeta(position)
            if (tariffPoint != null) {
                when (tariffPoint.type) {
                    "delivery" -> {
                        // Delivery points list the chosen delivery options as their subtitle
                        tariffPoint.address = order.deliveryInfo?.info
                        val services = order.services
                        val deliveryOptions = services?.let { OptionFilters.getDeliveryScreenOptions(it) }
                        // Options with a null or blank value are dropped. Each remaining option
                        // becomes name, space, value, space, then the cached CURRENCY string when
                        // isShowCurrency is set, and the lines are joined by CRLF. For example,
                        // Insurance, 100 and USD give "Insurance 100 USD". Null services give a
                        // null subtitle.
                        val subtitle = deliveryOptions?.filter { !it.value.isNullOrBlank() }?.joinToString(separator = "\r\n") {
                            (it.name + ' ' + it.value + ' ') + if (it.isShowCurrency) (memoryCache.get("CURRENCY") as? String).orEmpty() else ""
                        }

                        tariffPoint.subtitle = subtitle

                        // Delivery points are built from the meta alone, not from the order's
                        // route point.
                        points.add(RoutePoint(tariffPoint))
                    }
                    else -> points.add(create(routePoint, tariffPoint))
                }
            } else {
                // Points without tariff metadata are built from the route point alone.
                points.add(create(routePoint))
            }
        }

        return points
    }

    /**
     * The returned Job covers the whole sequence: the suggest address interactor saves and shows
     * its state before the order is created from the favorite at position, with the optional
     * tariff.
     */
    override fun selectFavorite(position: Int, tariffId: Int?) = launch {
        suggestAddressInteractor.saveLocationSelectedSuggestAddress()
        suggestAddressInteractor.show()

        orderInteractor.createOrderFromFavorite(position, tariffId)
    }

    override fun loadFavorites(view: FavoritesView) {
        // Any cached value that is not a List makes the safe cast yield null, which triggers a
        // fetch instead.
        val favorites = memoryCache.get("Favorites") as? List<Template?>

        if (favorites != null) {
            // toList passes the view a copy, so the view never holds the cached list itself.
            view.showFavorites(favorites.toList(), true)
        } else {
            launchWithView(scope) { view ->
                if (view.isActive()) {
                    view.showFavorites(getFavorites(), true)
                }
            }
        }
    }

    override fun clearHistoryAddresses() {
        launchWithView(scope) { view ->
            val response = favoritesInteractor.clearHistoryAddresses()
            // A null response, and a success of false or null, all end in onError(null).
            if (response?.success == true) {
                view.showClearHistoryResult(response)
            } else {
                view.onError(null)
            }
        }
    }

    /**
     * The authorization check comes before the wait, so an unauthorized call returns at once and
     * leaves the view unchanged.
     */
    override fun updateFavorites(delay: Long) {
        launchWithView(scope) { view ->
            if (!authInteractor.isAuthorized()) {
                return@launchWithView
            }

            delay(delay)

            // The list comes from the interactor with true as its argument and is shown with
            // isResetFlag false, whereas loadFavorites passes true.
            val favorites = favoritesInteractor.getFavorites(true)
            view.showFavorites(favorites, false)
        }
    }
}
