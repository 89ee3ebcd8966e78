/*
 * Declares a single inject method that takes a ConfirmDriverActivity.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity;

public interface ConfirmDriverComponent {
    void inject(ConfirmDriverActivity confirmDriverActivity);
}
