/*
 * Binds the views of the activity_cities layout into typed public fields, so callers need no
 * lookups of their own. A caller either inflates the layout, which then calls bind, or calls bind
 * on a view tree that already exists; both paths end in the single private constructor. Three of
 * the six views are included layouts, ablToolbarRoot, loader and shimmer_empty. Each is handed to
 * its own binding class, so those fields hold nested bindings rather than raw views. A missing
 * view stops the build with an exception and never leaves a null field.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport;

public final class ActivityCitiesBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SearchBarBinding ablToolbarRoot;

  @NonNull
  public final RecyclerViewLoadingSupport citiesList;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final TextView notFoundView;

  @NonNull
  public final ShimmerItemsBinding shimmerEmpty;

  private ActivityCitiesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SearchBarBinding toolbar, @NonNull RecyclerViewLoadingSupport citiesList,
      @NonNull FrameLayout contentLayout, @NonNull LoaderBinding loader,
      @NonNull TextView notFoundView, @NonNull ShimmerItemsBinding shimmerEmpty) {
    this.rootView = rootView;
    this.ablToolbarRoot = toolbar;
    this.citiesList = citiesList;
    this.contentLayout = contentLayout;
    this.loader = loader;
    this.notFoundView = notFoundView;
    this.shimmerEmpty = shimmerEmpty;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCitiesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params from a parent are applied to the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root itself rather than the
    // parent, which bind needs for its cast. The parent is still passed so the inflater can build
    // layout params for the root, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_cities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCitiesBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.ablToolbarRoot;
      View ablToolbarRoot = rootView.findViewById(id);
      if (ablToolbarRoot == null) {
        break missingId;
      }
      // The field ablToolbarRoot binds the view with that id. A rename on either side must be
      // matched here.
      SearchBarBinding toolbar = SearchBarBinding.bind(ablToolbarRoot);

      // findViewById searches the whole tree under rootView, so the list may sit at any depth. A
      // view of another class under this id fails with ClassCastException, not with the
      // missing-view error.
      id = R.id.cities_list;
      RecyclerViewLoadingSupport citiesList = rootView.findViewById(id);
      if (citiesList == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      LoaderBinding loaderBinding = LoaderBinding.bind(loader);

      id = R.id.not_found_view;
      TextView notFoundView = rootView.findViewById(id);
      if (notFoundView == null) {
        break missingId;
      }

      id = R.id.shimmer_empty;
      View shimmerEmpty = rootView.findViewById(id);
      if (shimmerEmpty == null) {
        break missingId;
      }
      ShimmerItemsBinding shimmerEmptyBinding = ShimmerItemsBinding.bind(shimmerEmpty);

      // The cast assumes the top view of the layout is a CoordinatorLayout, and getRoot returns it
      // with that type.
      return new ActivityCitiesBinding((CoordinatorLayout) rootView, toolbar, citiesList,
          contentLayout, loaderBinding, notFoundView, shimmerEmptyBinding);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name, so a layout
    // without not_found_view ends the message with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
