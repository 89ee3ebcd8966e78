package com.priravik.priravik.feature.trip;

import com.priravik.priravik.feature.trip.cancel.CancelReasonAction;
import com.priravik.priravik.struct.status.PayCommand;

// Ordinal lookup tables for switches over PayCommand.Type and CancelReasonAction.
public final class TripSwitchMap {
  /**
   * Same codes 1 to 4 as PayCommandSwitchMap.PAY_COMMAND_TYPE. Types not listed read 0, meaning no
   * case.
   */
  public static final int[] PAY_COMMAND_TYPE = new int[PayCommand.Type.values().length];
  public static final int[] CANCEL_REASON_ACTION;

  static {
    PAY_COMMAND_TYPE[PayCommand.Type.SMS_TYPE.ordinal()] = 1;
    PAY_COMMAND_TYPE[PayCommand.Type.USSD_TYPE.ordinal()] = 2;
    PAY_COMMAND_TYPE[PayCommand.Type.COPY_PHONE_TYPE.ordinal()] = 3;
    PAY_COMMAND_TYPE[PayCommand.Type.PAID_TYPE.ordinal()] = 4;
    // Separate array sized by CancelReasonAction. Actions other than the two listed read 0.
    CANCEL_REASON_ACTION = new int[CancelReasonAction.values().length];
    CANCEL_REASON_ACTION[CancelReasonAction.AddDestinationPoint.ordinal()] = 1;
    CANCEL_REASON_ACTION[CancelReasonAction.IncreasePrice.ordinal()] = 2;
  }
}
