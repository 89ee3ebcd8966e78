package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.feature.template.TemplateMessageView;
import com.priravik.priravik.feature.template.TemplateView;
import d.a.b_2;

/**
 * Supplies the TemplateView from TemplateModule and seven suppliers. The TemplateMessageView input
 * is the type TemplateProviderFactory supplies from the same module class.
 */
public final class TemplateFactory implements e.a.a {
    private final TemplateModule moduleProvider;
    private final e.a.a<FavoritesInteractor> favoritesInteractorProvider;
    private final e.a.a<GeoInteractor> geoInteractorProvider;
    private final e.a.a<PaymentInteractor> paymentInteractorProvider;
    private final e.a.a<AuthInteractor> authInteractorProvider;
    private final e.a.a<TariffInteractor> tariffInteractorProvider;
    private final e.a.a<TagStorage> tagStorageProvider;
    private final e.a.a<TemplateMessageView> templateMessageViewProvider;

    /**
     * Field and parameter order follows provideTemplateView. When adding an input, keep the
     * fields, both parameter lists, provideInstance and get() in step.
     */
    public TemplateFactory(TemplateModule templateModule, e.a.a<FavoritesInteractor> favoritesInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<PaymentInteractor> paymentInteractorProvider, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<TariffInteractor> tariffInteractorProvider, e.a.a<TagStorage> tagStorageProvider, e.a.a<TemplateMessageView> templateMessageViewProvider) {
        this.moduleProvider = templateModule;
        this.favoritesInteractorProvider = favoritesInteractorProvider;
        this.geoInteractorProvider = geoInteractorProvider;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.tariffInteractorProvider = tariffInteractorProvider;
        this.tagStorageProvider = tagStorageProvider;
        this.templateMessageViewProvider = templateMessageViewProvider;
    }

    public static TemplateFactory create(TemplateModule templateModule, e.a.a<FavoritesInteractor> favoritesInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<PaymentInteractor> paymentInteractorProvider, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<TariffInteractor> tariffInteractorProvider, e.a.a<TagStorage> tagStorageProvider, e.a.a<TemplateMessageView> templateMessageViewProvider) {
        return new TemplateFactory(templateModule, favoritesInteractorProvider, geoInteractorProvider, paymentInteractorProvider, authInteractorProvider, tariffInteractorProvider, tagStorageProvider, templateMessageViewProvider);
    }

    public static TemplateView provideInstance(TemplateModule templateModule, FavoritesInteractor favoritesInteractor, GeoInteractor geoInteractor, PaymentInteractor paymentInteractor, AuthInteractor authInteractor, TariffInteractor tariffInteractor, TagStorage tagStorage, TemplateMessageView templateMessageView) {
        // Only the module call is made here, so any reuse of a TemplateView across calls depends
        // on provideTemplateView, not this factory.
        return b_2.c(templateModule.provideTemplateView(favoritesInteractor, geoInteractor, paymentInteractor, authInteractor, tariffInteractor, tagStorage, templateMessageView));
    }

    @Override // e.a.a
    public TemplateView get() {
        // Every supplier is read on each call, left to right, before the module runs. An exception
        // from one leaves the later ones unread and builds no view.
        return provideInstance(this.moduleProvider, this.favoritesInteractorProvider.get(), this.geoInteractorProvider.get(), this.paymentInteractorProvider.get(), this.authInteractorProvider.get(), this.tariffInteractorProvider.get(), this.tagStorageProvider.get(), this.templateMessageViewProvider.get());
    }
}
