package com.priravik.priravik.location

/**
 * The state of LocationCenter that its subscribers are told about.
 */
enum class LocationState {
    STOPPED, STARTED
}
