/*
 * Provides the ConditionalInterceptor that AppModule2.provideChuckInterceptorWrapper builds from
 * the application and the debug manager wrapper. Both values are read from their providers on
 * every get, and a null result is rejected.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ConditionalInterceptor;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ConditionalInterceptor via AppModule2.provideChuckInterceptorWrapper.
 */
public final class ChuckInterceptorFactory implements Provider<ConditionalInterceptor> {
    private final AppModule2 module;
    private final Provider<PriravikApplication> priravikApplicationProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;

    public ChuckInterceptorFactory(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        this.module = module;
        this.priravikApplicationProvider = priravikApplicationProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
    }

    public static ChuckInterceptorFactory create(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        return new ChuckInterceptorFactory(module, priravikApplicationProvider, debugManagerWrapperProvider);
    }

    /**
     * The application comes before the debug wrapper, matching the module method's parameter
     * order.
     */
    public static ConditionalInterceptor provideChuckInterceptorWrapper(AppModule2 instance, PriravikApplication priravikApplication, DebugManagerWrapper debugManagerWrapper) {
        return Preconditions.checkNotNullFromProvides(instance.provideChuckInterceptorWrapper(priravikApplication, debugManagerWrapper));
    }

    @Override
    public ConditionalInterceptor get() {
        // Nothing is cached here, so each get calls AppModule2 again. Any reuse of one interceptor
        // has to come from the module or from whoever holds this provider.
        return provideChuckInterceptorWrapper(module, priravikApplicationProvider.get(), debugManagerWrapperProvider.get());
    }
}
