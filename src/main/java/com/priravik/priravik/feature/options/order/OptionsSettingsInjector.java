/*
 * Stores a PhoneSourceProvider into the presenter field of an OptionsBottomSheet.
 */
package com.priravik.priravik.feature.options.order;

public final class OptionsSettingsInjector {
    public static void setOptionsPresenter(OptionsBottomSheet subject, PhoneSourceProvider value) {
        subject.presenter = value;
    }
}
