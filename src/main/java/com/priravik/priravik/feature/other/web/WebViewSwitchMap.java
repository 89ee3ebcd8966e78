/*
 * Fills a table once, when the class initializes, that gives each listed UrlHandler.UrlAction a
 * case number from 1 to 8 for switching by ordinal.
 */
package com.priravik.priravik.feature.other.web;

import com.priravik.priravik.util2.UrlHandler;

/** Ordinal lookup table for switches over {@link UrlHandler.UrlAction}. */
public final class WebViewSwitchMap {
    /**
     * Has one slot per UrlAction, indexed by ordinal, and constants not assigned below stay 0.
     * Example: SHOW_TOAST2 reads 5 and EXTERNAL_URL reads 8.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action = new int[UrlHandler.UrlAction.values().length];

    static {
        // Each index is computed from ordinal() at load time, so reordering UrlAction's constants
        // still puts every number in the right slot.
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[UrlHandler.UrlAction.CLOSE_BROWSER.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[UrlHandler.UrlAction.CLOSE_APP.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[UrlHandler.UrlAction.SHOW_DIALOG.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[UrlHandler.UrlAction.SHOW_TOAST.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[UrlHandler.UrlAction.SHOW_TOAST2.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[UrlHandler.UrlAction.SEND_INFO.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[UrlHandler.UrlAction.SHARE_INFO.ordinal()] = 7;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[UrlHandler.UrlAction.EXTERNAL_URL.ordinal()] = 8;
    }
}
