/*
 * The array is indexed by ordinal, so DEFAULT reads 1 and TRANSLATE_TOP reads 2, while any other
 * SplashMode constant keeps the default 0 and reaches no numbered case.
 */
package com.priravik.priravik.feature.splash;

import com.priravik.priravik.struct.CustomSplashSettings;

// Ordinal lookup table for switches over CustomSplashSettings.SplashMode.
public final class SplashStyleSwitchMap {
  public static final int[] ANIMATION_TYPE = new int[CustomSplashSettings.SplashMode.values().length];

  static {
    ANIMATION_TYPE[CustomSplashSettings.SplashMode.DEFAULT.ordinal()] = 1;
    ANIMATION_TYPE[CustomSplashSettings.SplashMode.TRANSLATE_TOP.ordinal()] = 2;
  }
}
