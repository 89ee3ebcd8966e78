/*
 * Builds two tables with the same contents in one static block, each giving MOVE case number 1 and
 * ROTATE case number 2, looked up by ordinal.
 */
package com.priravik.priravik.map.animation;

// Ordinal lookup tables for switches over MarkerAnimator.Action.Type
public final class MoveRotateActionMap {
    public static final int[] $SwitchMap$com$priravik$priravik$map$animation$MarkerAnimator$Action$Type = new int[MarkerAnimator.Action.Type.values().length];
    /**
     * Declared without an initializer and created in the static block only after the first table
     * is filled; any other Type constant reads 0 in both tables.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$map$animation$MarkerAnimator$Action$Type$;

    static {
        // MOVE and ROTATE are held in locals so both tables are indexed by the same constants.
        MarkerAnimator.Action.Type move = MarkerAnimator.Action.Type.MOVE;
        $SwitchMap$com$priravik$priravik$map$animation$MarkerAnimator$Action$Type[move.ordinal()] = 1;
        MarkerAnimator.Action.Type rotate = MarkerAnimator.Action.Type.ROTATE;
        $SwitchMap$com$priravik$priravik$map$animation$MarkerAnimator$Action$Type[rotate.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$map$animation$MarkerAnimator$Action$Type$ = new int[MarkerAnimator.Action.Type.values().length];
        $SwitchMap$com$priravik$priravik$map$animation$MarkerAnimator$Action$Type$[move.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$map$animation$MarkerAnimator$Action$Type$[rotate.ordinal()] = 2;
    }
}
