package com.priravik.priravik.di.component;

import com.priravik.priravik.base.ScreenFieldInjector;
import com.priravik.priravik.di.AppComponent;
import com.priravik.priravik.di.AppComponent3;
import com.priravik.priravik.di.MainActivityInjector;
import com.priravik.priravik.di.factory.AboutModule;
import com.priravik.priravik.di.factory.AboutProviderFactory;
import com.priravik.priravik.di.factory.AccountFactory;
import com.priravik.priravik.di.factory.AddressEditModule;
import com.priravik.priravik.di.factory.AddressEditPresenterFactory;
import com.priravik.priravik.di.factory.AddressEventsFactory;
import com.priravik.priravik.di.factory.AddressSearchFactory;
import com.priravik.priravik.di.factory.CitiesPresenterFactory;
import com.priravik.priravik.di.factory.CitiesRouterFactory;
import com.priravik.priravik.di.factory.MainScreenFactory;
import com.priravik.priravik.di.module.ActivityInjectorFactory;
import com.priravik.priravik.di.module.MainActivityModule;
import com.priravik.priravik.feature.about.AboutActivity;
import com.priravik.priravik.feature.about.AboutPresenter;
import com.priravik.priravik.feature.address_edit.AddressEditActivity;
import com.priravik.priravik.feature.address_edit.AddressEditPresenter;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.cities.CitiesView;
import com.priravik.priravik.feature.cities.CitySelectorView;
import com.priravik.priravik.feature.main.MainActivityFieldInjector;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.main.MainView;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * Dagger component implementation: application-wide providers, activity subcomponents and builder.
 */
public final class DaggerAppComponentImpl implements AppComponent3 {
    /**
     * Activity-level subcomponent. Its nested injectors read the outer component's provider fields
     * directly, so every activity injected through it receives the same application-wide bindings.
     */
    private final class ActivityComponentImpl implements AppComponent {

        private final class CitiesActivityInjectorImpl implements com.priravik.priravik.di.component.CitiesActivityInjector {
            private Provider<CitiesView> citiesRouterProvider;
            private Provider<CitySelectorView> citiesPresenterProvider;

            /**
             * The router provider must be assigned before the presenter provider, because the
             * presenter factory takes citiesRouterProvider as an argument. Swapping the two lines
             * would hand the factory a null provider.
             */
            private void initialize(ActivityInjectorFactory module) {
                // DoubleCheck memoizes the first get() result, so one injector instance always
                // returns the same router, and its presenter sees that same router.
                citiesRouterProvider = DoubleCheck.provider(CitiesRouterFactory.create(module));
                citiesPresenterProvider = DoubleCheck.provider(CitiesPresenterFactory.create(module, addressBook,
                        accountRepository, crashReporter, localeHelper, citiesRouterProvider));
            }

            /**
             * Order follows the activity's hierarchy: the shared activity fields come first, then
             * the screen-level fields, then the fields specific to CitiesActivity. Each get() can
             * build its object on first use, so reordering changes construction order but not
             * which instances are injected.
             */
            private CitiesActivity injectCitiesActivity(CitiesActivity activity) {
                injectBaseActivity(activity);
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(activity, provideAddressRepository());
                // The presenter comes from a DoubleCheck provider, so repeated inject calls on the
                // same injector reuse one presenter rather than creating a new one per call.
                CitiesActivityInjector.injectPresenter(activity, citiesPresenterProvider.get());
                CitiesActivityInjector.injectCitiesHelper(activity, AccountFactory.provideAccount(appModule, eventLogger.get()));
                return activity;
            }

            @Override
            public void inject(CitiesActivity activity) {
                // The injected activity that injectCitiesActivity returns is dropped, because
                // injection mutates the passed instance in place.
                injectCitiesActivity(activity);
            }

            /**
             * initialize runs in the constructor, so the presenter providers exist before inject
             * can be called.
             */
            private CitiesActivityInjectorImpl(ActivityInjectorFactory module) {
                initialize(module);
            }
        }

        private final class AddressEditActivityInjectorImpl implements com.priravik.priravik.di.component.AddressEditActivityInjector {
            private Provider<AddressEditPresenter> addressEditPresenterProvider;

            private void initialize(AddressEditModule module) {
                // The only application-level input to this presenter is the ApiService provider.
                addressEditPresenterProvider = DoubleCheck.provider(AddressEditPresenterFactory.create(module, apiService));
            }

            private AddressEditActivity injectAddressEditActivity(AddressEditActivity activity) {
                injectBaseActivity(activity);
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(activity, provideAddressRepository());
                // On this screen the helper is injected before the presenter, the reverse of the
                // cities and main screens. The helper comes from a plain method call and the
                // presenter from a memoized provider.
                AddressEditActivityInjector.injectAddressEditHelper(activity, AddressEventsFactory.provideAddressEvents(appModule, eventLogger.get()));
                AddressEditActivityInjector.injectPresenter(activity, addressEditPresenterProvider.get());
                return activity;
            }

            @Override
            public void inject(AddressEditActivity activity) {
                injectAddressEditActivity(activity);
            }

            private AddressEditActivityInjectorImpl(AddressEditModule module) {
                initialize(module);
            }
        }

    }
}
