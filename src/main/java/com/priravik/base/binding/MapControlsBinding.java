/*
 * Holds the four floating action buttons of a map-controls layout under a ConstraintLayout root:
 * driver position, location, zoom in and zoom out. There is no inflate method, so instances come
 * only from calling bind on a view tree that already exists. bind looks up each button by id and
 * throws with the resource name of the first one not found.
 */
package com.priravik.base.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.base.R;

public final class MapControlsBinding {
  private final ConstraintLayout rootView;

  /**
   * Found under id driver_position.
   */
  public final FloatingActionButton driverPositionButton;

  public final FloatingActionButton locationButton;

  public final FloatingActionButton zoomInButton;

  public final FloatingActionButton zoomOutButton;

  private MapControlsBinding(ConstraintLayout rootView,
      FloatingActionButton driverPositionButton, FloatingActionButton locationButton,
      FloatingActionButton zoomInButton, FloatingActionButton zoomOutButton) {
    this.rootView = rootView;
    this.driverPositionButton = driverPositionButton;
    this.locationButton = locationButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must already be a ConstraintLayout, because the final cast throws ClassCastException
   * otherwise, even after all four lookups succeed.
   */
  public static MapControlsBinding bind(View rootView) {
    int id;
    // The order is driver_position, location, zoom_in, zoom_out. A miss reports the id stored just
    // before the lookup, so an absent zoom_in names zoom_in, and zoom_out is never checked.
    missingId: {
      id = R.id.driver_position;
      FloatingActionButton driverPositionButton = rootView.findViewById(id);
      if (driverPositionButton == null) {
        break missingId;
      }

      id = R.id.location;
      FloatingActionButton locationButton = rootView.findViewById(id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.zoom_in;
      FloatingActionButton zoomInButton = rootView.findViewById(id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoom_out;
      FloatingActionButton zoomOutButton = rootView.findViewById(id);
      if (zoomOutButton == null) {
        break missingId;
      }

      return new MapControlsBinding((ConstraintLayout) rootView, driverPositionButton,
          locationButton, zoomInButton, zoomOutButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
