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

        @Override
        public PaymentDetailsComponent plus(PaymentDetailsModule module) {
            Preconditions.checkNotNull(module);
            return new PaymentInjector(module);
        }

        private final class WebViewInjector implements com.priravik.priravik.di.components.Subscription {
            private Provider<com.priravik.priravik.feature.other.web.WebViewContract> webViewViewProvider;
            private Provider<com.priravik.priravik.feature.other.web.WebViewPresenter> webViewPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final WebViewModule module) {


                // DoubleCheck memoizes, so this injector yields one view instance for its whole
                // life. This line must stay above the presenter line. The presenter factory
                // receives the field's current value and would get null if the order were swapped.
                this.webViewViewProvider = DoubleCheck.provider(WebViewViewFactory.create(module));

                // Also memoized: every fragment injected through this same WebViewInjector
                // receives the same presenter object. To get a fresh presenter, build a new
                // injector.
                this.webViewPresenterProvider = DoubleCheck.provider(WebViewPresenterFactory.create(module, application, accountRepository, routerProvider, webViewViewProvider, debugSettings));
            }

            @Override
            public void inject(WebViewFragment which) {
                injectMembers(which);
            }

            private WebViewFragment injectMembers(WebViewFragment instance) {
                // Base fragment fields are set first, then the navigation field, then the screen's
                // own members. Each get() runs at injection time, so a provider left unassigned
                // fails here rather than at construction.
                injectBaseFragment(instance);
                // The first get() creates the presenter from the providers captured in initialize;
                // later injections reuse it.
                WebViewFragmentInjector.injectPresenter(instance, this.webViewPresenterProvider.get());
                return instance;
            }

            /**
             * All wiring runs from the constructor, so the module passed in is the only per-screen
             * input and is fixed for this injector's lifetime.
             */
            private WebViewInjector(WebViewModule module) {
                initialize(module);
            }
        }

        private final class ConfirmInjector implements SearchSubcomponent {
            private Provider<com.priravik.priravik.emergency.EmergencyPhonesView> emergencyPhonesViewProvider;
            private Provider<com.priravik.priravik.emergency.EmergencyPhonesPresenter> emergencyPhonesPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final EmergencyPhonesPresenterFactory module) {


                // Assigned before the presenter provider, which captures this field.
                this.emergencyPhonesViewProvider = DoubleCheck.provider(RepositoryProviderFactory.create(module));

                // Memoized per ConfirmInjector. The presenter depends on the API service and
                // addressBook providers as they stand when this injector is constructed.
                this.emergencyPhonesPresenterProvider = DoubleCheck.provider(EmergencyPresenterFactory.create(module, apiService, addressBook, emergencyPhonesViewProvider));
            }

            @Override
            public void inject(EmergencyPhonesFragment which) {
                injectMembers(which);
            }

            private EmergencyPhonesFragment injectMembers(EmergencyPhonesFragment instance) {
                injectBaseFragment(instance);
                // Only the presenter is screen-specific here; everything above is the common
                // fragment set.
                ExtraFieldInjector.injectPresenter(instance, this.emergencyPhonesPresenterProvider.get());
                return instance;
            }

            private ConfirmInjector(EmergencyPhonesPresenterFactory module) {
                initialize(module);
            }
        }

        private final class PaymentAccountInjector implements Subscription2 {
            private Provider<com.priravik.priravik.feature.payments.account.history.PaymentHistoryView> paymentHistoryViewProvider;
            private Provider<com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenter> paymentHistoryPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final PaymentHistoryModule module) {


                // Assigned first; the presenter factory below captures this field's value.
                this.paymentHistoryViewProvider = DoubleCheck.provider(PaymentHistoryViewFactory.create(module));

                // The only app-level dependency is profileRepository. Memoized, so one presenter
                // serves every fragment injected through this instance.
                this.paymentHistoryPresenterProvider = DoubleCheck.provider(PaymentAccountFactory3.create(module, profileRepository, paymentHistoryViewProvider));
            }

            @Override
            public void inject(PaymentHistoryFragment which) {
                injectMembers(which);
            }

            private PaymentHistoryFragment injectMembers(PaymentHistoryFragment instance) {
                injectBaseFragment(instance);
                // Uses a setter-style helper rather than an inject method, but it runs in the same
                // place in the sequence, after the common fragment fields.
                LimitsInjector.setLimitsPresenter(instance, this.paymentHistoryPresenterProvider.get());
                return instance;
            }

            private PaymentAccountInjector(PaymentHistoryModule module) {
                initialize(module);
            }
        }

        private final class ProfileInjector implements ProfileComponent {
            private Provider<com.priravik.priravik.feature.profile.ProfileView2> profileViewProvider;
            private Provider<com.priravik.priravik.feature.profile.ProfileNavigator> profileNavigatorProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final ProfileFragmentModule module) {


                // Assigned before the presenter line, which captures this field's value.
                this.profileViewProvider = DoubleCheck.provider(ProfileFactory4.create(module));

                // Built by ProfilePresenterFactory and injected below as the fragment's presenter,
                // though the field is named as a navigator. Memoized per ProfileInjector.
                this.profileNavigatorProvider = DoubleCheck.provider(ProfilePresenterFactory2.create(module, priceRepository, addressBook, crashReporter, profileViewProvider));
            }

            @Override
            public void inject(ProfileFragment which) {
                injectMembers(which);
            }

            private ProfileFragment injectMembers(ProfileFragment instance) {
                injectBaseFragment(instance);
                // The first get() creates the presenter; the favorites repository is set on the
                // fragment afterward.
                ProfileFragmentInjector.injectPresenter(instance, profileNavigatorProvider.get());
                ProfileFragmentInjector.injectFavoritesRepository(instance, AppComponentImpl.this.provideFavoritesRepository());
                return instance;
            }

            private ProfileInjector(ProfileFragmentModule module) {
                initialize(module);
            }
        }

        private final class PaymentInjector implements PaymentDetailsComponent {
            private Provider<com.priravik.priravik.feature.payments.account.details.PaymentDetailsView> paymentDetailsViewProvider;
            private Provider<com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenter> paymentDetailsPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final PaymentDetailsModule module) {


                // Assigned first because the presenter factory receives this field's current
                // value.
                this.paymentDetailsViewProvider = DoubleCheck.provider(PaymentDetailsViewFactory.create(module));

                // Built from the same profileRepository provider as the payment history presenter,
                // but memoized separately per PaymentInjector. The two screens do not share a
                // presenter.
                this.paymentDetailsPresenterProvider = DoubleCheck.provider(PaymentDetailsPresenterFactory.create(module, profileRepository, paymentDetailsViewProvider));
            }

            @Override
            public void inject(PaymentDetailsFragment which) {
                injectMembers(which);
            }

            private PaymentDetailsFragment injectMembers(PaymentDetailsFragment instance) {
                injectBaseFragment(instance);
                // The presenter is created on the first injection through this injector and reused
                // after that.
                CardsInjector.setCardsPresenter(instance, this.paymentDetailsPresenterProvider.get());
                CardsInjector.setCardsRouter(instance, AppComponentImpl.this.provideLocationRepository());
                return instance;
            }

            private PaymentInjector(PaymentDetailsModule module) {
                initialize(module);
            }
        }

    }

}
