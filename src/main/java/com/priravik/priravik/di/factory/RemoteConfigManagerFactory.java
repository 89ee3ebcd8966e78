/*
 * Hands out the RemoteConfigManager that AppContextModule.provideRemoteConfig returns. get routes
 * through this static method, so a caller holding only a module instance gets the same null check
 * without building a factory.
 */
package com.priravik.priravik.di.factory;

import ru.priravik.tools.remoteconfig.RemoteConfigManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides RemoteConfigManager via AppContextModule.provideRemoteConfig.
 */
public final class RemoteConfigManagerFactory implements Provider<RemoteConfigManager> {
    private final AppContextModule module;

    public RemoteConfigManagerFactory(AppContextModule module) {
        this.module = module;
    }

    public static RemoteConfigManagerFactory create(AppContextModule module) {
        return new RemoteConfigManagerFactory(module);
    }

    /**
     * Nothing is stored here, so whether repeated calls share one manager depends only on the
     * module.
     */
    public static RemoteConfigManager provideRemoteConfig(AppContextModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideRemoteConfig());
    }

    @Override
    public RemoteConfigManager get() {
        return provideRemoteConfig(module);
    }
}
