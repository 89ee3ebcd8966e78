package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.template.TemplateMessageView;
import d.a.b_2;

/**
 * Supplies TemplateMessageView from TemplateModule. TemplateFactory takes a supplier of this type
 * as its last input.
 */
public final class TemplateProviderFactory implements e.a.a {
    private final TemplateModule moduleProvider;

    public TemplateProviderFactory(TemplateModule templateModule) {
        this.moduleProvider = templateModule;
    }

    public static TemplateProviderFactory create(TemplateModule templateModule) {
        return new TemplateProviderFactory(templateModule);
    }

    public static TemplateMessageView provideInstance(TemplateModule templateModule) {
        return b_2.c(templateModule.provideTemplateMessageView());
    }

    @Override // e.a.a
    public TemplateMessageView get() {
        return provideInstance(this.moduleProvider);
    }
}
