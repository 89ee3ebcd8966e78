package com.priravik.priravik.feature.trip.paycommand;

import com.priravik.priravik.struct.status.PayCommand;

// Ordinal lookup table for switches over PayCommand.Type.
public final class PayCommandSwitchMap {
  /**
   * Same codes 1 to 4 as TripSwitchMap.PAY_COMMAND_TYPE. Other types stay 0 and read as no match.
   */
  public static final int[] PAY_COMMAND_TYPE = new int[PayCommand.Type.values().length];

  static {
    PAY_COMMAND_TYPE[PayCommand.Type.SMS_TYPE.ordinal()] = 1;
    PAY_COMMAND_TYPE[PayCommand.Type.USSD_TYPE.ordinal()] = 2;
    PAY_COMMAND_TYPE[PayCommand.Type.COPY_PHONE_TYPE.ordinal()] = 3;
    PAY_COMMAND_TYPE[PayCommand.Type.PAID_TYPE.ordinal()] = 4;
  }
}
