/*
 * Hands out the TicketActionsView that a TicketModule returns from getTicketView, asking the
 * module again on each get().
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.di.module.TicketModule;
import com.priravik.priravik.feature.ticket.TicketActionsView;
import dagger.internal.Preconditions;

public final class TicketFactory2 implements javax.inject.Provider {
    private final TicketModule module;

    public TicketFactory2(TicketModule module) {
        this.module = module;
    }

    public static TicketFactory2 create(TicketModule module) {
        return new TicketFactory2(module);
    }

    /**
     * checkNotNullFromProvides throws rather than return a null view, so get() never yields null.
     */
    public static TicketActionsView provideTicket(TicketModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getTicketView());
    }

    @Override
    public TicketActionsView get() {
        return provideTicket(module);
    }
}
