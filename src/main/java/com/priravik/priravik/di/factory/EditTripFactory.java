/*
 * Builds the EditTripView presenter through EditTripModule.createEditTripPresenter. Its inputs are
 * auth, trips, payment, tariff and geo interactors, a NotificationCenter, a TagStorage and the
 * EditTripPresenterView. The eight inputs come from providers held in fields. get() resolves them
 * all, left to right, and then calls the static provide, which invokes the module and throws
 * NullPointerException on a null result. The same EditTripModule instance is used for every call,
 * and EditTripStateFactory supplies an EditTripPresenterView from an EditTripModule's getView().
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.edittrip.EditTripPresenterView;
import com.priravik.priravik.feature.edittrip.EditTripView;
import com.priravik.priravik.util2.NotificationCenter;

public final class EditTripFactory implements javax.inject.Provider<EditTripView> {
    private final EditTripModule module;
    /**
     * Names differ from the types: stateProvider holds AuthInteractor, repositoryProvider
     * TripsInteractor, gatewayProvider PaymentInteractor, storageProvider TariffInteractor,
     * serviceProvider GeoInteractor, mapperProvider NotificationCenter, analyticsProvider
     * TagStorage and routeProvider the EditTripPresenterView.
     */
    private final javax.inject.Provider<AuthInteractor> stateProvider;
    private final javax.inject.Provider<TripsInteractor> repositoryProvider;
    private final javax.inject.Provider<PaymentInteractor> gatewayProvider;
    private final javax.inject.Provider<TariffInteractor> storageProvider;
    private final javax.inject.Provider<GeoInteractor> serviceProvider;
    private final javax.inject.Provider<NotificationCenter> mapperProvider;
    private final javax.inject.Provider<TagStorage> analyticsProvider;
    /**
     * Resolved last in get(), so the view is requested only after all seven other providers have
     * returned.
     */
    private final javax.inject.Provider<EditTripPresenterView> routeProvider;

    public EditTripFactory(EditTripModule editTripModule, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<PaymentInteractor> paymentInteractorProvider, javax.inject.Provider<TariffInteractor> tariffInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<NotificationCenter> notificationCenterProvider, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<EditTripPresenterView> editTripPresenterViewProvider) {
        this.module = editTripModule;
        this.stateProvider = authInteractorProvider;
        this.repositoryProvider = tripsInteractorProvider;
        this.gatewayProvider = paymentInteractorProvider;
        this.storageProvider = tariffInteractorProvider;
        this.serviceProvider = geoInteractorProvider;
        this.mapperProvider = notificationCenterProvider;
        this.analyticsProvider = tagStorageProvider;
        this.routeProvider = editTripPresenterViewProvider;
    }

    /**
     * Plain forwarding to the constructor, with no null checks on the module or providers.
     */
    public static EditTripFactory create(EditTripModule editTripModule, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<PaymentInteractor> paymentInteractorProvider, javax.inject.Provider<TariffInteractor> tariffInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<NotificationCenter> notificationCenterProvider, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<EditTripPresenterView> editTripPresenterViewProvider) {
        return new EditTripFactory(editTripModule, authInteractorProvider, tripsInteractorProvider, paymentInteractorProvider, tariffInteractorProvider, geoInteractorProvider, notificationCenterProvider, tagStorageProvider, editTripPresenterViewProvider);
    }

    /**
     * Arguments are positional and mirror the parameters of createEditTripPresenter. Reordering
     * them means changing get() and any direct caller too.
     */
    public static EditTripView provide(EditTripModule editTripModule, AuthInteractor authInteractor, TripsInteractor tripsInteractor, PaymentInteractor paymentInteractor, TariffInteractor tariffInteractor, GeoInteractor geoInteractor, NotificationCenter notificationCenter, TagStorage tagStorage, EditTripPresenterView editTripPresenterView) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(editTripModule.createEditTripPresenter(authInteractor, tripsInteractor, paymentInteractor, tariffInteractor, geoInteractor, notificationCenter, tagStorage, editTripPresenterView));
    }

    @Override // javax.inject.Provider
    public EditTripView get() {
        // No value is kept between calls, so each get() produces whatever createEditTripPresenter
        // returns on that call. If a provider throws, the later ones are not asked.
        return provide(this.module, this.stateProvider.get(), this.repositoryProvider.get(), this.gatewayProvider.get(), this.storageProvider.get(), this.serviceProvider.get(), this.mapperProvider.get(), this.analyticsProvider.get(), this.routeProvider.get());
    }
}
