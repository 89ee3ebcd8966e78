/*
 * Static setters for SplashScreen's fields; injectPresenter stores the SplashPresenter, and
 * injectPaymentRepository stores the SplashEvents value in splashScreenAnalytics.
 */
package com.priravik.priravik.feature.splash;

import com.priravik.priravik.analytics.SplashEvents;

public final class SplashScreenInjector {
  public static void injectPresenter(SplashScreen instance, SplashPresenter splashPresenter) {
    instance.splashPresenter = splashPresenter;
  }

  public static void injectPaymentRepository(SplashScreen instance, SplashEvents splashScreenAnalytics) {
    instance.splashScreenAnalytics = splashScreenAnalytics;
  }
}
