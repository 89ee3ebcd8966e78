/*
 * Writes an AuthInteractor straight into TicketMessageAdapter's authInteractor field, with no null
 * check.
 */
package com.priravik.priravik.feature.ticket;

import com.priravik.priravik.interactor.AuthInteractor;

public final class TicketDetailsInjector {
  public static void injectAuthInteractor(TicketMessageAdapter instance, AuthInteractor authInteractor) {
    instance.authInteractor = authInteractor;
  }
}
