/*
 * Names three tracker states: started, location received and stopped.
 */
package com.priravik.priravik.interactor

enum class TrackerState {
    STARTED, LOCATION_RECEIVED, STOPPED
}
