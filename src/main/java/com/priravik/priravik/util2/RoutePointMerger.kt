/*
 * Turns an ordered list of route points into RouteParams. The first point fills the start fields
 * and the last point fills the end fields. Any points between them are serialized as XML into
 * additionalPoints, with merge as the entry point and joinPoints building the XML.
 */
package com.priravik.priravik.util2

import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.RouteParams

class RoutePointMerger {
    companion object {

        /**
         * Wraps each point's own XML fragment in a single points element, in list order.
         */
        private fun joinPoints(list: List<RoutePointResponse>): String {
            return buildString {
                append("<points>")
                list.forEach {
                    append(it.toXml())
                }
                append("</points>")
            }
        }


        fun merge(routePoints: List<RoutePointResponse?>): RouteParams {
            // A trailing empty point is dropped
            val list = routePoints.filterIndexed { index, routePointResponse ->
                !(index == routePoints.lastIndex && routePointResponse == null)
            }
            if (list.isEmpty()) {
                return RouteParams()
            }
            // A single remaining point fills only the start fields, and if that point is null
            // every field is null.
            if (list.size <= 1) {
                val routePointResponse = list[0]
                return RouteParams(
                    startQuick = routePointResponse?.addressId,
                    startAddressName = routePointResponse?.addressName,
                    startStreet = routePointResponse?.pointId,
                    startHouse = routePointResponse?.house,
                    startLatitude = routePointResponse?.latitude,
                    startLongitude = routePointResponse?.longitude,
                    startRem = routePointResponse?.comment,
                    startPlaceId = routePointResponse?.cityId
                )
            }
            val first = list.first()
            val last = list.last()
            // Exactly two points give no waypoints, while for [a, b, c, d] the middle b and c are
            // joined, skipping null middles.
            val waypoints = if (list.size > 2) {
                joinPoints(list.subList(1, list.size - 1).filterNotNull())
            } else null
            return RouteParams(
                startQuick = first?.addressId,
                startAddressName = first?.addressName,
                startStreet = first?.pointId,
                startHouse = first?.house,
                startLatitude = first?.latitude,
                startLongitude = first?.longitude,
                startRem = first?.comment,
                endQuick = last?.addressId,
                endAddressName = last?.addressName,
                endStreet = last?.pointId,
                endHouse = last?.house,
                endLatitude = last?.latitude,
                endLongitude = last?.longitude,
                endRem = last?.comment,
                additionalPoints = waypoints,
                startPlaceId = first?.cityId,
                endPlaceId = last?.cityId
            )
        }
    }
}
