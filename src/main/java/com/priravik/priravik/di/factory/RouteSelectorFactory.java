package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.TemplateAnalytics;
import com.priravik.priravik.analytics2.EventLogger;
import d.a.b_2;

public final class RouteSelectorFactory implements e.a.a {
    /**
     * Returns the TemplateAnalytics directly rather than a factory. Every call asks
     * provideTemplateAnalytics again.
     */
    public static TemplateAnalytics create(DebugManagerWrapper debugManagerWrapper, EventLogger eventLogger) {
        return b_2.c(debugManagerWrapper.provideTemplateAnalytics(eventLogger));
    }
}
