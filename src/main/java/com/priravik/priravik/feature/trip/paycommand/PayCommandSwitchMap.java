/*
 * Indexed by PayCommandType ordinal, so SMS_TYPE, USSD_TYPE, COPY_PHONE_TYPE and PAID_TYPE read 1
 * to 4 in that order, while a constant not listed keeps the default 0 and matches none of those
 * cases.
 */
package com.priravik.priravik.feature.trip.paycommand;

import com.priravik.priravik.struct.status.PayCommand;

// Ordinal lookup table for switches over PayCommand.PayCommandType.
public final class PayCommandSwitchMap {
  public static final int[] PAY_COMMAND_TYPE = new int[PayCommand.PayCommandType.values().length];

  static {
    PAY_COMMAND_TYPE[PayCommand.PayCommandType.SMS_TYPE.ordinal()] = 1;
    PAY_COMMAND_TYPE[PayCommand.PayCommandType.USSD_TYPE.ordinal()] = 2;
    PAY_COMMAND_TYPE[PayCommand.PayCommandType.COPY_PHONE_TYPE.ordinal()] = 3;
    PAY_COMMAND_TYPE[PayCommand.PayCommandType.PAID_TYPE.ordinal()] = 4;
  }
}
