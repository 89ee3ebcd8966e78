package com.priravik.priravik.api

/**
 * What an ApiAction acts on. TripErrorHandler drops the local copy of a trip when a TRIP action
 * answers 404.
 */
enum class RelationType {
    TRIP
}
