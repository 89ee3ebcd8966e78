/*
 * Builds a FirstLocationReceiver from AppModule using a LocationCenter. get() resolves the
 * location center from its provider and passes it to the static provideFirstLocationReceiver,
 * which calls the module and throws NullPointerException if the result is null. Nothing is stored
 * between calls, so each get() repeats the lookup and the module call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.location.FirstLocationReceiver;
import com.priravik.priravik.location.LocationCenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides FirstLocationReceiver via AppModule.provideFirstLocationReceiver.
 */
public final class FirstLocationReceiverFactory implements Provider<FirstLocationReceiver> {
    private final AppModule module;
    /**
     * The location center comes from a provider, so it is resolved only when get() runs.
     */
    private final Provider<LocationCenter> locationCenterProvider;

    public FirstLocationReceiverFactory(AppModule module, Provider<LocationCenter> locationCenterProvider) {
        this.module = module;
        this.locationCenterProvider = locationCenterProvider;
    }

    public static FirstLocationReceiverFactory create(AppModule module, Provider<LocationCenter> locationCenterProvider) {
        return new FirstLocationReceiverFactory(module, locationCenterProvider);
    }

    public static FirstLocationReceiver provideFirstLocationReceiver(AppModule instance, LocationCenter locationCenter) {
        return Preconditions.checkNotNullFromProvides(instance.provideFirstLocationReceiver(locationCenter));
    }

    @Override
    public FirstLocationReceiver get() {
        return provideFirstLocationReceiver(module, locationCenterProvider.get());
    }
}
