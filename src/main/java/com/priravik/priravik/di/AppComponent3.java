package com.priravik.priravik.di;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.di.components.PushComponent;
import com.priravik.priravik.di.factory.FeedbackModule;
import com.priravik.priravik.di.factory.PushModule;
import com.priravik.priravik.di.factory.RouteModule;
import com.priravik.priravik.feature.services.PushService;

/**
 * The application component: injects the application and creates the activity (FeedbackModule),
 * fragment (PushModule) and service (RouteModule) subcomponents.
 */
public interface AppComponent3 {
    void inject(PriravikApplication application);

    AppComponent plus(FeedbackModule module);

    PushComponent plus(PushModule module);

    AppComponent2 plus(RouteModule module);

    void inject(PushService service);
}
