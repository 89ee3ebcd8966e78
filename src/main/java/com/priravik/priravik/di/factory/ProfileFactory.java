/*
 * Exposes MeetPointModule.provideMeetPointView as a Provider of MeetPointView. Each get calls the
 * module again through provideProfile, which throws a NullPointerException when the module returns
 * null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.injection.session.MeetPointView;

public final class ProfileFactory implements javax.inject.Provider<MeetPointView> {

  private final MeetPointModule module;

  public ProfileFactory(MeetPointModule module) {
    this.module = module;
  }

  public static ProfileFactory create(MeetPointModule module) {
    return new ProfileFactory(module);
  }

  public static MeetPointView provideProfile(MeetPointModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMeetPointView());
  }

  @Override
  public MeetPointView get() {
    return provideProfile(module);
  }
}
