package com.priravik.priravik.feature.options.additional;

import com.priravik.priravik.struct.ItemVisibility;

/** Ordinal lookup table for switches over {@link ItemVisibility}. */
public final class AdditionalOptionsSwitchMap {
    /**
     * Only DISABLED and HIDDEN get case numbers; every other ItemVisibility maps to 0.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$struct$OptionState = new int[ItemVisibility.values().length];

    static {
        $SwitchMap$com$priravik$priravik$struct$OptionState[ItemVisibility.DISABLED.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$struct$OptionState[ItemVisibility.HIDDEN.ordinal()] = 2;
    }
}
