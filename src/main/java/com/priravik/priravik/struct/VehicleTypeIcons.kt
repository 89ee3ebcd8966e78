/*
 * Maps a vehicle-type string to drawable resources and to a car or non-car flag. Matching is exact
 * and case-sensitive. Any unknown or null type falls back to the car entries, and to true in
 * isCarType. SERVICE, DAILY_ESSENTIAL and DELIVERY form the person-type group in
 * getDirectionsIcon, isCarType and getMapIcon.
 */
package com.priravik.priravik.struct

import com.priravik.base.R

object VehicleTypeIcons {
    @JvmStatic
    fun getVehicleIcon(vehicleType: String?): Int {
        return when (vehicleType) {
            "SERVICE" -> R.drawable.ic_services
            "RICKSHAW" -> R.drawable.ic_tuktuk
            "BUS" -> R.drawable.ic_bus
            "CAR" -> R.drawable.ic_car
            "TRIKE" -> R.drawable.ic_tricycle
            "TRUCK" -> R.drawable.ic_cargo
            "MOTORCYCLE" -> R.drawable.ic_motorcycle
            "SPECIAL" -> R.drawable.ic_equipment
            "DAILY_ESSENTIAL" -> R.drawable.ic_essentials
            "DELIVERY" -> R.drawable.ic_delivery
            else -> R.drawable.ic_car
        }
    }

    @JvmStatic
    fun getDirectionsIcon(vehicleType: String?): Int {
        // The three person types get the walking direction icon, and every other value, including
        // null, gets the car icon.
        return when (vehicleType) {
            "SERVICE", "DAILY_ESSENTIAL", "DELIVERY" -> R.drawable.ic_directions_person_grey600_24dp
            else -> R.drawable.ic_directions_car_grey600_24dp
        }
    }

    @JvmStatic
    fun isCarType(vehicleType: String?): Boolean {
        // Returns false for the same three types that getDirectionsIcon treats as person types, so
        // both lists need to change together.
        return when (vehicleType) {
            "SERVICE", "DAILY_ESSENTIAL", "DELIVERY" -> false
            else -> true
        }
    }

    @JvmStatic
    fun getMapIcon(vehicleType: String?): Int {
        // DAILY_ESSENTIAL and DELIVERY reuse the SERVICE person marker on the map, while their
        // list icons differ.
        return when (vehicleType) {
            "SERVICE" -> R.drawable.ic_person_on_map
            "RICKSHAW" -> R.drawable.ic_tuktuk_on_map
            "BUS" -> R.drawable.ic_bus_on_map
            "CAR" -> R.drawable.ic_near_car
            "TRIKE" -> R.drawable.ic_tricycle_on_map
            "TRUCK" -> R.drawable.ic_truck_on_map
            "MOTORCYCLE" -> R.drawable.ic_motorcycle_on_map
            "SPECIAL" -> R.drawable.ic_special_on_map
            "DAILY_ESSENTIAL", "DELIVERY" -> R.drawable.ic_person_on_map
            else -> R.drawable.ic_near_car
        }
    }
}
