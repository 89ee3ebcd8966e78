/*
 * Creates a TripsPresenter by passing seven dependencies to TripsModule.createTripsPresenter. An
 * instance keeps one javax.inject.Provider per dependency and resolves all of them on every get().
 * It then delegates to the static provideTripsList, which callers can also use directly with
 * objects they already hold. No result is cached here.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.main.trips.TripsPresenter;
import com.priravik.priravik.feature.main.trips.TripsView;
import dagger.internal.Preconditions;

public final class TripsListFactory implements javax.inject.Provider<TripsPresenter> {
  /**
   * Module that builds the presenter; the same module is used on every get().
   */
  private final TripsModule module;

  private final javax.inject.Provider<AuthInteractor> authInteractorProvider;

  private final javax.inject.Provider<TripsInteractor> tripsInteractorProvider;

  private final javax.inject.Provider<PaymentInteractor> paymentInteractorProvider;

  private final javax.inject.Provider<TariffInteractor> tariffInteractorProvider;

  private final javax.inject.Provider<OrderInteractor> orderInteractorProvider;

  /**
   * Supplies the TagStorage, which is passed sixth to createTripsPresenter.
   */
  private final javax.inject.Provider<TagStorage> tagStorageProvider;

  /**
   * Supplies the TripsView, which is the module's last argument.
   */
  private final javax.inject.Provider<TripsView> tripsViewProvider;

  /**
   * Only stores the references; none of the providers is called until get().
   */
  public TripsListFactory(
      TripsModule module,
      javax.inject.Provider<AuthInteractor> authInteractorProvider,
      javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
      javax.inject.Provider<PaymentInteractor> paymentInteractorProvider,
      javax.inject.Provider<TariffInteractor> tariffInteractorProvider,
      javax.inject.Provider<OrderInteractor> orderInteractorProvider,
      javax.inject.Provider<TagStorage> tagStorageProvider,
      javax.inject.Provider<TripsView> tripsViewProvider) {
    this.module = module;
    this.authInteractorProvider = authInteractorProvider;
    this.tripsInteractorProvider = tripsInteractorProvider;
    this.paymentInteractorProvider = paymentInteractorProvider;
    this.tariffInteractorProvider = tariffInteractorProvider;
    this.orderInteractorProvider = orderInteractorProvider;
    this.tagStorageProvider = tagStorageProvider;
    this.tripsViewProvider = tripsViewProvider;
  }

  /**
   * Equivalent to the constructor. The seven providers have distinct type arguments, so passing
   * two in swapped positions fails to compile.
   */
  public static TripsListFactory create(
      TripsModule module,
      javax.inject.Provider<AuthInteractor> authInteractorProvider,
      javax.inject.Provider<TripsInteractor> tripsInteractorProvider,
      javax.inject.Provider<PaymentInteractor> paymentInteractorProvider,
      javax.inject.Provider<TariffInteractor> tariffInteractorProvider,
      javax.inject.Provider<OrderInteractor> orderInteractorProvider,
      javax.inject.Provider<TagStorage> tagStorageProvider,
      javax.inject.Provider<TripsView> tripsViewProvider) {
    return new TripsListFactory(module, authInteractorProvider, tripsInteractorProvider, paymentInteractorProvider, tariffInteractorProvider, orderInteractorProvider, tagStorageProvider, tripsViewProvider);
  }

  /**
   * Passes the arguments unchanged to the module and checks the result with
   * Preconditions.checkNotNullFromProvides, which throws a NullPointerException if the module
   * returns null.
   */
  public static TripsPresenter provideTripsList(
      TripsModule instance,
      AuthInteractor auth,
      TripsInteractor trips,
      PaymentInteractor payment,
      TariffInteractor tariff,
      OrderInteractor order,
      TagStorage tagStorage,
      TripsView tripsView) {
    return Preconditions.checkNotNullFromProvides(instance.createTripsPresenter(auth, trips, payment, tariff, order, tagStorage, tripsView));
  }

  /**
   * Resolves the providers left to right, auth first and tripsView last. A provider that throws
   * stops the call before the later providers or the module run.
   */
  @Override
  public TripsPresenter get() {
    return provideTripsList(module, authInteractorProvider.get(), tripsInteractorProvider.get(), paymentInteractorProvider.get(), tariffInteractorProvider.get(), orderInteractorProvider.get(), tagStorageProvider.get(), tripsViewProvider.get());
  }
}
