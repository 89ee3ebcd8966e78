/*
 * Passes the given route points straight to the view's showRoutePoints.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.struct.route_meta.RoutePoint

internal suspend fun showRoute(
  view: OrderView2,
  routePoints: List<RoutePoint>
) {
  view.showRoutePoints(routePoints)
}
