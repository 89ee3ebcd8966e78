/*
 * Collects the views of the activity_edit_ride layout into one object: an options panel, a price
 * button, nested content containers, a route list, a categories list, a loader, a placeholder, a
 * main options panel and an underline view. Callers go through inflate, which passes the new root
 * to bind, or call bind on a root they already have. bind resolves eleven ids in a fixed order,
 * wraps three of them in their own binding classes, and throws on the first missing id. Only after
 * every lookup succeeds is the root cast to FrameLayout and the binding returned.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;
import com.priravik.priravik.feature.options.MainOptionsPanel;
import com.priravik.priravik.ui.widgets.PriceTextAccentButton;
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport;

public final class EditRideBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding for the view with id action_panel_v2. The field name differs from the id, so search
   * for the id when editing the layout.
   */
  @NonNull
  public final AdditionalOptionsBinding actionPanel;

  @NonNull
  public final PriceTextAccentButton priceButton;

  /**
   * contentLayout, content and editRideContent are separate lookups, and bind does not check how
   * they nest.
   */
  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ScrollView editRideContent;

  /**
   * A plain RecyclerView, unlike categoriesList, which bind casts to RecyclerViewLoadingSupport.
   */
  @NonNull
  public final RecyclerView routeList;

  /**
   * Goes through LoaderBinding, so the view with id loader must be a PriravikProgressBar.
   */
  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final MainOptionsPanel mainOptionsPanel;

  @NonNull
  public final RecyclerViewLoadingSupport categoriesList;

  @NonNull
  public final ShimmerItemsBinding shimmerEmpty;

  /**
   * Kept as a plain View, because bind accepts any view class under this id.
   */
  @NonNull
  public final View underline;

  /**
   * Twelve parameters in the order bind passes them. Adding a view means changing the field list,
   * this constructor and the call in bind together.
   */
  private EditRideBinding(@NonNull FrameLayout rootView, @NonNull AdditionalOptionsBinding actionPanel,
      @NonNull PriceTextAccentButton priceButton, @NonNull CoordinatorLayout contentLayout,
      @NonNull FrameLayout content, @NonNull ScrollView editRideContent,
      @NonNull RecyclerView routeList, @NonNull LoaderBinding loader,
      @NonNull MainOptionsPanel mainOptionsPanel,
      @NonNull RecyclerViewLoadingSupport categoriesList,
      @NonNull ShimmerItemsBinding shimmerEmpty, @NonNull View underline) {
    this.rootView = rootView;
    this.actionPanel = actionPanel;
    this.priceButton = priceButton;
    this.contentLayout = contentLayout;
    this.content = content;
    this.editRideContent = editRideContent;
    this.routeList = routeList;
    this.loader = loader;
    this.mainOptionsPanel = mainOptionsPanel;
    this.categoriesList = categoriesList;
    this.shimmerEmpty = shimmerEmpty;
    this.underline = underline;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach.
   */
  @NonNull
  public static EditRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The view returned is the layout root, which
    // bind needs, not parent.
    View root = inflater.inflate(R.layout.activity_edit_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditRideBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // For example, with action_panel_v2 through list_route present and loader absent, six lookups
    // succeed and id is R.id.loader when the block breaks. The exception names that resource, and
    // the remaining four ids are never checked.
    missingId: {
      id = R.id.action_panel_v2;
      View actionPanelV2 = rootView.findViewById(id);
      if (actionPanelV2 == null) {
        break missingId;
      }
      // Built right after its null check, before bPrice is looked up.
      AdditionalOptionsBinding actionPanel = AdditionalOptionsBinding.bind(actionPanelV2);

      id = R.id.bPrice;
      PriceTextAccentButton priceButton = (PriceTextAccentButton) rootView.findViewById(id);
      if (priceButton == null) {
        break missingId;
      }

      id = R.id.clContentLayout;
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = (FrameLayout) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.edit_ride_content;
      ScrollView editRideContent = (ScrollView) rootView.findViewById(id);
      if (editRideContent == null) {
        break missingId;
      }

      id = R.id.list_route;
      RecyclerView routeList = (RecyclerView) rootView.findViewById(id);
      if (routeList == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // Reached only with loader non-null, so the null check inside LoaderBinding.bind does not
      // fire from here.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.main_options_panel;
      MainOptionsPanel mainOptionsPanel = (MainOptionsPanel) rootView.findViewById(id);
      if (mainOptionsPanel == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      // The cast needs the view under rvCategories to be a RecyclerViewLoadingSupport, or
      // ClassCastException is thrown before the check below.
      RecyclerViewLoadingSupport categoriesList =
          (RecyclerViewLoadingSupport) rootView.findViewById(id);
      if (categoriesList == null) {
        break missingId;
      }

      id = R.id.shimmer_empty;
      View shimmerEmpty = rootView.findViewById(id);
      if (shimmerEmpty == null) {
        break missingId;
      }
      ShimmerItemsBinding binding_shimmerEmpty = ShimmerItemsBinding.bind(shimmerEmpty);

      id = R.id.underline;
      View underline = rootView.findViewById(id);
      if (underline == null) {
        break missingId;
      }

      // The FrameLayout cast of the root happens last, after all eleven lookups.
      return new EditRideBinding((FrameLayout) rootView, actionPanel, priceButton, contentLayout,
          content, editRideContent, routeList, binding_loader, mainOptionsPanel, categoriesList,
          binding_shimmerEmpty, underline);
    }
    // id still holds the value set just before the failed lookup, which names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
