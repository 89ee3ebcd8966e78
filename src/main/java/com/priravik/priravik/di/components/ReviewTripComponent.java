package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.trip.review.ReviewTripActivity;

public interface ReviewTripComponent {
    void inject(ReviewTripActivity reviewTripActivity);
}
