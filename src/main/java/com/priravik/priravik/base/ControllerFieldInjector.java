/*
 * Sets five dependency fields on a BaseService by direct assignment, with the same field names and
 * parameter types as the matching BaseActivity setters; each call overwrites only its one field,
 * so calls may come in any order and a repeat keeps the last value.
 */
package com.priravik.priravik.base;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.util2.NotificationCenter;

public final class ControllerFieldInjector {
    /**
     * A null target throws NullPointerException at the assignment, while a null dependency is
     * stored as given.
     */
    public static void injectAuthController(BaseService injectionTarget, AuthController authPresenter) {
        injectionTarget.authPresenter = authPresenter;
    }

    public static void injectNotificationCenter(BaseService injectionTarget, NotificationCenter notificationCenter) {
        injectionTarget.notificationCenter = notificationCenter;
    }

    public static void injectPictureCache(BaseService injectionTarget, PictureCache pictureCache) {
        injectionTarget.pictureCache = pictureCache;
    }

    public static void injectWebSocketService(BaseService injectionTarget, WebSocketService webSocketService) {
        injectionTarget.webSocketService = webSocketService;
    }

    public static void injectNetworkManager(BaseService injectionTarget, NetworkManager networkManager) {
        injectionTarget.networkManager = networkManager;
    }
}
