/*
 * Supplies the FeedbackView that FeedBackModule.getFeedBackView returns, asking the module again
 * on every get() through the static provideFeedbackStore. If the module returns null, a
 * NullPointerException is thrown and the null never reaches callers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.feedback.FeedbackView;
import dagger.internal.Preconditions;

public final class FeedbackStoreFactory implements javax.inject.Provider<FeedbackView> {
  private final FeedBackModule module;

  public FeedbackStoreFactory(FeedBackModule module) {
    this.module = module;
  }

  public static FeedbackStoreFactory create(FeedBackModule module) {
    return new FeedbackStoreFactory(module);
  }

  public static FeedbackView provideFeedbackStore(FeedBackModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getFeedBackView());
  }

  @Override
  public FeedbackView get() {
    return provideFeedbackStore(module);
  }
}
