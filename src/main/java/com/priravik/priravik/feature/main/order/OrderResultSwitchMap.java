package com.priravik.priravik.feature.main.order;

import com.priravik.priravik.interactor.OrderValidationResult;

/** Ordinal lookup table for switches over {@link OrderValidationResult}. */
public final class OrderResultSwitchMap {
    /**
     * Sized from values() at class load, so every ordinal is a valid index even after constants
     * are added.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult = new int[OrderValidationResult.values().length];

    static {
        // Case numbers start at 1 because 0 is the array default for unmapped constants. Slots are
        // filled by ordinal(), so reordering the enum keeps each constant's number.
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.OK.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.NEED_TO_PAY.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.POINT_EMPTY.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.POINT_COMMENT_EMPTY.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.TARIFF_NOT_SET.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.OTHER_PHONE_INVALID.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.ORDER_COMMENT_EMPTY.ordinal()] = 7;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.SUGGEST_OPTION.ordinal()] = 8;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.REQUIRED_OPTION.ordinal()] = 9;
        $SwitchMap$com$priravik$priravik$interactor$OrderValidationResult[OrderValidationResult.INVALID_VALUE_OPTIONS.ordinal()] = 10;
    }
}
