/*
 * Binds the fragment_order layout, whose root is a CoordinatorLayout, to typed fields for an order
 * screen: a price button, a route list and panel, a categories list, a scroll view, two plain
 * views and three included layouts wrapped in their own bindings. Only the three-argument inflate
 * exists, so callers always state the parent and whether to attach. bind resolves eleven ids in a
 * fixed order and stops at the first one missing, reporting its resource name in a
 * NullPointerException. Each included view is wrapped by its own bind method as soon as it is
 * found.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;
import com.priravik.priravik.feature.options.MainOptionsPanel;
import com.priravik.priravik.ui.widgets.PriceTextAccentButton;
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport;

public final class FragmentOrderBinding {
  private final CoordinatorLayout rootView;

  /**
   * Typed as AdditionalOptionsBinding, built from the view with id action_panel_v2.
   */
  public final AdditionalOptionsBinding actionPanel;

  public final PriceTextAccentButton bPrice;

  /**
   * Filled from the view with id rvCategories.
   */
  public final RecyclerViewLoadingSupport categories;

  public final LoaderBinding loader;

  public final MainOptionsPanel mainOptionsPanel;

  public final RecyclerView route;

  public final RelativeLayout routePanel;

  public final ScrollView scroll;

  public final ShimmerItemsBinding shimmerEmpty;

  public final View underline;

  /**
   * Filled from the view with id view.
   */
  public final View divider;

  /**
   * Parameter order differs from the field order (categories comes after routePanel) and must
   * match the call in bind. underline and divider are both View, so swapping them would compile
   * and bind the wrong views.
   */
  private FragmentOrderBinding(CoordinatorLayout rootView,
      AdditionalOptionsBinding actionPanel, PriceTextAccentButton bPrice,
      LoaderBinding loader, MainOptionsPanel mainOptionsPanel,
      RecyclerView route, RelativeLayout routePanel,
      RecyclerViewLoadingSupport categories, ScrollView scroll,
      ShimmerItemsBinding shimmerEmpty, View underline, View divider) {
    this.rootView = rootView;
    this.actionPanel = actionPanel;
    this.bPrice = bPrice;
    this.loader = loader;
    this.mainOptionsPanel = mainOptionsPanel;
    this.route = route;
    this.routePanel = routePanel;
    this.categories = categories;
    this.scroll = scroll;
    this.shimmerEmpty = shimmerEmpty;
    this.underline = underline;
    this.divider = divider;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentOrderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching; if attachToParent is true the root is added to parent next, so
    // parent must not be null then.
    View root = inflater.inflate(R.layout.fragment_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentOrderBinding bind(View rootView) {
    int id;
    missingId: {
      View actionPanel = rootView.findViewById(R.id.action_panel_v2);
      if (actionPanel == null) {
        id = R.id.action_panel_v2;
        break missingId;
      }
      AdditionalOptionsBinding binding_actionPanel = AdditionalOptionsBinding.bind(actionPanel);

      PriceTextAccentButton bPrice = rootView.findViewById(R.id.bPrice);
      if (bPrice == null) {
        id = R.id.bPrice;
        break missingId;
      }

      View loader = rootView.findViewById(R.id.loader);
      if (loader == null) {
        id = R.id.loader;
        break missingId;
      }
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      MainOptionsPanel mainOptionsPanel = rootView.findViewById(R.id.main_options_panel);
      if (mainOptionsPanel == null) {
        id = R.id.main_options_panel;
        break missingId;
      }

      RecyclerView route = rootView.findViewById(R.id.route);
      if (route == null) {
        id = R.id.route;
        break missingId;
      }

      RelativeLayout routePanel = rootView.findViewById(R.id.route_panel);
      if (routePanel == null) {
        id = R.id.route_panel;
        break missingId;
      }

      RecyclerViewLoadingSupport categories = rootView.findViewById(R.id.rvCategories);
      if (categories == null) {
        id = R.id.rvCategories;
        break missingId;
      }

      ScrollView scroll = rootView.findViewById(R.id.scroll);
      if (scroll == null) {
        id = R.id.scroll;
        break missingId;
      }

      View shimmerEmpty = rootView.findViewById(R.id.shimmer_empty);
      if (shimmerEmpty == null) {
        id = R.id.shimmer_empty;
        break missingId;
      }
      // The shimmer_empty view must be a ShimmerPriravikLayout, since ShimmerItemsBinding.bind
      // casts it.
      ShimmerItemsBinding binding_shimmerEmpty = ShimmerItemsBinding.bind(shimmerEmpty);

      View underline = rootView.findViewById(R.id.underline);
      if (underline == null) {
        id = R.id.underline;
        break missingId;
      }

      // Looked up last: if only this id is missing, every other view has been found and all three
      // nested bindings built before the exception.
      View divider = rootView.findViewById(R.id.view);
      if (divider == null) {
        id = R.id.view;
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a CoordinatorLayout.
      return new FragmentOrderBinding((CoordinatorLayout) rootView, binding_actionPanel, bPrice,
          binding_loader, mainOptionsPanel, route, routePanel, categories, scroll,
          binding_shimmerEmpty, underline, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
