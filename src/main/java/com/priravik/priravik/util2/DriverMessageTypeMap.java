package com.priravik.priravik.util2;

// Ordinal lookup tables for switches over PushNotificationHelper.Type
public final class DriverMessageTypeMap {
    /**
     * Indexed by ordinal: six types get cases 1 to 6, and any other constant keeps 0 and matches
     * no case.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type = new int[PushNotificationHelper.Type.values().length];
    /**
     * The second table skips NEED_EXTEND_WAITING, so the numbering shifts. NEW_OFFER is 6 in the
     * first table but 5 here, and NEED_EXTEND_WAITING stays 0. Case numbers from one table do not
     * carry over to the other.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$;

    static {
        PushNotificationHelper.Type driverMessage = PushNotificationHelper.Type.DRIVER_MESSAGE;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[driverMessage.ordinal()] = 1;
        PushNotificationHelper.Type driverWait = PushNotificationHelper.Type.DRIVER_WAIT;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[driverWait.ordinal()] = 2;
        PushNotificationHelper.Type message = PushNotificationHelper.Type.MESSAGE;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[message.ordinal()] = 3;
        PushNotificationHelper.Type statusChange = PushNotificationHelper.Type.STATUS_CHANGE;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[statusChange.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[PushNotificationHelper.Type.NEED_EXTEND_WAITING.ordinal()] = 5;
        PushNotificationHelper.Type newOffer = PushNotificationHelper.Type.NEW_OFFER;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[newOffer.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$ = new int[PushNotificationHelper.Type.values().length];
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[driverMessage.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[driverWait.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[message.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[statusChange.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[newOffer.ordinal()] = 5;
    }
}
