package com.priravik.priravik.di.factory;

import com.priravik.priravik.injection.session.MeetPointView;

/**
 * Supplies MeetPointView from MeetPointModule; get() needs only the module and calls no providers.
 */
public final class ProfileFactory implements e.a.a<MeetPointView> {

  private final MeetPointModule module;

  public ProfileFactory(MeetPointModule module) {
    this.module = module;
  }

  public static ProfileFactory create(MeetPointModule module) {
    return new ProfileFactory(module);
  }

  public static MeetPointView provideProfile(MeetPointModule instance) {
    return d.a.b_2.c(instance.provideMeetPointView());
  }

  @Override
  public MeetPointView get() {
    return provideProfile(module);
  }
}
