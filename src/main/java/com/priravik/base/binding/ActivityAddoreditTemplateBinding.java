/*
 * Holds typed references to the required views of the add-or-edit template layout, so callers can
 * reach them without their own lookups. Both inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind finds each view by ID in a fixed order and wraps the
 * four included sub-layouts in their own binding classes. It then hands everything to the private
 * constructor, and if any lookup fails it throws rather than returning a partly filled object.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;
import com.priravik.priravik.feature.options.MainOptionsPanel;
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport;
import com.priravik.priravik.ui.widgets.TextAccentButton;

public final class ActivityAddoreditTemplateBinding {
  /**
   * Root of the inflated tree, kept private and reached through getRoot; bind casts the view it
   * receives to FrameLayout, so the layout's root must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding of the included options panel, found under the action_panel_v2 ID, whose name does not
   * match this field.
   */
  @NonNull
  public final AdditionalOptionsBinding actionPanel;

  @NonNull
  public final ScrollView addOrEditContent;

  @NonNull
  public final TextAccentButton bSave;

  @NonNull
  public final CoordinatorLayout clContentLayout;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final RecyclerView listCircle;

  @NonNull
  public final RecyclerView listRoute;

  /**
   * Like shimmerEmpty and toolbar, this is a nested binding wrapping an included sub-layout, not a
   * raw view.
   */
  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final MainOptionsPanel mainOptionsPanel;

  @NonNull
  public final EditText nameRide;

  @NonNull
  public final RecyclerViewLoadingSupport rvCategories;

  @NonNull
  public final ShimmerItemsBinding shimmerEmpty;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final View underline;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of these fields is null.
   */
  private ActivityAddoreditTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull AdditionalOptionsBinding actionPanel, @NonNull ScrollView addOrEditContent,
      @NonNull TextAccentButton bSave, @NonNull CoordinatorLayout clContentLayout,
      @NonNull FrameLayout content, @NonNull RecyclerView listCircle,
      @NonNull RecyclerView listRoute, @NonNull LoaderBinding loader,
      @NonNull MainOptionsPanel mainOptionsPanel, @NonNull EditText nameRide,
      @NonNull RecyclerViewLoadingSupport rvCategories, @NonNull ShimmerItemsBinding shimmerEmpty,
      @NonNull ToolbarBinding toolbar, @NonNull View underline) {
    this.rootView = rootView;
    this.actionPanel = actionPanel;
    this.addOrEditContent = addOrEditContent;
    this.bSave = bSave;
    this.clContentLayout = clContentLayout;
    this.content = content;
    this.listCircle = listCircle;
    this.listRoute = listRoute;
    this.loader = loader;
    this.mainOptionsPanel = mainOptionsPanel;
    this.nameRide = nameRide;
    this.rvCategories = rvCategories;
    this.shimmerEmpty = shimmerEmpty;
    this.toolbar = toolbar;
    this.underline = underline;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and nothing is
   * attached.
   */
  @NonNull
  public static ActivityAddoreditTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddoreditTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes the inflater return the layout's own root rather than
    // parent, while a non-null parent still supplies matching layout params; attaching is then
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_addoredit_template, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddoreditTemplateBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so at a break it still names the view that just failed;
    // views after that point are never looked up.
    missingId: {
      id = R.id.action_panel_v2;
      View actionPanelV2 = rootView.findViewById(id);
      if (actionPanelV2 == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup, so if the included panel lacks one of its own
      // views, its exception comes before any later view of this layout is checked.
      AdditionalOptionsBinding binding_actionPanelV2 = AdditionalOptionsBinding.bind(actionPanelV2);

      id = R.id.add_or_edit_content;
      ScrollView addOrEditContent = rootView.findViewById(id);
      if (addOrEditContent == null) {
        break missingId;
      }

      id = R.id.bSave;
      TextAccentButton bSave = rootView.findViewById(id);
      if (bSave == null) {
        break missingId;
      }

      id = R.id.clContentLayout;
      CoordinatorLayout clContentLayout = rootView.findViewById(id);
      if (clContentLayout == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.list_circle;
      RecyclerView listCircle = rootView.findViewById(id);
      if (listCircle == null) {
        break missingId;
      }

      id = R.id.list_route;
      RecyclerView listRoute = rootView.findViewById(id);
      if (listRoute == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.main_options_panel;
      MainOptionsPanel mainOptionsPanel = rootView.findViewById(id);
      if (mainOptionsPanel == null) {
        break missingId;
      }

      id = R.id.name_ride;
      EditText nameRide = rootView.findViewById(id);
      if (nameRide == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerViewLoadingSupport rvCategories = rootView.findViewById(id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.shimmer_empty;
      View shimmerEmpty = rootView.findViewById(id);
      if (shimmerEmpty == null) {
        break missingId;
      }
      ShimmerItemsBinding binding_shimmerEmpty = ShimmerItemsBinding.bind(shimmerEmpty);

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.underline;
      View underline = rootView.findViewById(id);
      if (underline == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; any other root type ends in ClassCastException, not the
      // missing-view error.
      return new ActivityAddoreditTemplateBinding((FrameLayout) rootView, binding_actionPanelV2,
          addOrEditContent, bSave, clContentLayout, content, listCircle, listRoute, binding_loader,
          mainOptionsPanel, nameRide, rvCategories, binding_shimmerEmpty, binding_toolbar,
          underline);
    }
    // getResourceName gives the full name in package:type/entry form; if bSave is absent, id still
    // holds R.id.bSave and the message ends in that name with type id and entry bSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
