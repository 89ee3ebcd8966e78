package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.feedback.FeedbackView;
import d.a.b_2;

/**
 * Supplies the FeedbackView from FeedBackModule.getFeedBackView, the same type
 * FeedbackPresenterFactory takes as its last dependency.
 */
public final class FeedbackStoreFactory implements e.a.a<FeedbackView> {
  private final FeedBackModule module;

  public FeedbackStoreFactory(FeedBackModule module) {
    this.module = module;
  }

  public static FeedbackStoreFactory create(FeedBackModule module) {
    return new FeedbackStoreFactory(module);
  }

  public static FeedbackView provideFeedbackStore(FeedBackModule instance) {
    return b_2.c(instance.getFeedBackView());
  }

  @Override
  public FeedbackView get() {
    return provideFeedbackStore(module);
  }
}
