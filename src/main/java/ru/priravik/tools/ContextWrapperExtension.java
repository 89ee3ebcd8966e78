package ru.priravik.tools;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

public final class ContextWrapperExtension {
    private ContextWrapperExtension() {
    }

    /**
     * A context whose resources are read in the given locale (strings, layout direction); null for
     * a null context.
     */
    public static Context wrap(Context context, Locale locale) {
        if (context == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return new ContextWrapper(context.createConfigurationContext(config));
    }
}
