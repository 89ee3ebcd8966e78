/*
 * Lets a ReviewTripActivity be injected through either inject or attach. An implementation
 * supplies only inject, because attach just forwards to it, so any change to inject also changes
 * attach.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.trip.review.ReviewTripActivity;

public interface ReviewTripComponent {
    void inject(ReviewTripActivity reviewTripActivity);

    /** The review screen's name for inject. */
    default void attach(ReviewTripActivity reviewTripActivity) {
        inject(reviewTripActivity);
    }
}
