package com.priravik.priravik.analytics;

import com.priravik.priravik.struct.RoutePointResponse;

// Ordinal lookup table for switches over RoutePointResponse.Type
public final class RoutePointTypeMap {
    /**
     * Indexed by ordinal and sized from values(). A constant added to Type still gets a slot,
     * holding 0, which matches none of the case numbers 1 to 7.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type = new int[RoutePointResponse.Type.values().length];

    static {
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.Type.Street.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.Type.FullAddress.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.Type.RuralPoi.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.Type.UrbanPoi.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.Type.City.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.Type.Village.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$struct$RoutePointResponse$Type[RoutePointResponse.Type.None.ordinal()] = 7;
    }
}
