/*
 * Exposes ProfileFragmentModule.getView() as a Provider<ProfileView2>, so the view can be injected
 * like any other dependency. Each get() asks the module again, and provide throws
 * NullPointerException when getView() returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.profile.ProfileView2;

public final class ProfileFactory4 implements javax.inject.Provider<ProfileView2> {
    private final ProfileFragmentModule module;

    public ProfileFactory4(ProfileFragmentModule profileFragmentModule) {
        this.module = profileFragmentModule;
    }

    public static ProfileFactory4 create(ProfileFragmentModule profileFragmentModule) {
        return new ProfileFactory4(profileFragmentModule);
    }

    public static ProfileView2 provide(ProfileFragmentModule profileFragmentModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(profileFragmentModule.getView());
    }

    @Override // javax.inject.Provider
    public ProfileView2 get() {
        return provide(this.module);
    }
}
