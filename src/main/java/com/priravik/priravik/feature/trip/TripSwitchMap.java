package com.priravik.priravik.feature.trip;

import com.priravik.priravik.feature.trip.cancel.HeaderAction;
import com.priravik.priravik.struct.status.PayCommand;

// Ordinal lookup tables for switches over PayCommand.PayCommandType and HeaderAction.
public final class TripSwitchMap {
  /**
   * Same codes 1 to 4 as PayCommandSwitchMap.PAY_COMMAND_TYPE. Types not listed read 0, meaning no
   * case.
   */
  public static final int[] PAY_COMMAND_TYPE = new int[PayCommand.PayCommandType.values().length];
  public static final int[] CANCEL_REASON_ACTION;

  static {
    PAY_COMMAND_TYPE[PayCommand.PayCommandType.SMS_TYPE.ordinal()] = 1;
    PAY_COMMAND_TYPE[PayCommand.PayCommandType.USSD_TYPE.ordinal()] = 2;
    PAY_COMMAND_TYPE[PayCommand.PayCommandType.COPY_PHONE_TYPE.ordinal()] = 3;
    PAY_COMMAND_TYPE[PayCommand.PayCommandType.PAID_TYPE.ordinal()] = 4;
    // Separate array sized by HeaderAction. Actions other than the two listed read 0.
    CANCEL_REASON_ACTION = new int[HeaderAction.values().length];
    CANCEL_REASON_ACTION[HeaderAction.AddDestinationPoint.ordinal()] = 1;
    CANCEL_REASON_ACTION[HeaderAction.IncreasePrice.ordinal()] = 2;
  }
}
