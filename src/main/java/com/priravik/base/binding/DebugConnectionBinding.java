/*
 * Binds the layout_debug_connection form: two text inputs, one TextInputLayout, three switches and
 * an included two-button bar. inflate builds the tree and calls bind. bind looks up views by id in
 * a fixed order, binds the included bar through DebugButtonsBinding, and only then constructs the
 * object. The root is kept twice, as the private rootView behind getRoot and as the public
 * rootLayout field, and both hold the same LinearLayout.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.base.R;

public final class DebugConnectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etRequestDelay;

  @NonNull
  public final TextInputEditText etServerUrl;

  @NonNull
  public final DebugButtonsBinding debugButtons;

  /**
   * Not found by a lookup. This is the root view itself, so rootLayout and getRoot() return the
   * same object.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwitchCompat scChangeServer;

  @NonNull
  public final SwitchCompat scDisableHttpCache;

  @NonNull
  public final SwitchCompat scDisableSocket;

  @NonNull
  public final TextInputLayout tilServerUrl;

  private DebugConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etRequestDelay, @NonNull TextInputEditText etServerUrl,
      @NonNull DebugButtonsBinding debugButtons, @NonNull LinearLayout rootLayout,
      @NonNull SwitchCompat scChangeServer, @NonNull SwitchCompat scDisableHttpCache,
      @NonNull SwitchCompat scDisableSocket, @NonNull TextInputLayout tilServerUrl) {
    this.rootView = rootView;
    this.etRequestDelay = etRequestDelay;
    this.etServerUrl = etServerUrl;
    this.debugButtons = debugButtons;
    this.rootLayout = rootLayout;
    this.scChangeServer = scChangeServer;
    this.scDisableHttpCache = scDisableHttpCache;
    this.scDisableSocket = scDisableSocket;
    this.tilServerUrl = tilServerUrl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_debug_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugConnectionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.etRequestDelay;
      TextInputEditText etRequestDelay = rootView.findViewById(id);
      if (etRequestDelay == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      TextInputEditText etServerUrl = rootView.findViewById(id);
      if (etServerUrl == null) {
        break missingId;
      }

      // The included bar is bound before the switches are checked. A missing bCancel or bSave
      // inside it makes DebugButtonsBinding.bind throw with that id, even if a switch below is
      // also missing.
      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      DebugButtonsBinding debugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // This cast runs before the switch lookups. A root that is not a LinearLayout throws
      // ClassCastException even when scChangeServer is also absent, instead of the missing-view
      // error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.scChangeServer;
      SwitchCompat scChangeServer = rootView.findViewById(id);
      if (scChangeServer == null) {
        break missingId;
      }

      id = R.id.scDisableHttpCache;
      SwitchCompat scDisableHttpCache = rootView.findViewById(id);
      if (scDisableHttpCache == null) {
        break missingId;
      }

      id = R.id.scDisableSocket;
      SwitchCompat scDisableSocket = rootView.findViewById(id);
      if (scDisableSocket == null) {
        break missingId;
      }

      // etServerUrl is looked up second and tilServerUrl last, so a layout missing both reports
      // etServerUrl.
      id = R.id.tilServerUrl;
      TextInputLayout tilServerUrl = rootView.findViewById(id);
      if (tilServerUrl == null) {
        break missingId;
      }

      // rootView and rootLayout are passed as the same object, and the constructor stores both.
      // Several parameters share a type, so swapping two SwitchCompat arguments would compile yet
      // bind the wrong views.
      return new DebugConnectionBinding((LinearLayout) rootView, etRequestDelay, etServerUrl,
          debugButtons, rootLayout, scChangeServer, scDisableHttpCache, scDisableSocket,
          tilServerUrl);
    }
    // Only a break reaches this point, with id holding the first id that was not found. That id is
    // turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
