/*
 * Fills four fields of a login phone fragment: a smart lock view in presenter, plus country, phone
 * and promo code analytics objects. Each method is a single unchecked assignment, so null is
 * stored and a repeat call replaces the earlier value.
 */
package com.priravik.priravik.feature.login;

import com.priravik.priravik.analytics.CountryLoginEvents;
import com.priravik.priravik.analytics.PhoneLoginEvents;
import com.priravik.priravik.analytics.PromoCodeAnalytics;

public final class LoginStateInjector {

    public static void injectPresenter(LoginPhoneFragment fragment, SmartLockView field) {
        fragment.presenter = field;
    }

    public static void injectCountryLoginEvents(LoginPhoneFragment fragment, CountryLoginEvents field) {
        fragment.loginAnalytics = field;
    }

    public static void injectBalanceRepository(LoginPhoneFragment fragment, PhoneLoginEvents field) {
        fragment.loginPhoneAnalytics = field;
    }

    public static void injectOfferRepository(LoginPhoneFragment fragment, PromoCodeAnalytics field) {
        fragment.promoCodeAnalytics = field;
    }
}
