/*
 * Builds a CancelReasonsPresenter by giving CancelReasonsModule.createCancelReasonsPresenter a
 * CancelReasonsInteractor and a CancelReasonsView. get() resolves the interactor provider before
 * the view provider and delegates to the static providePresenter. providePresenter throws a
 * NullPointerException if the module returns null. Only the module and the two providers are held
 * between calls.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.CancelReasonsInteractor;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPresenter;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsView;
import dagger.internal.Preconditions;

public final class TripPresenterFactory implements javax.inject.Provider<CancelReasonsPresenter> {
  private final CancelReasonsModule module;

  private final javax.inject.Provider<CancelReasonsInteractor> tripProvider;

  /**
   * Supplies the CancelReasonsView passed second to the module. TripStoreFactory, which reads
   * getCancelReasonsView, is a Provider of this type.
   */
  private final javax.inject.Provider<CancelReasonsView> tripDataProvider;

  public TripPresenterFactory(
      CancelReasonsModule module,
      javax.inject.Provider<CancelReasonsInteractor> tripProvider,
      javax.inject.Provider<CancelReasonsView> tripDataProvider) {
    this.module = module;
    this.tripProvider = tripProvider;
    this.tripDataProvider = tripDataProvider;
  }

  public static TripPresenterFactory create(
      CancelReasonsModule module,
      javax.inject.Provider<CancelReasonsInteractor> tripProvider,
      javax.inject.Provider<CancelReasonsView> tripDataProvider) {
    return new TripPresenterFactory(module, tripProvider, tripDataProvider);
  }

  public static CancelReasonsPresenter providePresenter(
      CancelReasonsModule instance,
      CancelReasonsInteractor trip,
      CancelReasonsView tripData) {
    // Both arguments reach the module in the order the interactor, then the view.
    return Preconditions.checkNotNullFromProvides(instance.createCancelReasonsPresenter(trip, tripData));
  }

  @Override
  public CancelReasonsPresenter get() {
    return providePresenter(module, tripProvider.get(), tripDataProvider.get());
  }
}
