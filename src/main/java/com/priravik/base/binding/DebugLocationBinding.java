/*
 * Provides direct references to the views of the layout_debug_location layout: a selection button,
 * three text inputs, two switches and the debug button group. inflate creates the layout and
 * passes its root to bind. bind resolves each child by id in order, casts it to its widget class
 * and throws, naming the first id whose lookup returns null. The root is not looked up but cast to
 * LinearLayout and exposed through both getRoot and the container field.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.priravik.base.R;

public final class DebugLocationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton selectLocationButton;

  /**
   * The text inputs are held as TextInputEditText. bind reads none of their text, so callers
   * handle any parsing of what is entered.
   */
  @NonNull
  public final TextInputEditText latitudeInput;

  @NonNull
  public final TextInputEditText locationDelayInput;

  @NonNull
  public final TextInputEditText longitudeInput;

  @NonNull
  public final DebugButtonsBinding debugButtons;

  @NonNull
  public final LinearLayout container;

  /**
   * Switch state is neither read nor set here; the binding only resolves the widgets.
   */
  @NonNull
  public final SwitchCompat activeSwitch;

  @NonNull
  public final SwitchCompat disableCacheLocationSwitch;

  /**
   * Called only from bind, which supplies the same LinearLayout for rootView and container.
   */
  private DebugLocationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton selectLocationButton, @NonNull TextInputEditText latitudeInput,
      @NonNull TextInputEditText locationDelayInput, @NonNull TextInputEditText longitudeInput,
      @NonNull DebugButtonsBinding debugButtons, @NonNull LinearLayout container,
      @NonNull SwitchCompat activeSwitch, @NonNull SwitchCompat disableCacheLocationSwitch) {
    this.rootView = rootView;
    this.selectLocationButton = selectLocationButton;
    this.latitudeInput = latitudeInput;
    this.locationDelayInput = locationDelayInput;
    this.longitudeInput = longitudeInput;
    this.debugButtons = debugButtons;
    this.container = container;
    this.activeSwitch = activeSwitch;
    this.disableCacheLocationSwitch = disableCacheLocationSwitch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root even when a
    // parent is given.
    View root = inflater.inflate(R.layout.layout_debug_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugLocationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The lookup order is bSelectLocation, etLatitude, etLocationDelay, etLongitude,
    // lDebugButtons, scActive, scDisableCacheLocation. If etLatitude and scActive are both
    // missing, the block breaks at etLatitude and only that name reaches the message.
    missingId: {
      id = R.id.bSelectLocation;
      MaterialButton selectLocationButton = (MaterialButton) rootView.findViewById(id);
      if (selectLocationButton == null) {
        break missingId;
      }

      id = R.id.etLatitude;
      TextInputEditText latitudeInput = (TextInputEditText) rootView.findViewById(id);
      if (latitudeInput == null) {
        break missingId;
      }

      id = R.id.etLocationDelay;
      TextInputEditText locationDelayInput = (TextInputEditText) rootView.findViewById(id);
      if (locationDelayInput == null) {
        break missingId;
      }

      id = R.id.etLongitude;
      TextInputEditText longitudeInput = (TextInputEditText) rootView.findViewById(id);
      if (longitudeInput == null) {
        break missingId;
      }

      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      // Wrapped only after the null check above, so the nested bind gets a found view.
      DebugButtonsBinding debugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // Cast after lDebugButtons and before scActive, so a root of another class throws
      // ClassCastException only once the first five lookups succeeded.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.scActive;
      SwitchCompat activeSwitch = (SwitchCompat) rootView.findViewById(id);
      if (activeSwitch == null) {
        break missingId;
      }

      id = R.id.scDisableCacheLocation;
      SwitchCompat disableCacheLocationSwitch = (SwitchCompat) rootView.findViewById(id);
      if (disableCacheLocationSwitch == null) {
        break missingId;
      }

      // container is passed as both the root and the public container.
      return new DebugLocationBinding(container, selectLocationButton, latitudeInput,
          locationDelayInput, longitudeInput, debugButtons, container, activeSwitch,
          disableCacheLocationSwitch);
    }
    // Reached only by a break, with id holding the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
