/*
 * Declares a single inject method that takes a TicketActivity.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.ticket.TicketActivity;

public interface TicketSubscription {
    void inject(TicketActivity ticketActivity);
}
