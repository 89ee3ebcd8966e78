package com.priravik.priravik.feature.splash;

import com.priravik.priravik.struct.CustomSplashSettings;

// Ordinal lookup table for switches over CustomSplashSettings.AnimationType.
public final class SplashStyleSwitchMap {
  /**
   * Sized by values().length so every ordinal has a slot. Constants other than the two listed stay
   * 0.
   */
  public static final int[] ANIMATION_TYPE = new int[CustomSplashSettings.AnimationType.values().length];

  static {
    ANIMATION_TYPE[CustomSplashSettings.AnimationType.DEFAULT.ordinal()] = 1;
    ANIMATION_TYPE[CustomSplashSettings.AnimationType.TRANSLATE_TOP.ordinal()] = 2;
  }
}
