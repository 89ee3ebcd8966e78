package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.ActionAnalytics;
import com.priravik.priravik.analytics2.EventLogger;
import d.a.b_2;

public final class RouteAdapterFactory implements e.a.a {
    /**
     * Returns ActionAnalytics directly, and each call asks the wrapper's provideActionAnalytics
     * again.
     */
    public static ActionAnalytics create(DebugManagerWrapper debugManagerWrapper, EventLogger eventLogger) {
        return b_2.c(debugManagerWrapper.provideActionAnalytics(eventLogger));
    }
}
