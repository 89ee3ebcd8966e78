/*
 * Each array is sized to the enum's constant count, so any state not listed keeps Java's default 0
 * and matches no numbered case; for example, STARTED reads 0 in START_STOP but 2 in
 * START_STARTED_STOP.
 */
package com.priravik.priravik.feature.services.tracking;

// Ordinal lookup tables for switches over TrackingService.ServiceState.
public final class TrackingStateSwitchMap {
  public static final int[] START_STOP = new int[TrackingService.ServiceState.values().length];
  public static final int[] START_STARTED_STOP;

  static {
    TrackingService.ServiceState starting = TrackingService.ServiceState.STARTING;
    START_STOP[starting.ordinal()] = 1;
    TrackingService.ServiceState stopping = TrackingService.ServiceState.STOPPING;
    START_STOP[stopping.ordinal()] = 2;
    START_STARTED_STOP = new int[TrackingService.ServiceState.values().length];
    START_STARTED_STOP[starting.ordinal()] = 1;
    START_STARTED_STOP[TrackingService.ServiceState.STARTED.ordinal()] = 2;
    START_STARTED_STOP[stopping.ordinal()] = 3;
  }
}
