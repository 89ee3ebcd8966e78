package com.priravik.priravik.ui.widgets;

import com.priravik.priravik.debugstorage.TagStorage;

/**
 * Assigns CurrencyEditText fields directly, with no null check.
 */
public final class CurrencyEditTextInjector {
    public static void injectMemoryCache(CurrencyEditText target, TagStorage value) {
        target.memoryCache = value;
    }
}
