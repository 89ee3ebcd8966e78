/*
 * Supplies FeedbackRepository objects by calling FeedBackModule.createFeedBackPresenter with a
 * FeedbackInteractor, a CallContactsInteractor, a TripsInteractor and a FeedbackView. Each of
 * those four is held as a provider and fetched afresh inside get(), then passed to the static
 * providePresenter, which wraps the module call in Dagger's not-null check. Code that already has
 * the module and all four values can call providePresenter directly and bypass the provider
 * objects.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.interactor.FeedbackInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.feedback.FeedbackRepository;
import com.priravik.priravik.feature.feedback.FeedbackView;
import dagger.internal.Preconditions;

public final class FeedbackPresenterFactory implements javax.inject.Provider<FeedbackRepository> {
  private final FeedBackModule module;

  private final javax.inject.Provider<FeedbackInteractor> feedbackProvider;

  /**
   * Supplies the CallContactsInteractor passed as the second argument of createFeedBackPresenter.
   */
  private final javax.inject.Provider<CallContactsInteractor> ratingProvider;

  /**
   * Supplies the TripsInteractor passed as the third argument.
   */
  private final javax.inject.Provider<TripsInteractor> commentProvider;

  /**
   * Supplies the FeedbackView passed as the last argument.
   */
  private final javax.inject.Provider<FeedbackView> feedbackStoreProvider;

  public FeedbackPresenterFactory(
      FeedBackModule module,
      javax.inject.Provider<FeedbackInteractor> feedbackProvider,
      javax.inject.Provider<CallContactsInteractor> ratingProvider,
      javax.inject.Provider<TripsInteractor> commentProvider,
      javax.inject.Provider<FeedbackView> feedbackStoreProvider) {
    this.module = module;
    this.feedbackProvider = feedbackProvider;
    this.ratingProvider = ratingProvider;
    this.commentProvider = commentProvider;
    this.feedbackStoreProvider = feedbackStoreProvider;
  }

  public static FeedbackPresenterFactory create(
      FeedBackModule module,
      javax.inject.Provider<FeedbackInteractor> feedbackProvider,
      javax.inject.Provider<CallContactsInteractor> ratingProvider,
      javax.inject.Provider<TripsInteractor> commentProvider,
      javax.inject.Provider<FeedbackView> feedbackStoreProvider) {
    return new FeedbackPresenterFactory(module, feedbackProvider, ratingProvider, commentProvider, feedbackStoreProvider);
  }

  public static FeedbackRepository providePresenter(
      FeedBackModule instance,
      FeedbackInteractor feedback,
      CallContactsInteractor rating,
      TripsInteractor comment,
      FeedbackView feedbackStore) {
    return Preconditions.checkNotNullFromProvides(instance.createFeedBackPresenter(feedback, rating, comment, feedbackStore));
  }

  @Override
  public FeedbackRepository get() {
    // Java evaluates these arguments left to right, so the providers run in the order feedback,
    // rating, comment, feedbackStore, and a throw from one skips the rest.
    return providePresenter(module, feedbackProvider.get(), ratingProvider.get(), commentProvider.get(), feedbackStoreProvider.get());
  }
}
