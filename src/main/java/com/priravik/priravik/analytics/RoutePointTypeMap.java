/*
 * Gives each RoutePointResponse.AddressType constant a fixed case number, read as
 * array[value.ordinal()], so a switch can branch on that number rather than on the ordinal itself;
 * the table is filled once, in the static block, when the class is initialized.
 */
package com.priravik.priravik.analytics;

import com.priravik.priravik.struct.RoutePointResponse;

// Ordinal lookup table for switches over RoutePointResponse.AddressType
public final class RoutePointTypeMap {
    /**
     * Sized from values().length, so every ordinal has a slot; a constant not assigned below reads
     * 0, the int default, e.g. Street yields 1 and None yields 7.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type = new int[RoutePointResponse.AddressType.values().length];

    static {
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.AddressType.Street.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.AddressType.FullAddress.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.AddressType.RuralPoi.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.AddressType.UrbanPoi.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.AddressType.City.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.AddressType.Village.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.AddressType.None.ordinal()] = 7;
    }
}
