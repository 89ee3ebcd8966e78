/*
 * Stores a ConfirmDriverView on a TripListeners instance, overwriting its confirmDriverView field.
 */
package com.priravik.priravik.injection.misc;

public final class MiscFieldInjector {

    public static void setConfirmDriverView(TripListeners injectionTarget, ConfirmDriverView confirmDriverView) {
        injectionTarget.confirmDriverView = confirmDriverView;
    }

}
