/*
 * Injects a CallMethodsBottomSheet; ComponentProvider.plus(TripModule) returns this component.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet;

public interface CallMethodsComponent {
    void inject(CallMethodsBottomSheet callMethodsBottomSheet);
}
