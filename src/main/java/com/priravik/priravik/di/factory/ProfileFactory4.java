package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.profile.ProfileView2;

/**
 * Returns what ProfileFragmentModule.getView() gives. There are no other inputs, so the result
 * depends only on the module.
 */
public final class ProfileFactory4 implements e.a.a<ProfileView2> {
    private final ProfileFragmentModule module;

    public ProfileFactory4(ProfileFragmentModule profileFragmentModule) {
        this.module = profileFragmentModule;
    }

    public static ProfileFactory4 create(ProfileFragmentModule profileFragmentModule) {
        return new ProfileFactory4(profileFragmentModule);
    }

    public static ProfileView2 provide(ProfileFragmentModule profileFragmentModule) {
        return d.a.b_2.c(profileFragmentModule.getView());
    }

    @Override // e.a.a
    public ProfileView2 get() {
        return provide(this.module);
    }
}
