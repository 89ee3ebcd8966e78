/*
 * Binds the tariffs screen: a save button, a content layout, a RecyclerView of tariffs and a
 * nested toolbar section, under a CoordinatorLayout root. Both inflate overloads build
 * R.layout.activity_tariffs and hand the root to bind. bind checks each id in order and throws a
 * NullPointerException naming the first missing one. The toolbar view is wrapped in a
 * ToolbarBinding.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.TextAccentButton;

public final class TariffsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextAccentButton saveButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView tariffList;

  @NonNull
  public final ToolbarBinding toolbar;

  private TariffsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextAccentButton saveButton, @NonNull ConstraintLayout contentLayout,
      @NonNull RecyclerView tariffList, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.contentLayout = contentLayout;
    this.tariffList = tariffList;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TariffsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree. Passing null is safe here only because attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TariffsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tariffs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TariffsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Field names do not match ids: saveButton comes from bSave and tariffList from list_tariff,
      // so error messages show those id names.
      id = R.id.bSave;
      TextAccentButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.list_tariff;
      RecyclerView tariffList = rootView.findViewById(id);
      if (tariffList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested ToolbarBinding searches only inside the toolbar view, so tool_bar must sit
      // under that view, not elsewhere in this layout.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new TariffsBinding((CoordinatorLayout) rootView, saveButton, contentLayout, tariffList,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
