/*
 * Fills two SoundType lookup tables by ordinal in one static block. Both give DRIVER_MESSAGE,
 * DRIVER_WAIT, MESSAGE and STATUS_CHANGE the numbers 1 to 4, but they differ after that. The first
 * gives NEED_EXTEND_WAITING 5 and NEW_OFFER 6; the second leaves NEED_EXTEND_WAITING at 0 and
 * gives NEW_OFFER 5.
 */
package com.priravik.priravik.util2;

// Ordinal lookup tables for switches over SoundPlayer.SoundType
public final class DriverMessageTypeMap {
    public static final int[] $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type = new int[SoundPlayer.SoundType.values().length];
    /**
     * Created only after the first table is filled, reusing the same locals so both tables index
     * by the same constants.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$;

    static {
        SoundPlayer.SoundType driverMessage = SoundPlayer.SoundType.DRIVER_MESSAGE;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[driverMessage.ordinal()] = 1;
        SoundPlayer.SoundType driverWait = SoundPlayer.SoundType.DRIVER_WAIT;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[driverWait.ordinal()] = 2;
        SoundPlayer.SoundType message = SoundPlayer.SoundType.MESSAGE;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[message.ordinal()] = 3;
        SoundPlayer.SoundType statusChange = SoundPlayer.SoundType.STATUS_CHANGE;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[statusChange.ordinal()] = 4;
        // NEED_EXTEND_WAITING is looked up inline rather than through a local, and only this table
        // assigns it.
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[SoundPlayer.SoundType.NEED_EXTEND_WAITING.ordinal()] = 5;
        SoundPlayer.SoundType newOffer = SoundPlayer.SoundType.NEW_OFFER;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type[newOffer.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$ = new int[SoundPlayer.SoundType.values().length];
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[driverMessage.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[driverWait.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[message.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[statusChange.ordinal()] = 4;
        // Here NEW_OFFER reads 5, not 6 as in the first table, so the two tables give different
        // numbers for NEW_OFFER and NEED_EXTEND_WAITING.
        $SwitchMap$com$priravik$priravik$util2$PushNotificationHelper$Type$[newOffer.ordinal()] = 5;
    }
}
