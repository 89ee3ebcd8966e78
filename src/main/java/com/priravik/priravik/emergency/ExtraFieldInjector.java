/*
 * Sets the presenter field of an EmergencyPhonesFragment by direct assignment, replacing any
 * earlier value.
 */
package com.priravik.priravik.emergency;

public final class ExtraFieldInjector {

    public static void injectPresenter(EmergencyPhonesFragment injectionTarget,
                                    EmergencyPhonesPresenter presenter) {

        injectionTarget.presenter = presenter;
    }

}
