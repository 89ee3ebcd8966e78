/*
 * Declares member injection for BaseService and one factory that turns a TrackingModule into a
 * TrackingServiceSubcomponent.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.base.BaseService;
import com.priravik.priravik.di.factory.TrackingModule;

/**
 * The service subcomponent.
 */
public interface AppComponent2 {
    void inject(BaseService service);

    TrackingServiceSubcomponent plus(TrackingModule module);
}
