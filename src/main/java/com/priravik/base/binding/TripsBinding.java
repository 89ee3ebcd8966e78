/*
 * Binds fragment_trips, a ConstraintLayout holding the trip list, its SwipeRefreshLayout, and
 * three included sub-layouts for an empty state, a shimmer placeholder and an unauthorized prompt.
 * bind resolves five ids in order and wraps each included root in its own binding as soon as it is
 * found. It returns an instance only when all five exist.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport;

public final class TripsBinding {
  private final ConstraintLayout rootView;

  public final TextItemBinding emptyLayout;

  public final ShimmerItemsBinding shimmerEmpty;

  public final RecyclerViewLoadingSupport trips;

  public final SwipeRefreshLayout tripsRefresh;

  public final AuthButtonBinding unauthorized;

  private TripsBinding(ConstraintLayout rootView, TextItemBinding emptyLayout,
      ShimmerItemsBinding shimmerEmpty, RecyclerViewLoadingSupport trips,
      SwipeRefreshLayout tripsRefresh, AuthButtonBinding unauthorized) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.shimmerEmpty = shimmerEmpty;
    this.trips = trips;
    this.tripsRefresh = tripsRefresh;
    this.unauthorized = unauthorized;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TripsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TripsBinding bind(View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.empty_layout;
      View emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }
      // The nested bind runs before the next id is looked up. Any exception from TextItemBinding
      // therefore surfaces ahead of a later missing id such as trips or unauthorized.
      TextItemBinding binding_emptyLayout = TextItemBinding.bind(emptyLayout);

      id = R.id.shimmer_empty;
      View shimmerEmpty = rootView.findViewById(id);
      if (shimmerEmpty == null) {
        break missingId;
      }
      ShimmerItemsBinding binding_shimmerEmpty = ShimmerItemsBinding.bind(shimmerEmpty);

      id = R.id.trips;
      // findViewById is generic, so assigning its result to RecyclerViewLoadingSupport casts
      // implicitly. A plain RecyclerView carrying this id would fail with ClassCastException.
      RecyclerViewLoadingSupport trips = rootView.findViewById(id);
      if (trips == null) {
        break missingId;
      }

      id = R.id.trips_refresh;
      SwipeRefreshLayout tripsRefresh = rootView.findViewById(id);
      if (tripsRefresh == null) {
        break missingId;
      }

      id = R.id.unauthorized;
      View unauthorized = rootView.findViewById(id);
      if (unauthorized == null) {
        break missingId;
      }
      AuthButtonBinding binding_unauthorized = AuthButtonBinding.bind(unauthorized);

      // The root here is a ConstraintLayout, so getRoot returns that type rather than the
      // FrameLayout used by the screen bindings above.
      return new TripsBinding((ConstraintLayout) rootView, binding_emptyLayout, binding_shimmerEmpty,
          trips, tripsRefresh, binding_unauthorized);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
