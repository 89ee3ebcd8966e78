/*
 * Static setters that place a TemplateView in AddAddressActivity's favoritePresenter field and
 * TemplateAnalytics in favoritesAnalytics; each writes one field, so their order does not matter.
 */
package com.priravik.priravik.feature.template;

import com.priravik.priravik.analytics.TemplateAnalytics;

public final class AddAddressInjector {
  public static void injectFavoritePresenter(AddAddressActivity instance, TemplateView favoritePresenter) {
    instance.favoritePresenter = favoritePresenter;
  }

  public static void injectFavoritesAnalytics(AddAddressActivity instance,
      TemplateAnalytics favoritesAnalytics) {
    instance.favoritesAnalytics = favoritesAnalytics;
  }
}
