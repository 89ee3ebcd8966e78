package com.priravik.priravik.feature.other.web;

import com.priravik.priravik.utils.WebAppInterface;

/** Ordinal lookup table for switches over {@link WebAppInterface.Action}. */
public final class WebViewSwitchMap {
    /**
     * One slot per Action ordinal; the eight listed actions get 1 to 8 and any other keeps 0.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action = new int[WebAppInterface.Action.values().length];

    static {
        // Example: a switch on CLOSE_BROWSER reads slot CLOSE_BROWSER.ordinal() and finds case 1.
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[WebAppInterface.Action.CLOSE_BROWSER.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[WebAppInterface.Action.CLOSE_APP.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[WebAppInterface.Action.SHOW_DIALOG.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[WebAppInterface.Action.SHOW_TOAST.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[WebAppInterface.Action.SHOW_TOAST2.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[WebAppInterface.Action.SEND_INFO.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[WebAppInterface.Action.SHARE_INFO.ordinal()] = 7;
        $SwitchMap$com$priravik$priravik$utils$WebAppInterface$Action[WebAppInterface.Action.EXTERNAL_URL.ordinal()] = 8;
    }
}
