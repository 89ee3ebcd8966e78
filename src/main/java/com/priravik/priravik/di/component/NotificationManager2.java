/*
 * Declares a single inject method that takes a LoginActivity.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.login.LoginActivity;

public interface NotificationManager2 {
    void inject(LoginActivity loginActivity);
}
