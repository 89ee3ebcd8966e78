/*
 * Maps OrderState ordinals to case numbers when the class loads: CREATING reads 1, CREATED reads
 * 2, and any other OrderState constant reads the array's default 0.
 */
package com.priravik.priravik.feature.main.order;

/** Ordinal lookup table for switches over {@link OrderState}. */
public final class OrderStateSwitchMap {
    public static final int[] $SwitchMap$com$priravik$priravik$feature$main$order$OrderState = new int[OrderState.values().length];

    static {
        $SwitchMap$com$priravik$priravik$feature$main$order$OrderState[OrderState.CREATING.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$feature$main$order$OrderState[OrderState.CREATED.ordinal()] = 2;
    }
}
