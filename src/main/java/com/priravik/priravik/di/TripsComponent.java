/*
 * Injects a TripsFragment; PushComponent.plusTripsComponent(TripsModule) returns this component.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.main.trips.TripsFragment;

public interface TripsComponent {
    void inject(TripsFragment tripsFragment);
}
