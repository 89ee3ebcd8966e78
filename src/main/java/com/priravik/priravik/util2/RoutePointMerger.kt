package com.priravik.priravik.util2

import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.RouteParams

class RoutePointMerger {
    companion object {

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
            if (list.size <= 1) {
                val routePointResponse = list[0]
                return RouteParams(
                    iPreA = routePointResponse?.addressId,
                    sPreA = routePointResponse?.addressName,
                    lPreA = routePointResponse?.pointId,
                    sPreASuite = routePointResponse?.house,
                    dPreALat = routePointResponse?.latitude,
                    dPreALon = routePointResponse?.longitude,
                    sPreARem = routePointResponse?.comment,
                    iCityID = routePointResponse?.cityId
                )
            }
            val first = list.first()
            val last = list.last()
            val waypoints = if (list.size > 2) {
                joinPoints(list.subList(1, list.size - 1).filterNotNull())
            } else null
            return RouteParams(
                iPreA = first?.addressId,
                sPreA = first?.addressName,
                lPreA = first?.pointId,
                sPreASuite = first?.house,
                dPreALat = first?.latitude,
                dPreALon = first?.longitude,
                sPreARem = first?.comment,
                iPreB = last?.addressId,
                sPreB = last?.addressName,
                lPreB = last?.pointId,
                sPreBSuite = last?.house,
                dPreBLat = last?.latitude,
                dPreBLon = last?.longitude,
                sPreBRem = last?.comment,
                sMnogoTochki = waypoints,
                iCityID = first?.cityId,
                iCityIDB = last?.cityId
            )
        }
    }
}
