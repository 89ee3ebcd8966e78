/*
 * Declares a single inject method that takes a TrackingService instance.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.services.tracking.TrackingService;

public interface TrackingServiceSubcomponent {
    void inject(TrackingService trackingService);
}
