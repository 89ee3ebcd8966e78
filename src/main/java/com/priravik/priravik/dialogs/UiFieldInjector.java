/*
 * Fills five fields of an AlertDialogFragment2 through static setters that only assign; nothing is
 * validated or read back, so any order works and later calls overwrite.
 */
package com.priravik.priravik.dialogs;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.analytics2.EventLogger;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.settings.AppPreferences;

public final class UiFieldInjector {
    /**
     * The EventLogger is stored in the field named router.
     */
    public static void setRouter(AlertDialogFragment2 injectionTarget, EventLogger router) {
        injectionTarget.router = router;
    }

    public static void setAuthInteractor(AlertDialogFragment2 injectionTarget, AuthInteractor authInteractor) {
        injectionTarget.authInteractor = authInteractor;
    }

    /**
     * setDebugManager writes debugManagerWrapper, the same field name ActivityFieldInjector sets
     * on BaseActivity.
     */
    public static void setDebugManager(AlertDialogFragment2 injectionTarget, DebugManagerWrapper debugManager) {
        injectionTarget.debugManagerWrapper = debugManager;
    }

    public static void setPictureCache(AlertDialogFragment2 injectionTarget, PictureCache pictureCache) {
        injectionTarget.pictureCache = pictureCache;
    }

    public static void setPreferences(AlertDialogFragment2 injectionTarget, AppPreferences preferences) {
        injectionTarget.preferences = preferences;
    }
}
