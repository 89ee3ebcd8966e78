/*
 * Binds the layout_debug_map layout: a LinearLayout root holding five TextInputEditText fields for
 * zoom limits, tile size and tile URL, plus an included debug-buttons layout. inflate builds the
 * tree and forwards to bind, which looks up the six children in order and throws naming the first
 * missing id. The root is exposed twice, through getRoot and the container field.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.priravik.base.R;

public final class LayoutDebugMapBinding {
  private final LinearLayout rootView;

  /**
   * Found under id etMaxRenderingZoom; the next four inputs use the same et-prefixed id pattern.
   */
  public final TextInputEditText maxRenderingZoomInput;

  public final TextInputEditText maxZoomInput;

  public final TextInputEditText minZoomInput;

  public final TextInputEditText tileSizeInput;

  public final TextInputEditText tileUrlInput;

  public final DebugButtonsBinding debugButtons;

  /**
   * Same object as rootView. It is the last constructor argument, whereas in DebugLoggingBinding
   * the container comes second.
   */
  public final LinearLayout container;

  /**
   * Five parameters share the TextInputEditText type, so their order must stay max rendering zoom,
   * max zoom, min zoom, tile size, tile URL, or the fields would silently swap.
   */
  private LayoutDebugMapBinding(LinearLayout rootView, TextInputEditText maxRenderingZoomInput,
      TextInputEditText maxZoomInput, TextInputEditText minZoomInput,
      TextInputEditText tileSizeInput, TextInputEditText tileUrlInput,
      DebugButtonsBinding debugButtons, LinearLayout container) {
    this.rootView = rootView;
    this.maxRenderingZoomInput = maxRenderingZoomInput;
    this.maxZoomInput = maxZoomInput;
    this.minZoomInput = minZoomInput;
    this.tileSizeInput = tileSizeInput;
    this.tileUrlInput = tileUrlInput;
    this.debugButtons = debugButtons;
    this.container = container;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutDebugMapBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is explicit, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_debug_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutDebugMapBinding bind(View rootView) {
    int id;
    // The inputs are checked first, then lDebugButtons. For example, a layout lacking etTileSize
    // stops there with id equal to R.id.etTileSize, and the debug buttons are never bound.
    missingId: {
      id = R.id.etMaxRenderingZoom;
      TextInputEditText maxRenderingZoomInput = rootView.findViewById(id);
      if (maxRenderingZoomInput == null) {
        break missingId;
      }

      id = R.id.etMaxZoom;
      TextInputEditText maxZoomInput = rootView.findViewById(id);
      if (maxZoomInput == null) {
        break missingId;
      }

      id = R.id.etMinZoom;
      TextInputEditText minZoomInput = rootView.findViewById(id);
      if (minZoomInput == null) {
        break missingId;
      }

      id = R.id.etTileSize;
      TextInputEditText tileSizeInput = rootView.findViewById(id);
      if (tileSizeInput == null) {
        break missingId;
      }

      id = R.id.etTileUrl;
      TextInputEditText tileUrlInput = rootView.findViewById(id);
      if (tileUrlInput == null) {
        break missingId;
      }

      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      DebugButtonsBinding binding_lDebugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // The cast does not touch id, so a root of another type throws ClassCastException after
      // every lookup has succeeded.
      LinearLayout container = (LinearLayout) rootView;

      return new LayoutDebugMapBinding(container, maxRenderingZoomInput, maxZoomInput,
          minZoomInput, tileSizeInput, tileUrlInput, binding_lDebugButtons, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
