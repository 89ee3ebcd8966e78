/*
 * Offers one static, stateless create that returns a TemplateAnalytics from AppContextModule for
 * the given EventLogger. A null result is rejected with NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.TemplateAnalytics;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

public final class RouteSelectorFactory {
    public static TemplateAnalytics create(AppContextModule debugManagerWrapper, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(debugManagerWrapper.provideTemplateAnalytics(eventLogger));
    }
}
