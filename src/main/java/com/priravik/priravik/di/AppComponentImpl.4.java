package com.priravik.priravik.di;

import com.priravik.priravik.analytics.CallMenuEvents;
import com.priravik.priravik.analytics.LoginCodeEvents;
import com.priravik.priravik.analytics.PhoneLoginEvents;
import com.priravik.priravik.analytics.ProfileAnalytics;
import com.priravik.priravik.analytics.TemplateAnalytics;
import com.priravik.priravik.di.component.FavoritesAdapter;
import com.priravik.priravik.di.component.MenuComponent;
import com.priravik.priravik.di.component.MenuInteractor;
import com.priravik.priravik.di.components.PaymentDetailsComponent;
import com.priravik.priravik.di.components.ProfileComponent;
import com.priravik.priravik.di.components.PushComponent;
import com.priravik.priravik.di.components.RequiredProfileComponent;
import com.priravik.priravik.di.factory.CallMenuEventsFactory;
import com.priravik.priravik.di.factory.EmergencyPhonesPresenterFactory;
import com.priravik.priravik.di.factory.EmergencyPresenterFactory;
import com.priravik.priravik.di.factory.FavoritesFactory;
import com.priravik.priravik.di.factory.FavoritesModule;
import com.priravik.priravik.di.factory.FavoritesViewFactory;
import com.priravik.priravik.di.factory.LoginCodeEventsFactory;
import com.priravik.priravik.di.factory.LoginCodeModule;
import com.priravik.priravik.di.factory.LoginPhoneModule;
import com.priravik.priravik.di.factory.LoginPresenterFactory2;
import com.priravik.priravik.di.factory.LoginProviderFactory;
import com.priravik.priravik.di.factory.LoginScreenFactory;
import com.priravik.priravik.di.factory.LoginStateFactory;
import com.priravik.priravik.di.factory.MenuPresenterFactory;
import com.priravik.priravik.di.factory.MenuViewFactory;
import com.priravik.priravik.di.factory.PaymentAccountFactory3;
import com.priravik.priravik.di.factory.PaymentDetailsModule;
import com.priravik.priravik.di.factory.PaymentDetailsPresenterFactory;
import com.priravik.priravik.di.factory.PaymentDetailsViewFactory;
import com.priravik.priravik.di.factory.PaymentHistoryModule;
import com.priravik.priravik.di.factory.PaymentHistoryViewFactory;
import com.priravik.priravik.di.factory.PhoneLoginEventsFactory;
import com.priravik.priravik.di.factory.ProfileAnalyticsFactory;
import com.priravik.priravik.di.factory.ProfileFactory4;
import com.priravik.priravik.di.factory.ProfileFragmentModule;
import com.priravik.priravik.di.factory.ProfilePresenterFactory2;
import com.priravik.priravik.di.factory.RepositoryProviderFactory;
import com.priravik.priravik.di.factory.RequiredProfileDepsFactory;
import com.priravik.priravik.di.factory.RequiredProfileFactory;
import com.priravik.priravik.di.factory.RequiredProfileModule;
import com.priravik.priravik.di.factory.RouteSelectorFactory;
import com.priravik.priravik.di.factory.WebViewModule;
import com.priravik.priravik.di.factory.WebViewPresenterFactory;
import com.priravik.priravik.di.factory.WebViewViewFactory;
import com.priravik.priravik.di.module.MenuModule;
import com.priravik.priravik.emergency.EmergencyPhonesFragment;
import com.priravik.priravik.emergency.EmergencyPhonesPresenter;
import com.priravik.priravik.emergency.EmergencyPhonesView;
import com.priravik.priravik.emergency.ExtraFieldInjector;
import com.priravik.priravik.feature.login.LoginCodeFragment;
import com.priravik.priravik.feature.login.LoginFieldsInjector;
import com.priravik.priravik.feature.login.LoginPhoneFragment;
import com.priravik.priravik.feature.login.LoginStateInjector;
import com.priravik.priravik.feature.login.LoginView;
import com.priravik.priravik.feature.login.PhoneLoginView;
import com.priravik.priravik.feature.login.SmartLockView;
import com.priravik.priravik.feature.main.favorites.FavoritesFragment;
import com.priravik.priravik.feature.main.favorites.FavoritesFragmentInjector;
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter;
import com.priravik.priravik.feature.main.menu.MenuFragment;
import com.priravik.priravik.feature.main.menu.MenuFragmentInjector;
import com.priravik.priravik.feature.main.menu.MenuPresenter;
import com.priravik.priravik.feature.main.menu.MenuView;
import com.priravik.priravik.feature.other.web.WebViewContract;
import com.priravik.priravik.feature.other.web.WebViewFragment;
import com.priravik.priravik.feature.other.web.WebViewFragmentInjector;
import com.priravik.priravik.feature.other.web.WebViewPresenter;
import com.priravik.priravik.feature.payments.account.details.CardsInjector;
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsFragment;
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenter;
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsView;
import com.priravik.priravik.feature.payments.account.history.LimitsInjector;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenter;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryView;
import com.priravik.priravik.feature.profile.ProfileFragment;
import com.priravik.priravik.feature.profile.ProfileFragmentInjector;
import com.priravik.priravik.feature.profile.ProfileNavigator;
import com.priravik.priravik.feature.profile.ProfileView2;
import com.priravik.priravik.feature.required_profile.RequiredProfileFragment;
import com.priravik.priravik.feature.required_profile.RequiredProfileInjector;
import com.priravik.priravik.feature.required_profile.RequiredProfilePresenter;
import com.priravik.priravik.feature.required_profile.RequiredProfileView;
import com.priravik.priravik.interactor.FavoritesView;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Holds the application-wide providers that every fragment injector below reads. The provider
 * fields are not final, and the nested injectors capture their current values when the injectors
 * are constructed. So they must all be assigned before any injector is built, or a null provider
 * is handed to a factory.
 */
public final class AppComponentImpl implements AppComponent3 {

    // Fragment subcomponents: each builds its own view and presenter providers and injects the shared fragment dependencies.
    private final class ActivityInjector implements PushComponent {

    }

}
