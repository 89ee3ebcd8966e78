/*
 * Writes seventeen dependencies straight into BaseActivity fields, one static setter per field, so
 * the caller picks the target instance and the moment of injection. This class keeps no state of
 * its own; everything lands on the target, and a null target makes the assignment throw
 * NullPointerException. Several field names differ from the parameter types, which matters when
 * tracing where a dependency is read.
 */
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
 * Static setters for BaseActivity fields. Each is one plain assignment with no null check, and a
 * later call replaces the earlier value. No setter reads another field, so their order does not
 * matter.
 */
public final class ActivityFieldInjector {
    /**
     * The AuthController goes into authPresenter, the same field name under which BaseService and
     * BaseViewFragment receive it.
     */
    public static void injectAuthController(BaseActivity injectionTarget, AuthController authPresenter) {
        injectionTarget.authPresenter = authPresenter;
    }

    public static void injectDebugManagerWrapper(BaseActivity injectionTarget, DebugManagerWrapper debugManagerWrapper) {
        injectionTarget.debugManagerWrapper = debugManagerWrapper;
    }

    /**
     * HostsRepository is stored as hostManager, so code on BaseActivity reads it under that name.
     */
    public static void injectHostsRepository(BaseActivity injectionTarget, HostsRepository hostManager) {
        injectionTarget.hostManager = hostManager;
    }

    /**
     * LocationCenter is also injected into BaseViewFragment, under the same field name
     * locationCenter.
     */
    public static void injectLocationCenter(BaseActivity injectionTarget, LocationCenter locationCenter) {
        injectionTarget.locationCenter = locationCenter;
    }

    public static void injectNetworkManager(BaseActivity injectionTarget, NetworkManager networkManager) {
        injectionTarget.networkManager = networkManager;
    }

    public static void injectLocalDataSource(BaseActivity injectionTarget, LocalDataSource newLocalDataSource) {
        injectionTarget.newLocalDataSource = newLocalDataSource;
    }

    public static void injectNotificationCenter(BaseActivity injectionTarget, NotificationCenter notificationCenter) {
        injectionTarget.notificationCenter = notificationCenter;
    }

    /**
     * The AppPreferences go into preferences; UiFieldInjector writes the same type to a field of
     * that name on AlertDialogFragment2.
     */
    public static void injectAppPreferences(BaseActivity injectionTarget, AppPreferences preferences) {
        injectionTarget.preferences = preferences;
    }

    public static void injectWebSocketService(BaseActivity injectionTarget, WebSocketService webSocketService) {
        injectionTarget.webSocketService = webSocketService;
    }

    /**
     * A GatewayClient lands in mapStyleManager, so look it up on BaseActivity by that field name,
     * not by type.
     */
    public static void injectGatewayClient(BaseActivity injectionTarget, GatewayClient mapStyleManager) {
        injectionTarget.mapStyleManager = mapStyleManager;
    }

    /**
     * TagStorage is kept in memoryCache.
     */
    public static void injectTagStorage(BaseActivity injectionTarget, TagStorage memoryCache) {
        injectionTarget.memoryCache = memoryCache;
    }

    /**
     * PushMessageInteractor goes to notificationsInteractor, a different field from
     * pushMessagesInteractor, which ScreenFieldInjector fills with a PushMessageRepository.
     */
    public static void injectPushMessageInteractor(BaseActivity injectionTarget, PushMessageInteractor notificationsInteractor) {
        injectionTarget.notificationsInteractor = notificationsInteractor;
    }

    /**
     * apiClient in BaseActivity is a ParamsProvider, unlike the WebSocketService field of the
     * same name in BaseViewFragment.
     */
    public static void injectParamsProvider(BaseActivity injectionTarget, ParamsProvider apiClient) {
        injectionTarget.apiClient = apiClient;
    }

    public static void injectPictureCache(BaseActivity injectionTarget, PictureCache pictureCache) {
        injectionTarget.pictureCache = pictureCache;
    }

    public static void injectSettingsInteractor(BaseActivity injectionTarget, SettingsInteractor settingsInteractor) {
        injectionTarget.settingsInteractor = settingsInteractor;
    }

    /**
     * MessageListenerRegistry is held in socketMessagesInteractor, a field separate from
     * webSocketService, which injectWebSocketService sets.
     */
    public static void injectMessageListenerRegistry(BaseActivity injectionTarget, MessageListenerRegistry socketMessagesInteractor) {
        injectionTarget.socketMessagesInteractor = socketMessagesInteractor;
    }

    /**
     * PictureCacheListener goes to storage while PictureCache goes to pictureCache, so these two
     * dependencies use unrelated field names.
     */
    public static void injectPictureCacheListener(BaseActivity injectionTarget, PictureCacheListener storage) {
        injectionTarget.storage = storage;
    }
}
