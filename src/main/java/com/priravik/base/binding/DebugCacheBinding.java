/*
 * Binds the layout_debug_cache layout, a LinearLayout root. It holds three clear buttons, a switch
 * with ID scDisableMemoryCache, an images label, and a nested debug buttons subtree wrapped in
 * DebugButtonsBinding. Only the three-argument inflate exists. It inflates without attaching, adds
 * the root to the parent when asked, and ends in bind. bind checks six IDs in order and throws a
 * NullPointerException naming the first absent one.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;

public final class DebugCacheBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton imagesClearButton;

  @NonNull
  public final MaterialButton pushMessagesClearButton;

  @NonNull
  public final MaterialButton tileClearButton;

  @NonNull
  public final SwitchCompat disableMemoryCacheSwitch;

  @NonNull
  public final TextView imagesLabel;

  /**
   * Holds the root itself, the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final DebugButtonsBinding debugButtons;

  /**
   * The three MaterialButton parameters are adjacent and share a type, and bind passes them in
   * this order. Reordering only one side would still compile but bind the wrong buttons.
   */
  private DebugCacheBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton imagesClearButton,
      @NonNull MaterialButton pushMessagesClearButton, @NonNull MaterialButton tileClearButton,
      @NonNull DebugButtonsBinding debugButtons, @NonNull LinearLayout container,
      @NonNull SwitchCompat disableMemoryCacheSwitch, @NonNull TextView imagesLabel) {
    this.rootView = rootView;
    this.imagesClearButton = imagesClearButton;
    this.pushMessagesClearButton = pushMessagesClearButton;
    this.tileClearButton = tileClearButton;
    this.debugButtons = debugButtons;
    this.container = container;
    this.disableMemoryCacheSwitch = disableMemoryCacheSwitch;
    this.imagesLabel = imagesLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugCacheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_debug_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugCacheBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.bImagesClear;
      MaterialButton imagesClearButton = rootView.findViewById(id);
      if (imagesClearButton == null) {
        break missingId;
      }

      id = R.id.bPushMessagesClear;
      MaterialButton pushMessagesClearButton = rootView.findViewById(id);
      if (pushMessagesClearButton == null) {
        break missingId;
      }

      id = R.id.bTileClear;
      MaterialButton tileClearButton = rootView.findViewById(id);
      if (tileClearButton == null) {
        break missingId;
      }

      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      DebugButtonsBinding binding_lDebugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // Cast midway through the lookups. A root that is not a LinearLayout throws
      // ClassCastException after the four earlier views are found, but before the switch and label
      // are checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.scDisableMemoryCache;
      SwitchCompat disableMemoryCacheSwitch = rootView.findViewById(id);
      if (disableMemoryCacheSwitch == null) {
        break missingId;
      }

      id = R.id.tvImagesLabel;
      TextView imagesLabel = rootView.findViewById(id);
      if (imagesLabel == null) {
        break missingId;
      }

      return new DebugCacheBinding((LinearLayout) rootView, imagesClearButton,
          pushMessagesClearButton, tileClearButton, binding_lDebugButtons, container,
          disableMemoryCacheSwitch, imagesLabel);
    }
    // For example, if only tvImagesLabel is absent, all earlier checks pass and id holds its ID.
    // The message then ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
