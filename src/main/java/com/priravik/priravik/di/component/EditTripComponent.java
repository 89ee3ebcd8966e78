/*
 * Declares a single inject method that takes an EditTripActivity.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.edittrip.EditTripActivity;

public interface EditTripComponent {
    void inject(EditTripActivity editTripActivity);
}
