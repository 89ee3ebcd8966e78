/*
 * Gives typed access to the container inside a shimmer placeholder layout.
 * FragmentOrderBinding.bind passes its shimmer_empty view here after finding it.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.ShimmerPriravikLayout;

/**
 * There is no inflate method; this binding only wraps an existing view. That view must be a
 * ShimmerPriravikLayout, because bind casts it.
 */
public final class ShimmerItemsBinding {
  private final ShimmerPriravikLayout rootView;

  public final LinearLayout shimmerItemsContainer;

  private ShimmerItemsBinding(ShimmerPriravikLayout rootView,
      LinearLayout shimmerItemsContainer) {
    this.rootView = rootView;
    this.shimmerItemsContainer = shimmerItemsContainer;
  }

  public ShimmerPriravikLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up shimmer_items_container first and casts the root last, so a missing container is
   * reported by name even when the root has the wrong type.
   */
  public static ShimmerItemsBinding bind(View rootView) {
    int id;
    missingId: {
      LinearLayout shimmerItemsContainer = rootView.findViewById(R.id.shimmer_items_container);
      if (shimmerItemsContainer == null) {
        id = R.id.shimmer_items_container;
        break missingId;
      }

      return new ShimmerItemsBinding((ShimmerPriravikLayout) rootView, shimmerItemsContainer);
    }
    // Only one id is checked, so the message always names shimmer_items_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
