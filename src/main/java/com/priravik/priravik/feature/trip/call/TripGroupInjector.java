/*
 * Writes a CallMethodsPresenter into CallMethodsBottomSheet's callMethodsPresenter field, with no
 * null check.
 */
package com.priravik.priravik.feature.trip.call;

public final class TripGroupInjector {
  public static void injectPresenter(CallMethodsBottomSheet instance,
      CallMethodsPresenter callMethodsPresenter) {
    instance.callMethodsPresenter = callMethodsPresenter;
  }
}
