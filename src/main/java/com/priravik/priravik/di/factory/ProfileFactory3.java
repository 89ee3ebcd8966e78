/*
 * Exposes the ProfileView returned by ProfileModule.getView as an injectable value. It needs no
 * dependencies: get forwards to provideProfile, which throws NullPointerException if getView
 * returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.profile.ProfileView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileFactory3 implements Provider {
    private final ProfileModule module;

    public ProfileFactory3(ProfileModule module) {
        this.module = module;
    }
    public static ProfileFactory3 create(ProfileModule module) {
        return new ProfileFactory3(module) ;
    }

    public static ProfileView provideProfile(ProfileModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

  @Override public ProfileView get() {
    return provideProfile(module);
  }
}
