/*
 * Builds a lookup table once, when the class initializes, that turns each listed OrderError
 * constant into a small case number so a switch can select by ordinal.
 */
package com.priravik.priravik.feature.main.order;

import com.priravik.priravik.interactor.OrderError;

/** Ordinal lookup table for switches over {@link OrderError}. */
public final class OrderResultSwitchMap {
    /**
     * Indexed by OrderError.ordinal() and sized from values().length, so every constant has a
     * slot. The ten constants below get 1 to 10, and any constant not listed keeps the default 0.
     * Example: NEED_TO_PAY looks up its own ordinal and reads 2.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$interactor$OrderError = new int[OrderError.values().length];

    static {
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.OK.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.NEED_TO_PAY.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.POINT_EMPTY.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.POINT_COMMENT_EMPTY.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.TARIFF_NOT_SET.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.OTHER_PHONE_INVALID.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.ORDER_COMMENT_EMPTY.ordinal()] = 7;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.SUGGEST_OPTION.ordinal()] = 8;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.REQUIRED_OPTION.ordinal()] = 9;
        $SwitchMap$com$priravik$priravik$interactor$OrderError[OrderError.INVALID_VALUE_OPTIONS.ordinal()] = 10;
    }
}
