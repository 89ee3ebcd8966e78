/*
 * Supplies a FeedbackPresenter to the screen's dependency graph: each get asks the interactor and
 * view providers for their instances, then passes them to the module's createFeedbackPresenter.
 * The static provideFeedbackPresenter holds the module call and the null check, so generated
 * components can use it without a provider object.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.core.feedback.FeedbackPresenter;
import com.priravik.priravik.core.feedback.FeedbackView;
import com.priravik.priravik.interactor.FeedbackInteractor;

public final class FeedbackPresenterFactory implements javax.inject.Provider<FeedbackPresenter> {
  private final FeedbackModule module;

  private final javax.inject.Provider<FeedbackInteractor> interactorProvider;

  private final javax.inject.Provider<FeedbackView> viewProvider;

  public FeedbackPresenterFactory(FeedbackModule module,
      javax.inject.Provider<FeedbackInteractor> interactorProvider,
      javax.inject.Provider<FeedbackView> viewProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.viewProvider = viewProvider;
  }

  public static FeedbackPresenterFactory create(FeedbackModule module,
      javax.inject.Provider<FeedbackInteractor> interactorProvider,
      javax.inject.Provider<FeedbackView> viewProvider) {
    return new FeedbackPresenterFactory(module, interactorProvider, viewProvider);
  }

  public static FeedbackPresenter provideFeedbackPresenter(FeedbackModule instance,
      FeedbackInteractor interactor, FeedbackView view) {
    // A null from the module throws a NullPointerException here instead of reaching the screen.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createFeedbackPresenter(interactor, view));
  }

  @Override
  public FeedbackPresenter get() {
    // The providers are called on every get, so the presenter is only reused if a scope caches
    // this provider.
    return provideFeedbackPresenter(module, interactorProvider.get(), viewProvider.get());
  }
}
