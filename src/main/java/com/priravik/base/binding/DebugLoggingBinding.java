/*
 * Binds the layout_debug_logging layout: a LinearLayout root with two SwitchCompat toggles and an
 * included debug-buttons layout. Only the three-argument inflate exists, so callers always choose
 * the parent and whether to attach. bind checks the children and throws naming the first missing
 * id.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.priravik.base.R;

public final class DebugLoggingBinding {
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, the same object as rootView.
   */
  public final LinearLayout container;

  public final SwitchCompat analyticsSwitch;

  public final SwitchCompat networkSwitch;

  public final DebugButtonsBinding debugButtons;

  private DebugLoggingBinding(LinearLayout rootView, LinearLayout container,
      SwitchCompat analyticsSwitch, SwitchCompat networkSwitch, DebugButtonsBinding debugButtons) {
    this.rootView = rootView;
    this.container = container;
    this.analyticsSwitch = analyticsSwitch;
    this.networkSwitch = networkSwitch;
    this.debugButtons = debugButtons;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DebugLoggingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done explicitly below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_debug_logging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DebugLoggingBinding bind(View rootView) {
    int id;
    missingId: {
      // Checked first, so a layout missing both this and a switch reports lDebugButtons.
      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      DebugButtonsBinding binding_lDebugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // Cast without a null check or id update. A root of another type throws ClassCastException,
      // not the missing-view message.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.scAnalytics;
      SwitchCompat analyticsSwitch = rootView.findViewById(id);
      if (analyticsSwitch == null) {
        break missingId;
      }

      id = R.id.scNetwork;
      SwitchCompat networkSwitch = rootView.findViewById(id);
      if (networkSwitch == null) {
        break missingId;
      }

      return new DebugLoggingBinding(container, container, analyticsSwitch,
          networkSwitch, binding_lDebugButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
