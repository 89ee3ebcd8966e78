/*
 * Fills three fields of a login code fragment, two analytics objects and a view, with one direct
 * assignment per method. The methods share no state, so call order does not matter.
 */
package com.priravik.priravik.feature.login;

import com.priravik.priravik.analytics.LoginCodeEvents;
import com.priravik.priravik.analytics.PromoCodeAnalytics;

public final class LoginFieldsInjector {

    public static void injectRouteRepository(LoginCodeFragment fragment, LoginCodeEvents analytics) {
        fragment.loginCodeAnalytics = analytics;
    }

    public static void injectPresenter(LoginCodeFragment fragment, LoginView presenter) {
        fragment.presenter = presenter;
    }

    public static void injectOfferRepository(LoginCodeFragment fragment, PromoCodeAnalytics analytics) {
        fragment.promoCodeAnalytics = analytics;
    }
}
