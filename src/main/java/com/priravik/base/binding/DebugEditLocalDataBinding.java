/*
 * Holds the views of the layout_debug_edit_local_data layout: the debug button group and six text
 * views. bind finds the button group first, casts the root to LinearLayout, and then looks up the
 * six text views in order. A missing view stops the process and is reported by its resource name.
 * The resulting object does not change after construction, and its root and container fields refer
 * to the same view.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priravik.base.R;

public final class DebugEditLocalDataBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DebugButtonsBinding debugButtons;

  @NonNull
  public final LinearLayout container;

  /**
   * Each TextView field is cast from the result of findViewById, so a view of another class under
   * that id throws ClassCastException in bind.
   */
  @NonNull
  public final TextView localAddress;

  @NonNull
  public final TextView localDescription;

  @NonNull
  public final TextView pcAddress;

  @NonNull
  public final TextView pcDescription;

  @NonNull
  public final TextView pcHint;

  @NonNull
  public final TextView unavailableView;

  private DebugEditLocalDataBinding(@NonNull LinearLayout rootView,
      @NonNull DebugButtonsBinding debugButtons, @NonNull LinearLayout container,
      @NonNull TextView localAddress, @NonNull TextView localDescription,
      @NonNull TextView pcAddress, @NonNull TextView pcDescription, @NonNull TextView pcHint,
      @NonNull TextView unavailableView) {
    this.rootView = rootView;
    this.debugButtons = debugButtons;
    this.container = container;
    this.localAddress = localAddress;
    this.localDescription = localDescription;
    this.pcAddress = pcAddress;
    this.pcDescription = pcDescription;
    this.pcHint = pcHint;
    this.unavailableView = unavailableView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here, with no parent-free shortcut like the one in the
   * activity bindings.
   */
  @NonNull
  public static DebugEditLocalDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so the view returned is the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.layout_debug_edit_local_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugEditLocalDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The order matters only for the message. The first missing id in the sequence lDebugButtons,
    // tvLocalAddress, tvLocalDescription, tvPcAddress, tvPcDescription, tvPcHint, tvUnavailable is
    // the one reported, and the ids after it are not looked up.
    missingId: {
      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      DebugButtonsBinding debugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // This cast runs between lookups, so a root that is not a LinearLayout fails here only if
      // lDebugButtons was found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tvLocalAddress;
      TextView localAddress = (TextView) rootView.findViewById(id);
      if (localAddress == null) {
        break missingId;
      }

      id = R.id.tvLocalDescription;
      TextView localDescription = (TextView) rootView.findViewById(id);
      if (localDescription == null) {
        break missingId;
      }

      id = R.id.tvPcAddress;
      TextView pcAddress = (TextView) rootView.findViewById(id);
      if (pcAddress == null) {
        break missingId;
      }

      id = R.id.tvPcDescription;
      TextView pcDescription = (TextView) rootView.findViewById(id);
      if (pcDescription == null) {
        break missingId;
      }

      id = R.id.tvPcHint;
      TextView pcHint = (TextView) rootView.findViewById(id);
      if (pcHint == null) {
        break missingId;
      }

      id = R.id.tvUnavailable;
      TextView unavailableView = (TextView) rootView.findViewById(id);
      if (unavailableView == null) {
        break missingId;
      }

      // container is passed twice, once as the root and once as the public field.
      return new DebugEditLocalDataBinding(container, debugButtons, container,
          localAddress, localDescription, pcAddress, pcDescription, pcHint, unavailableView);
    }
    // getResourceName gives the id in package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
