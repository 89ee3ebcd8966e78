/*
 * Writes a login presenter and a country login events object into two login activity fields, one
 * plain assignment per method.
 */
package com.priravik.priravik.feature.login;

import com.priravik.priravik.analytics.CountryLoginEvents;

public final class LoginActivityInjector {

    public static void injectPresenter(LoginActivity activity, LoginPresenter presenter) {
        activity.presenter = presenter;
    }

    public static void injectRepository(LoginActivity activity, CountryLoginEvents repository) {
        activity.loginAnalytics = repository;
    }
}
