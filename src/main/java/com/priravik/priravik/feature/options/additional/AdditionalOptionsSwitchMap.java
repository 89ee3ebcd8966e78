package com.priravik.priravik.feature.options.additional;

import com.priravik.priravik.struct.OptionState;

/** Ordinal lookup table for switches over {@link OptionState}. */
public final class AdditionalOptionsSwitchMap {
    /**
     * Only DISABLED and HIDDEN get case numbers; every other OptionState maps to 0.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$struct$OptionState = new int[OptionState.values().length];

    static {
        $SwitchMap$com$priravik$priravik$struct$OptionState[OptionState.DISABLED.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$struct$OptionState[OptionState.HIDDEN.ordinal()] = 2;
    }
}
