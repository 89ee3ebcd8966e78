/*
 * Declares a single inject method that takes a TripActivity.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.trip.TripActivity;

public interface TripComponent {
    void inject(TripActivity tripActivity);
}
