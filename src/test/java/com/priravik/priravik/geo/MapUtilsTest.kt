package com.priravik.priravik.geo

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapUtilsTest {

    /** Distances are in meters between points of the types the map takes; any other type gives 0. */
    @Test
    fun distanceIsInMetersAndOtherTypesGiveZero() {
        val square = LatLng(55.7558, 37.6173)
        val northOfIt = LatLng(55.7648, 37.6173)
        assertEquals(1001f, MapUtils.distanceBetween(square, northOfIt), 5f)
        assertEquals(0f, MapUtils.distanceBetween(square, "55.7648,37.6173"), 0f)
    }

    /** A route is open: a point between its two ends is brought onto a leg, not onto a line joining the ends. */
    @Test
    fun theClosestPointLiesOnTheRoutesLegs() {
        val u = listOf(LatLng(55.75, 37.60), LatLng(55.76, 37.60), LatLng(55.76, 37.62), LatLng(55.75, 37.62))
        val closest = MapUtils.findClosestPointOnRoute(LatLng(55.7502, 37.61), u)!!.first
        assertEquals(37.60, closest.longitude, 0.0001)
    }
}
