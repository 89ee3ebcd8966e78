/*
 * Declares a single inject method that takes a FeedBackActivity.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.feedback.FeedBackActivity;

public interface FeedBackComponent {
    void inject(FeedBackActivity feedBackActivity);
}
