/*
 * Injects a CancelReasonsPanel; ComponentProvider.plus(CancelReasonsModule) returns this
 * component.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;

public interface CancelReasonsPanelComponent {
    void inject(CancelReasonsPanel cancelReasonsPanel);
}
