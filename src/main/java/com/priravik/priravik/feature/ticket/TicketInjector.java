/*
 * Writes a TicketView into TicketActivity's ticketPresenter field, without checking it.
 */
package com.priravik.priravik.feature.ticket;

public final class TicketInjector {
  public static void injectPresenter(TicketActivity instance, TicketView ticketPresenter) {
    instance.ticketPresenter = ticketPresenter;
  }
}
