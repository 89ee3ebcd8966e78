/*
 * Supplies a rides adapter with an auth interactor and a picture cache by writing each argument
 * into its own adapter field, in any order.
 */
package com.priravik.priravik.feature.feedback.bindtrip;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.interactor.AuthInteractor;

public final class SimpleRidesAdapterInjector {

    public static void injectFormatter(SimpleRidesAdapter adapter, AuthInteractor authInteractor) {
        adapter.authInteractor = authInteractor;
    }

    public static void injectImageLoader(SimpleRidesAdapter adapter, PictureCache pictureCache) {
        adapter.pictureCache = pictureCache;
    }
}
