/*
 * Stores a PictureCache into a PremiumAdapter's pictureCache field, replacing any earlier value.
 */
package com.priravik.priravik.feature.premium;

import com.priravik.priravik.account.PictureCache;

public final class PremiumInjector {
    public static void setPremiumPresenter(PremiumAdapter subject, PictureCache value) {
        subject.pictureCache = value;
    }
}
