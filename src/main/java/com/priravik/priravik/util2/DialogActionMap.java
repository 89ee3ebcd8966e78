/*
 * Assigns each of six UrlHandler.UrlAction constants a case number from 1 to 6 by ordinal, in one
 * static block that runs when the class is first initialized.
 */
package com.priravik.priravik.util2;

// Ordinal lookup table for switches over UrlHandler.UrlAction
public final class DialogActionMap {
    /**
     * Indexed by UrlAction ordinal and sized to values().length; an action not set below reads 0,
     * which differs from every assigned number, while for example SHARE_INFO yields 6.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType = new int[UrlHandler.UrlAction.values().length];

    static {
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[UrlHandler.UrlAction.SHOW_DIALOG.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[UrlHandler.UrlAction.SHOW_TOAST.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[UrlHandler.UrlAction.SHOW_TOAST2.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[UrlHandler.UrlAction.SEND_INFO.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[UrlHandler.UrlAction.EXTERNAL_URL.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[UrlHandler.UrlAction.SHARE_INFO.ordinal()] = 6;
    }
}
