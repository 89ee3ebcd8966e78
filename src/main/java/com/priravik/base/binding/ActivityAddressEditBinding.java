/*
 * Gives typed access to the address edit screen's views: house number and entrance text fields
 * with their labels and panes, a progress bar, a select button and an included toolbar. inflate
 * builds the tree from the layout and passes its root to bind. bind resolves each view by ID in
 * field order, wraps the toolbar in its own binding and builds the object through the private
 * constructor. A missing view stops binding with an exception, so any instance has every field
 * set.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;

public final class ActivityAddressEditBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout addressPane;

  @NonNull
  public final EditText entrance;

  @NonNull
  public final LinearLayout entrancePane;

  @NonNull
  public final EditText houseNumber;

  @NonNull
  public final TextView labelEntrance;

  @NonNull
  public final TextView labelHouse;

  @NonNull
  public final CustomProgressBar progressValidating;

  @NonNull
  public final MaterialButton select;

  /**
   * Nested binding of the included toolbar, not the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityAddressEditBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout addressPane, @NonNull EditText entrance,
      @NonNull LinearLayout entrancePane, @NonNull EditText houseNumber,
      @NonNull TextView labelEntrance, @NonNull TextView labelHouse,
      @NonNull CustomProgressBar progressValidating, @NonNull MaterialButton select,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.addressPane = addressPane;
    this.entrance = entrance;
    this.entrancePane = entrancePane;
    this.houseNumber = houseNumber;
    this.labelEntrance = labelEntrance;
    this.labelHouse = labelHouse;
    this.progressValidating = progressValidating;
    this.select = select;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, which is what bind
    // needs; a non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.activity_address_edit, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressEditBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The capitalized IDs are checked first and toolbar last; if both Entrance and toolbar are
    // absent, the error names Entrance.
    missingId: {
      id = R.id.AddressPane;
      LinearLayout addressPane = rootView.findViewById(id);
      if (addressPane == null) {
        break missingId;
      }

      id = R.id.Entrance;
      EditText entrance = rootView.findViewById(id);
      if (entrance == null) {
        break missingId;
      }

      id = R.id.EntrancePane;
      LinearLayout entrancePane = rootView.findViewById(id);
      if (entrancePane == null) {
        break missingId;
      }

      id = R.id.HouseNumber;
      EditText houseNumber = rootView.findViewById(id);
      if (houseNumber == null) {
        break missingId;
      }

      id = R.id.LabelEntrance;
      TextView labelEntrance = rootView.findViewById(id);
      if (labelEntrance == null) {
        break missingId;
      }

      id = R.id.LabelHouse;
      TextView labelHouse = rootView.findViewById(id);
      if (labelHouse == null) {
        break missingId;
      }

      id = R.id.ProgressValidating;
      CustomProgressBar progressValidating = rootView.findViewById(id);
      if (progressValidating == null) {
        break missingId;
      }

      id = R.id.Select;
      MaterialButton select = rootView.findViewById(id);
      if (select == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar's own bind may throw for views missing inside the included layout.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivityAddressEditBinding((FrameLayout) rootView, addressPane, entrance,
          entrancePane, houseNumber, labelEntrance, labelHouse, progressValidating, select,
          binding_toolbar);
    }
    // If the Select button is missing, id still holds R.id.Select and the message ends in its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
