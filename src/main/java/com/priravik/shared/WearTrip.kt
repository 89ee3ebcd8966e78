package com.priravik.shared

import java.util.Locale

/**
 * A trip as the watch shows it, sent as JSON.
 *
 * @param body status text, HTML
 * @param car plate picture (PNG) and car description
 * @param routeTitles the route's points, from pick-up on
 * @param features the actions the watch offers for the trip
 * @param locale the app's language, for the watch's texts
 */
class WearTrip(
    val id: Long,
    val body: String,
    val car: Pair<ByteArray?, String?>,
    val routeTitles: List<String>,
    val price: String,
    val features: List<WearTripFeature>,
    val locale: Locale?
)
