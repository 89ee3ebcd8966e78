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

/**
 * Builds EditTripView through EditTripModule.createEditTripPresenter from seven interactors and
 * services plus an EditTripPresenterView. EditTripStateFactory supplies that last type from
 * EditTripModule.getView().
 */
public final class EditTripFactory implements e.a.a<EditTripView> {
    private final EditTripModule module;
    /**
     * The field names do not follow their types: stateProvider is AuthInteractor,
     * repositoryProvider TripsInteractor, gatewayProvider PaymentInteractor, storageProvider
     * TariffInteractor, serviceProvider GeoInteractor, mapperProvider NotificationCenter,
     * analyticsProvider TagStorage and routeProvider EditTripPresenterView.
     */
    private final e.a.a<AuthInteractor> stateProvider;
    private final e.a.a<TripsInteractor> repositoryProvider;
    private final e.a.a<PaymentInteractor> gatewayProvider;
    private final e.a.a<TariffInteractor> storageProvider;
    private final e.a.a<GeoInteractor> serviceProvider;
    private final e.a.a<NotificationCenter> mapperProvider;
    private final e.a.a<TagStorage> analyticsProvider;
    private final e.a.a<EditTripPresenterView> routeProvider;

    public EditTripFactory(EditTripModule editTripModule, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<PaymentInteractor> paymentInteractorProvider, e.a.a<TariffInteractor> tariffInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<NotificationCenter> notificationCenterProvider, e.a.a<TagStorage> tagStorageProvider, e.a.a<EditTripPresenterView> editTripPresenterViewProvider) {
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

    public static EditTripFactory create(EditTripModule editTripModule, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<PaymentInteractor> paymentInteractorProvider, e.a.a<TariffInteractor> tariffInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<NotificationCenter> notificationCenterProvider, e.a.a<TagStorage> tagStorageProvider, e.a.a<EditTripPresenterView> editTripPresenterViewProvider) {
        return new EditTripFactory(editTripModule, authInteractorProvider, tripsInteractorProvider, paymentInteractorProvider, tariffInteractorProvider, geoInteractorProvider, notificationCenterProvider, tagStorageProvider, editTripPresenterViewProvider);
    }

    public static EditTripView provide(EditTripModule editTripModule, AuthInteractor authInteractor, TripsInteractor tripsInteractor, PaymentInteractor paymentInteractor, TariffInteractor tariffInteractor, GeoInteractor geoInteractor, NotificationCenter notificationCenter, TagStorage tagStorage, EditTripPresenterView editTripPresenterView) {
        return d.a.b_2.c(editTripModule.createEditTripPresenter(authInteractor, tripsInteractor, paymentInteractor, tariffInteractor, geoInteractor, notificationCenter, tagStorage, editTripPresenterView));
    }

    @Override // e.a.a
    public EditTripView get() {
        // All eight providers are resolved on every call, left to right. If one throws, the
        // providers after it are never asked.
        return provide(this.module, this.stateProvider.get(), this.repositoryProvider.get(), this.gatewayProvider.get(), this.storageProvider.get(), this.serviceProvider.get(), this.mapperProvider.get(), this.analyticsProvider.get(), this.routeProvider.get());
    }
}
