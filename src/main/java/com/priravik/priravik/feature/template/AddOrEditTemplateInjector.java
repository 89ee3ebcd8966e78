/*
 * The same pair of setters as for AddAddressActivity, here targeting AddOrEditTemplateActivity: a
 * TemplateView goes into favoritePresenter and TemplateAnalytics into favoritesAnalytics, with no
 * null checks.
 */
package com.priravik.priravik.feature.template;

import com.priravik.priravik.analytics.TemplateAnalytics;

public final class AddOrEditTemplateInjector {
  public static void injectFavoritePresenter(AddOrEditTemplateActivity instance,
      TemplateView favoritePresenter) {
    instance.favoritePresenter = favoritePresenter;
  }

  public static void injectFavoritesAnalytics(AddOrEditTemplateActivity instance,
      TemplateAnalytics favoritesAnalytics) {
    instance.favoritesAnalytics = favoritesAnalytics;
  }
}
