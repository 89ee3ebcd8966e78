/*
 * Holds the views of the fragment_favorites layout: a speed dial add button with its overlay, a
 * refresh layout, a favorites list, and three children wrapped in their own binding classes
 * (empty_layout, shimmer_empty, unauthorized). bind looks up seven ids in order and throws, naming
 * the first one missing. Partway through, it casts the root to CoordinatorLayout and stores that
 * object as both the root and the container field. The finished binding only holds final
 * references.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport;

public final class FragmentFavoritesBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A SpeedDialView from the speeddial library, paired in the layout with the overlay field below.
   */
  @NonNull
  public final SpeedDialView addButton;

  @NonNull
  public final TextItemBinding emptyLayout;

  /**
   * The refresh layout and the list are found separately, and bind does not check that one
   * contains the other.
   */
  @NonNull
  public final SwipeRefreshLayout favoriteRefresh;

  @NonNull
  public final RecyclerViewLoadingSupport favoritesList;

  /**
   * The same object as the root, so getRoot and container return one CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final SpeedDialOverlayLayout overlay;

  @NonNull
  public final ShimmerItemsBinding shimmerEmpty;

  @NonNull
  public final AuthButtonBinding unauthorized;

  /**
   * bind passes the same CoordinatorLayout for rootView and container.
   */
  private FragmentFavoritesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SpeedDialView addButton, @NonNull TextItemBinding emptyLayout,
      @NonNull SwipeRefreshLayout favoriteRefresh,
      @NonNull RecyclerViewLoadingSupport favoritesList, @NonNull CoordinatorLayout container,
      @NonNull SpeedDialOverlayLayout overlay, @NonNull ShimmerItemsBinding shimmerEmpty,
      @NonNull AuthButtonBinding unauthorized) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.emptyLayout = emptyLayout;
    this.favoriteRefresh = favoriteRefresh;
    this.favoritesList = favoritesList;
    this.container = container;
    this.overlay = overlay;
    this.shimmerEmpty = shimmerEmpty;
    this.unauthorized = unauthorized;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent affects only the root's layout parameters, and attaching is done by hand when
    // asked.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The order is add_button, empty_layout, favorite_refresh, favorites, overlay, shimmer_empty,
    // unauthorized. For example, with favorite_refresh missing, two lookups succeed, id is
    // R.id.favorite_refresh at the break, and the remaining four are not checked.
    missingId: {
      id = R.id.add_button;
      SpeedDialView addButton = (SpeedDialView) rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      View emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }
      TextItemBinding binding_emptyLayout = TextItemBinding.bind(emptyLayout);

      id = R.id.favorite_refresh;
      SwipeRefreshLayout favoriteRefresh = (SwipeRefreshLayout) rootView.findViewById(id);
      if (favoriteRefresh == null) {
        break missingId;
      }

      id = R.id.favorites;
      RecyclerViewLoadingSupport favoritesList =
          (RecyclerViewLoadingSupport) rootView.findViewById(id);
      if (favoritesList == null) {
        break missingId;
      }

      // The cast happens after the favorites lookup and before overlay, so a root of another class
      // throws ClassCastException only if the first four lookups succeeded.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.overlay;
      SpeedDialOverlayLayout overlay = (SpeedDialOverlayLayout) rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.shimmer_empty;
      View shimmerEmpty = rootView.findViewById(id);
      if (shimmerEmpty == null) {
        break missingId;
      }
      ShimmerItemsBinding binding_shimmerEmpty = ShimmerItemsBinding.bind(shimmerEmpty);

      id = R.id.unauthorized;
      View unauthorized = rootView.findViewById(id);
      if (unauthorized == null) {
        break missingId;
      }
      AuthButtonBinding binding_unauthorized = AuthButtonBinding.bind(unauthorized);

      // container fills both the root and the container parameter.
      return new FragmentFavoritesBinding(container, addButton,
          binding_emptyLayout, favoriteRefresh, favoritesList, container, overlay,
          binding_shimmerEmpty, binding_unauthorized);
    }
    // Reached only by a break out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
