package com.priravik.priravik.util2;

// Ordinal lookup table for switches over ActionExecutor.ActionType
public final class DialogActionMap {
    /**
     * Sized from values() and indexed by ordinal, so SHOW_DIALOG maps to 1 through SHARE_INFO at 6
     * whatever their declared order. Constants not listed keep 0.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType = new int[ActionExecutor.ActionType.values().length];

    static {
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[ActionExecutor.ActionType.SHOW_DIALOG.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[ActionExecutor.ActionType.SHOW_TOAST.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[ActionExecutor.ActionType.SHOW_TOAST2.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[ActionExecutor.ActionType.SEND_INFO.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[ActionExecutor.ActionType.EXTERNAL_URL.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$util2$ActionExecutor$ActionType[ActionExecutor.ActionType.SHARE_INFO.ordinal()] = 6;
    }
}
