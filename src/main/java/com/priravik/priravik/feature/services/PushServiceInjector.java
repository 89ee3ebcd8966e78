/*
 * Static setters that fill PushService's injectable fields one at a time: the auth interactor,
 * notification center, push message interactor, settings interactor and a PictureCacheListener.
 * Each setter writes a different field, so their call order does not matter. Nothing here checks
 * for null, so a null argument is stored as is.
 */
package com.priravik.priravik.feature.services;

import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.util2.NotificationCenter;

public final class PushServiceInjector {
  public static void injectAuthInteractor(PushService instance, AuthInteractor authInteractor) {
    instance.authInteractor = authInteractor;
  }

  public static void injectNotificationCenter(PushService instance, NotificationCenter notificationCenter) {
    instance.notificationCenter = notificationCenter;
  }

  public static void injectNotificationsInteractor(PushService instance,
      PushMessageInteractor notificationsInteractor) {
    // The argument is stored in the field spelled notificationsInterator.
    instance.notificationsInterator = notificationsInteractor;
  }

  public static void injectSettingsInteractor(PushService instance,
      SettingsInteractor settingsInteractor) {
    instance.settingsInteractor = settingsInteractor;
  }

  public static void injectUserPreferencesCache(PushService instance, PictureCacheListener userPreferencesCache) {
    instance.userPreferencesCacheImpl = userPreferencesCache;
  }
}
