package com.priravik.priravik.location;

import android.location.Location;

/**
 * A subscriber of LocationCenter: gets every location update and every start and stop of the
 * center. With a failed start, additionalData holds the CheckResult.
 */
public interface LocationListener2 {

    void onLocationUpdated(Location location);

    default void onLocationStateChanged(LocationState state, Object additionalData) {
    }
}
