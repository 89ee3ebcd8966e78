/*
 * Binds the views of the layout_debug_edit_fields layout: four buttons, a debug button group, a
 * values list and a title. Only the three-argument inflate is offered, so callers always state a
 * parent and whether to attach. bind checks the child ids in order and throws on the first one
 * missing. The root is not looked up but cast to LinearLayout and stored twice: as the private
 * root and as the public container field.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;

public final class DebugEditFieldsBinding {
  /**
   * The same object as container, so getRoot and container return the identical LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton backBottomButton;

  @NonNull
  public final MaterialButton backTopButton;

  @NonNull
  public final MaterialButton helloEditButton;

  @NonNull
  public final MaterialButton settingsEditButton;

  /**
   * Binding built from the view with id lDebugButtons, the same id and binding class that the
   * other debug layouts in this package use.
   */
  @NonNull
  public final DebugButtonsBinding debugButtons;

  /**
   * Public alias of the root view, set from the same cast in bind.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView valuesList;

  @NonNull
  public final TextView titleView;

  /**
   * Takes the root and container as separate parameters, although bind passes the same
   * LinearLayout for both.
   */
  private DebugEditFieldsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton backBottomButton, @NonNull MaterialButton backTopButton,
      @NonNull MaterialButton helloEditButton, @NonNull MaterialButton settingsEditButton,
      @NonNull DebugButtonsBinding debugButtons, @NonNull LinearLayout container,
      @NonNull RecyclerView valuesList, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backBottomButton = backBottomButton;
    this.backTopButton = backTopButton;
    this.helloEditButton = helloEditButton;
    this.settingsEditButton = settingsEditButton;
    this.debugButtons = debugButtons;
    this.container = container;
    this.valuesList = valuesList;
    this.titleView = titleView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugEditFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters. Attaching is handled separately, so
    // bind receives the layout's own root.
    View root = inflater.inflate(R.layout.layout_debug_edit_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugEditFieldsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The four button ids are checked first, then lDebugButtons, rvValues and tvTitle. For
    // example, a layout lacking only tvTitle still runs every earlier lookup and then reports
    // tvTitle.
    missingId: {
      id = R.id.bBackBottom;
      MaterialButton backBottomButton = (MaterialButton) rootView.findViewById(id);
      if (backBottomButton == null) {
        break missingId;
      }

      id = R.id.bBackTop;
      MaterialButton backTopButton = (MaterialButton) rootView.findViewById(id);
      if (backTopButton == null) {
        break missingId;
      }

      id = R.id.bHelloEdit;
      MaterialButton helloEditButton = (MaterialButton) rootView.findViewById(id);
      if (helloEditButton == null) {
        break missingId;
      }

      id = R.id.bSettingsEdit;
      MaterialButton settingsEditButton = (MaterialButton) rootView.findViewById(id);
      if (settingsEditButton == null) {
        break missingId;
      }

      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      DebugButtonsBinding debugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // The root needs no lookup and is cast directly. A root that is not a LinearLayout throws
      // ClassCastException here, before rvValues is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.rvValues;
      RecyclerView valuesList = (RecyclerView) rootView.findViewById(id);
      if (valuesList == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleView = (TextView) rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // container fills both the rootView and the container parameters.
      return new DebugEditFieldsBinding(container, backBottomButton, backTopButton,
          helloEditButton, settingsEditButton, debugButtons, container, valuesList, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
