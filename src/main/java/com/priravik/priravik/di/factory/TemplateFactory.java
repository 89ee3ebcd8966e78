/*
 * Builds a TemplateView through TemplateModule.provideTemplateView from five interactors, tag
 * storage and a TemplateMessageView. Each get() resolves the seven suppliers left to right in
 * field order. It hands their values with the stored module to the static provideInstance, which
 * applies Dagger's null check to the module's result. The factory keeps no state besides these
 * references, so every get() calls provideTemplateView again. The message view input has the type
 * TemplateProviderFactory returns from the same module type, so one TemplateModule can supply both
 * the message view and the template view.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.feature.template.TemplateMessageView;
import com.priravik.priravik.feature.template.TemplateView;
import dagger.internal.Preconditions;

public final class TemplateFactory implements javax.inject.Provider {
    /**
     * Kept as a direct reference, so all TemplateViews from this factory come from this one module
     * object.
     */
    private final TemplateModule moduleProvider;
    private final javax.inject.Provider<FavoritesInteractor> favoritesInteractorProvider;
    private final javax.inject.Provider<GeoInteractor> geoInteractorProvider;
    private final javax.inject.Provider<PaymentInteractor> paymentInteractorProvider;
    private final javax.inject.Provider<AuthInteractor> authInteractorProvider;
    private final javax.inject.Provider<TariffInteractor> tariffInteractorProvider;
    private final javax.inject.Provider<TagStorage> tagStorageProvider;
    /**
     * Read last in get(), after the interactors and tag storage, so it is asked only if all of
     * those succeed.
     */
    private final javax.inject.Provider<TemplateMessageView> templateMessageViewProvider;

    /**
     * The seven supplied inputs all have different types, so putting them in the wrong order fails
     * to compile rather than wiring the wrong object.
     */
    public TemplateFactory(TemplateModule templateModule, javax.inject.Provider<FavoritesInteractor> favoritesInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<PaymentInteractor> paymentInteractorProvider, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<TariffInteractor> tariffInteractorProvider, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<TemplateMessageView> templateMessageViewProvider) {
        this.moduleProvider = templateModule;
        this.favoritesInteractorProvider = favoritesInteractorProvider;
        this.geoInteractorProvider = geoInteractorProvider;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.tariffInteractorProvider = tariffInteractorProvider;
        this.tagStorageProvider = tagStorageProvider;
        this.templateMessageViewProvider = templateMessageViewProvider;
    }

    public static TemplateFactory create(TemplateModule templateModule, javax.inject.Provider<FavoritesInteractor> favoritesInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<PaymentInteractor> paymentInteractorProvider, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<TariffInteractor> tariffInteractorProvider, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<TemplateMessageView> templateMessageViewProvider) {
        return new TemplateFactory(templateModule, favoritesInteractorProvider, geoInteractorProvider, paymentInteractorProvider, authInteractorProvider, tariffInteractorProvider, tagStorageProvider, templateMessageViewProvider);
    }

    public static TemplateView provideInstance(TemplateModule templateModule, FavoritesInteractor favoritesInteractor, GeoInteractor geoInteractor, PaymentInteractor paymentInteractor, AuthInteractor authInteractor, TariffInteractor tariffInteractor, TagStorage tagStorage, TemplateMessageView templateMessageView) {
        // A null TemplateView from the module raises NullPointerException here instead of reaching
        // the caller.
        return Preconditions.checkNotNullFromProvides(templateModule.provideTemplateView(favoritesInteractor, geoInteractor, paymentInteractor, authInteractor, tariffInteractor, tagStorage, templateMessageView));
    }

    @Override // javax.inject.Provider
    public TemplateView get() {
        return provideInstance(this.moduleProvider, this.favoritesInteractorProvider.get(), this.geoInteractorProvider.get(), this.paymentInteractorProvider.get(), this.authInteractorProvider.get(), this.tariffInteractorProvider.get(), this.tagStorageProvider.get(), this.templateMessageViewProvider.get());
    }
}
