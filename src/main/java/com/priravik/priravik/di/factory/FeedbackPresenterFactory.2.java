package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.interactor.FeedbackInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.feedback.FeedbackRepository;
import com.priravik.priravik.feature.feedback.FeedbackView;
import d.a.b_2;

/**
 * Supplies the FeedbackRepository produced by FeedBackModule.createFeedBackPresenter. No instance
 * is kept: every get() resolves all four providers and calls the module again.
 */
public final class FeedbackPresenterFactory implements e.a.a<FeedbackRepository> {
  private final FeedBackModule module;

  /**
   * Field names do not match their types: ratingProvider yields a CallContactsInteractor and
   * commentProvider a TripsInteractor. Go by the type parameter.
   */
  private final e.a.a<FeedbackInteractor> feedbackProvider;

  private final e.a.a<CallContactsInteractor> ratingProvider;

  private final e.a.a<TripsInteractor> commentProvider;

  private final e.a.a<FeedbackView> feedbackStoreProvider;

  public FeedbackPresenterFactory(
      FeedBackModule module,
      e.a.a<FeedbackInteractor> feedbackProvider,
      e.a.a<CallContactsInteractor> ratingProvider,
      e.a.a<TripsInteractor> commentProvider,
      e.a.a<FeedbackView> feedbackStoreProvider) {
    this.module = module;
    this.feedbackProvider = feedbackProvider;
    this.ratingProvider = ratingProvider;
    this.commentProvider = commentProvider;
    this.feedbackStoreProvider = feedbackStoreProvider;
  }

  public static FeedbackPresenterFactory create(
      FeedBackModule module,
      e.a.a<FeedbackInteractor> feedbackProvider,
      e.a.a<CallContactsInteractor> ratingProvider,
      e.a.a<TripsInteractor> commentProvider,
      e.a.a<FeedbackView> feedbackStoreProvider) {
    return new FeedbackPresenterFactory(module, feedbackProvider, ratingProvider, commentProvider, feedbackStoreProvider);
  }

  public static FeedbackRepository providePresenter(
      FeedBackModule instance,
      FeedbackInteractor feedback,
      CallContactsInteractor rating,
      TripsInteractor comment,
      FeedbackView feedbackStore) {
    return b_2.c(instance.createFeedBackPresenter(feedback, rating, comment, feedbackStore));
  }

  @Override
  public FeedbackRepository get() {
    // Providers are queried left to right. A failure in one skips the rest, and nothing is
    // returned.
    return providePresenter(module, feedbackProvider.get(), ratingProvider.get(), commentProvider.get(), feedbackStoreProvider.get());
  }
}
