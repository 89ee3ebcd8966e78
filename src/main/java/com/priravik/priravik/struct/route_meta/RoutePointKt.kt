package com.priravik.priravik.struct.route_meta

import com.priravik.priravik.struct.RoutePointResponse

/**
 * Builds a RoutePoint; here the response comes first, the metadata second.
 */
fun create(response: RoutePointResponse?, meta: PointMeta? = null): RoutePoint {
    return RoutePoint(meta, response)
}
