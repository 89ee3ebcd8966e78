package com.priravik.priravik.base;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.HostsRepository;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.MessageListenerRegistry;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.utils.network.gateway.GatewayClient;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.location.LocationCenter;
import com.priravik.priravik.settings.AppPreferences;
import com.priravik.priravik.util2.NotificationCenter;

/**
 * Static setters for BaseActivity2 fields. Each is one plain assignment with no null check, and a
 * later call replaces the earlier value. No setter reads another field, so their order does not
 * matter.
 */
public final class ActivityFieldInjector {
    public static void setAuthPresenter(BaseActivity2 injectionTarget, AuthController authPresenter) {
        injectionTarget.authPresenter = authPresenter;
    }

    public static void setDebugManagerWrapper(BaseActivity2 injectionTarget, DebugManagerWrapper debugManagerWrapper) {
        injectionTarget.debugManagerWrapper = debugManagerWrapper;
    }

    public static void setHostManager(BaseActivity2 injectionTarget, HostsRepository hostManager) {
        injectionTarget.hostManager = hostManager;
    }

    public static void setLocationCenter(BaseActivity2 injectionTarget, LocationCenter locationCenter) {
        injectionTarget.locationCenter = locationCenter;
    }

    public static void setNetworkManager(BaseActivity2 injectionTarget, NetworkManager networkManager) {
        injectionTarget.networkManager = networkManager;
    }

    /**
     * Writes the field newLocalDataSource. The setter name drops the prefix, so search for the
     * field name when tracing reads.
     */
    public static void setLocalDataSource(BaseActivity2 injectionTarget, LocalDataSource newLocalDataSource) {
        injectionTarget.newLocalDataSource = newLocalDataSource;
    }

    public static void setNotificationCenter(BaseActivity2 injectionTarget, NotificationCenter notificationCenter) {
        injectionTarget.notificationCenter = notificationCenter;
    }

    public static void setPreferences(BaseActivity2 injectionTarget, AppPreferences preferences) {
        injectionTarget.preferences = preferences;
    }

    public static void setWebSocketService(BaseActivity2 injectionTarget, WebSocketService webSocketService) {
        injectionTarget.webSocketService = webSocketService;
    }

    /**
     * The field is named mapStyleManager but is typed GatewayClient, and the setter keeps that
     * name.
     */
    public static void setMapStyleManager(BaseActivity2 injectionTarget, GatewayClient mapStyleManager) {
        injectionTarget.mapStyleManager = mapStyleManager;
    }

    /**
     * memoryCache here holds a TagStorage.
     */
    public static void setMemoryCache(BaseActivity2 injectionTarget, TagStorage memoryCache) {
        injectionTarget.memoryCache = memoryCache;
    }

    public static void setNotificationsInteractor(BaseActivity2 injectionTarget, PushMessageInteractor notificationsInteractor) {
        injectionTarget.notificationsInteractor = notificationsInteractor;
    }

    /**
     * apiClient in BaseActivity2 is a ParamsProvider, unlike the WebSocketService field of the
     * same name in BaseViewFragment.
     */
    public static void setApiClient(BaseActivity2 injectionTarget, ParamsProvider apiClient) {
        injectionTarget.apiClient = apiClient;
    }

    public static void setPictureCache(BaseActivity2 injectionTarget, PictureCache pictureCache) {
        injectionTarget.pictureCache = pictureCache;
    }

    public static void setSettingsInteractor(BaseActivity2 injectionTarget, SettingsInteractor settingsInteractor) {
        injectionTarget.settingsInteractor = settingsInteractor;
    }

    public static void setSocketMessagesInteractor(BaseActivity2 injectionTarget, MessageListenerRegistry socketMessagesInteractor) {
        injectionTarget.socketMessagesInteractor = socketMessagesInteractor;
    }

    /**
     * storage holds a PictureCacheListener, kept apart from the PictureCache set by
     * setPictureCache.
     */
    public static void setStorage(BaseActivity2 injectionTarget, PictureCacheListener storage) {
        injectionTarget.storage = storage;
    }
}
