/*
 * Assigns five dependencies to BaseViewFragment fields, one static method each, with no checks, no
 * return value and no reading of other fields, so the order of calls is free and a repeat call
 * overwrites the field.
 */
package com.priravik.priravik.base;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.location.LocationCenter;

public final class FragmentFieldInjector {
    /**
     * authPresenter is the same field name that BaseActivity and BaseService use for
     * AuthController.
     */
    public static void injectAuthController(BaseViewFragment injectionTarget, AuthController authPresenter) {
        injectionTarget.authPresenter = authPresenter;
    }

    public static void injectLocationCenter(BaseViewFragment injectionTarget, LocationCenter locationCenter) {
        injectionTarget.locationCenter = locationCenter;
    }

    /**
     * receiverRegistry is typed NetworkManager, the same type BaseActivity stores as
     * networkManager.
     */
    public static void injectNetworkManager(BaseViewFragment injectionTarget, NetworkManager receiverRegistry) {
        injectionTarget.receiverRegistry = receiverRegistry;
    }

    /**
     * This apiClient is a WebSocketService, not the ParamsProvider used by BaseActivity.
     */
    public static void injectWebSocketService(BaseViewFragment injectionTarget, WebSocketService apiClient) {
        injectionTarget.apiClient = apiClient;
    }

    /**
     * pictureCache matches the field name used for PictureCache on BaseActivity, BaseService and
     * AlertDialogFragment2.
     */
    public static void injectPictureCache(BaseViewFragment injectionTarget, PictureCache pictureCache) {
        injectionTarget.pictureCache = pictureCache;
    }
}
