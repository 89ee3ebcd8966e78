package com.priravik.priravik.base;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.location.LocationCenter;

/**
 * Plain assignments into BaseViewFragment fields, with no null check.
 */
public final class FragmentFieldInjector {
    public static void setAuthPresenter(BaseViewFragment injectionTarget, AuthController authPresenter) {
        injectionTarget.authPresenter = authPresenter;
    }

    public static void setLocationCenter(BaseViewFragment injectionTarget, LocationCenter locationCenter) {
        injectionTarget.locationCenter = locationCenter;
    }

    /**
     * receiverRegistry is typed NetworkManager, the same type BaseActivity2 stores as
     * networkManager.
     */
    public static void setReceiverRegistry(BaseViewFragment injectionTarget, NetworkManager receiverRegistry) {
        injectionTarget.receiverRegistry = receiverRegistry;
    }

    /**
     * This apiClient is a WebSocketService, not the ParamsProvider used by BaseActivity2.
     */
    public static void setApiClient(BaseViewFragment injectionTarget, WebSocketService apiClient) {
        injectionTarget.apiClient = apiClient;
    }

    public static void setPictureCache(BaseViewFragment injectionTarget, PictureCache pictureCache) {
        injectionTarget.pictureCache = pictureCache;
    }
}
