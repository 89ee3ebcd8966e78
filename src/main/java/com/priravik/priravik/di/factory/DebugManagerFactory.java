/*
 * Supplies the app's DebugManagerWrapper by delegating to AppModule. It has no dependencies of its
 * own, and each get() calls the module method again rather than reusing an earlier result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides DebugManagerWrapper via AppModule.provideDebugManager.
 */
public final class DebugManagerFactory implements Provider<DebugManagerWrapper> {
    private final AppModule module;

    public DebugManagerFactory(AppModule module) {
        this.module = module;
    }

    public static DebugManagerFactory create(AppModule module) {
        return new DebugManagerFactory(module);
    }

    public static DebugManagerWrapper provideDebugManager(AppModule instance) {
        // Throws NullPointerException when the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideDebugManager());
    }

    @Override
    public DebugManagerWrapper get() {
        return provideDebugManager(module);
    }
}
