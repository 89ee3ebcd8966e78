/*
 * Declares the top-level entry points: member injection for the application object and for
 * individual dialogs, widgets, adapters, receivers and a push service, and factories that take a
 * module and return the next component level. Every inject method shares one name, so the
 * argument's static type chooses the overload, and a reference typed only as a common supertype
 * matches none of them and does not compile.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.di.components.PushComponent;
import com.priravik.priravik.di.factory.BottomSheetModule;
import com.priravik.priravik.di.factory.FeedbackModule;
import com.priravik.priravik.di.factory.PushModule;
import com.priravik.priravik.di.factory.RouteModule;
import com.priravik.priravik.dialogs.AlertDialogFragment2;
import com.priravik.priravik.feature.debug.DebugAccountDialog;
import com.priravik.priravik.feature.debug.DebugActivity;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapter;
import com.priravik.priravik.feature.premium.PremiumAdapter;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver;
import com.priravik.priravik.feature.services.PushService;
import com.priravik.priravik.feature.ticket.TicketMessageAdapter;
import com.priravik.priravik.ui.adapters.RidesAdapter;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.ui.widgets.CurrencyEditText;
import com.priravik.priravik.ui.widgets.LogoImageVIew;
import com.priravik.priravik.ui.widgets.MascotImageView;

/**
 * The application component: injects the application and creates the activity (FeedbackModule),
 * fragment (PushModule) and service (RouteModule) subcomponents.
 */
public interface AppComponent3 {
    void inject(PriravikApplication application);

    /**
     * plus is overloaded on the module type, so a bare null argument is ambiguous and needs a
     * cast.
     */
    AppComponent plus(FeedbackModule module);

    PushComponent plus(PushModule module);

    AppComponent2 plus(RouteModule module);

    /**
     * The only factory here not named plus; it returns a ComponentProvider for a
     * BottomSheetModule.
     */
    ComponentProvider createComponent(BottomSheetModule module);

    void inject(AlertDialogFragment2 fragment);

    /**
     * Widgets, adapters and receivers are created outside this component; each inject call fills
     * their fields after construction, so those members stay unset until it runs.
     */
    void inject(CurrencyEditText text);

    void inject(LogoImageVIew view);

    void inject(MascotImageView view);

    void inject(RidesAdapter adapter);

    void inject(RoutePointAdapter adapter);

    void inject(DebugAccountDialog dialog);

    void inject(DebugActivity activity);

    void inject(NotificationBroadcastReceiver receiver);

    void inject(PremiumAdapter adapter);

    void inject(ScheduledNotificationReceiver receiver);

    void inject(SimpleRidesAdapter adapter);

    void inject(TicketMessageAdapter adapter);

    /**
     * PushService has its own overload here, separate from the BaseService injection declared on
     * AppComponent2.
     */
    void inject(PushService service);
}
