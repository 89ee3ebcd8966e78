package com.priravik.priravik.feature.main.order

import com.priravik.priravik.struct.RoutePointResponse

internal suspend fun showRoute(
  view: OrderView2,
  routePoints: List<RoutePointResponse>?
) {
  // Null is forwarded as is, not replaced with an empty list.
  view.showRoutePoints(routePoints)
}
