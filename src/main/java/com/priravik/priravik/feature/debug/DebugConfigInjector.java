/*
 * Sets three fields of a debug account dialog from a profile repository, a token provider and a
 * debug manager wrapper. Each method makes one assignment, and the methods can be called in any
 * order.
 */
package com.priravik.priravik.feature.debug;

import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.util.TokenProvider;

public final class DebugConfigInjector {

    public static void injectSettings(DebugAccountDialog fragment, ProfileRepository settings) {
        fragment.authRepository = settings;
    }

    public static void injectClient(DebugAccountDialog fragment, TokenProvider client) {
        fragment.pushManager = client;
    }

    public static void injectHelper(DebugAccountDialog fragment, DebugManagerWrapper helper) {
        fragment.debugManagerWrapper = helper;
    }
}
