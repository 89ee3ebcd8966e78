/*
 * Creates a CallMethodsPresenter by resolving a CallContactsInteractor and a CallMethodsView from
 * their providers and passing them to TripModule.provideCallMethodsPresenter. The providers are
 * only stored at construction and are queried on each get, so every call asks the module for a new
 * presenter.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.feature.trip.call.CallMethodsPresenter;
import com.priravik.priravik.feature.trip.call.CallMethodsView;

public final class TripFactory implements javax.inject.Provider<CallMethodsPresenter> {

  private final TripModule module;

  private final javax.inject.Provider<CallContactsInteractor> contactsProvider;

  private final javax.inject.Provider<CallMethodsView> viewProvider;

  public TripFactory(TripModule module, javax.inject.Provider<CallContactsInteractor> contactsProvider,
      javax.inject.Provider<CallMethodsView> viewProvider) {
    this.module = module;
    this.contactsProvider = contactsProvider;
    this.viewProvider = viewProvider;
  }

  public static TripFactory create(TripModule module,
      javax.inject.Provider<CallContactsInteractor> contactsProvider, javax.inject.Provider<CallMethodsView> viewProvider) {

    return new TripFactory(module, contactsProvider, viewProvider);
  }

  public static CallMethodsPresenter provideTrip(TripModule instance,
      CallContactsInteractor contacts, CallMethodsView view) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, which
    // keeps null away from the presenter's consumers.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCallMethodsPresenter(contacts, view));
  }

  @Override
  public CallMethodsPresenter get() {
    return provideTrip(module, contactsProvider.get(), viewProvider.get());
  }
}
