package com.priravik.priravik.di.factory;

import com.priravik.priravik.util2.AuthFlow;
import dagger.internal.Preconditions;

/**
 * Static only: builds AuthFlow through AppModule3.provideDriverStorage and rejects a null result.
 */
public final class AuthFlowFactory {
    public static AuthFlow provideDriverStorage(AppModule3 instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideDriverStorage());
    }
}
