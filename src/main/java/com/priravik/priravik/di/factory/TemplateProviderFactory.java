/*
 * Adapts TemplateModule.provideTemplateMessageView to the Provider interface. get() passes the
 * stored module to the static provideInstance, which returns the TemplateMessageView or throws
 * NullPointerException when the module yields null. The result type is the one TemplateFactory
 * takes as its message view input.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.template.TemplateMessageView;
import dagger.internal.Preconditions;

public final class TemplateProviderFactory implements javax.inject.Provider {
    private final TemplateModule moduleProvider;

    public TemplateProviderFactory(TemplateModule templateModule) {
        this.moduleProvider = templateModule;
    }

    public static TemplateProviderFactory create(TemplateModule templateModule) {
        return new TemplateProviderFactory(templateModule);
    }

    public static TemplateMessageView provideInstance(TemplateModule templateModule) {
        return Preconditions.checkNotNullFromProvides(templateModule.provideTemplateMessageView());
    }

    @Override // javax.inject.Provider
    public TemplateMessageView get() {
        return provideInstance(this.moduleProvider);
    }
}
