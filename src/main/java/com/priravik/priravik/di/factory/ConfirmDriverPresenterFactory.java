/*
 * Builds a ConfirmDriverPresenter from a ConfirmDriverModule and three dependency providers. get()
 * takes a TagStorage, a TripsInteractor and a ConfirmDriverView from their providers. It hands
 * them to the static createConfirmDriverPresenter, which calls the module and fails fast on a null
 * result. The factory keeps no presenter, so each get() calls every provider and the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverPresenter;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverView;
import com.priravik.priravik.interactor.TripsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ConfirmDriverPresenter via ConfirmDriverModule.createConfirmDriverPresenter.
 */
public final class ConfirmDriverPresenterFactory implements Provider<ConfirmDriverPresenter> {
    private final ConfirmDriverModule module;
    /**
     * Each field holds a provider rather than a value, so no dependency is resolved until get()
     * runs.
     */
    private final Provider<TagStorage> tagStorageProvider;
    private final Provider<TripsInteractor> tripsInteractorProvider;
    private final Provider<ConfirmDriverView> confirmDriverViewProvider;

    public ConfirmDriverPresenterFactory(ConfirmDriverModule module, Provider<TagStorage> tagStorageProvider, Provider<TripsInteractor> tripsInteractorProvider, Provider<ConfirmDriverView> confirmDriverViewProvider) {
        this.module = module;
        this.tagStorageProvider = tagStorageProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.confirmDriverViewProvider = confirmDriverViewProvider;
    }

    public static ConfirmDriverPresenterFactory create(ConfirmDriverModule module, Provider<TagStorage> tagStorageProvider, Provider<TripsInteractor> tripsInteractorProvider, Provider<ConfirmDriverView> confirmDriverViewProvider) {
        return new ConfirmDriverPresenterFactory(module, tagStorageProvider, tripsInteractorProvider, confirmDriverViewProvider);
    }

    public static ConfirmDriverPresenter createConfirmDriverPresenter(ConfirmDriverModule instance, TagStorage tagStorage, TripsInteractor tripsInteractor, ConfirmDriverView confirmDriverView) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null,
        // so callers never receive a null presenter.
        return Preconditions.checkNotNullFromProvides(instance.createConfirmDriverPresenter(tagStorage, tripsInteractor, confirmDriverView));
    }

    @Override
    public ConfirmDriverPresenter get() {
        // Java evaluates arguments left to right, so the tag storage is fetched before the trips
        // interactor and the view.
        return createConfirmDriverPresenter(module, tagStorageProvider.get(), tripsInteractorProvider.get(), confirmDriverViewProvider.get());
    }
}
