/*
 * Wraps AddressEditModule.createAddressEditPresenter as a Provider. Each get() asks the ApiService
 * provider for a value and passes it, with the stored module, to the static
 * createAddressEditPresenter. That method throws NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.feature.address_edit.AddressEditPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides AddressEditPresenter via AddressEditModule.createAddressEditPresenter.
 */
public final class AddressEditPresenterFactory implements Provider<AddressEditPresenter> {
    private final AddressEditModule module;
    private final Provider<ApiService> apiServiceProvider;

    /**
     * The constructor only stores the module and provider; neither is called until get().
     */
    public AddressEditPresenterFactory(AddressEditModule module, Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static AddressEditPresenterFactory create(AddressEditModule module, Provider<ApiService> apiServiceProvider) {
        return new AddressEditPresenterFactory(module, apiServiceProvider);
    }

    /**
     * Callers that already hold an ApiService can build a presenter without a factory instance; a
     * null result from the module is rejected here.
     */
    public static AddressEditPresenter createAddressEditPresenter(AddressEditModule instance, ApiService apiService) {
        return Preconditions.checkNotNullFromProvides(instance.createAddressEditPresenter(apiService));
    }

    @Override
    public AddressEditPresenter get() {
        // Both the provider and the module are asked again on every call, so repeated get() calls
        // share a presenter only if the module itself returns the same one.
        return createAddressEditPresenter(module, apiServiceProvider.get());
    }
}
