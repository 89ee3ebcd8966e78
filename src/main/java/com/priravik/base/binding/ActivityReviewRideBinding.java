/*
 * Binds the activity_review_ride layout: an included app bar kept as a ToolbarBinding, a save
 * button, an included loader kept as a LoaderBinding, a CoordinatorLayout for the content and a
 * RecyclerView for the list. inflate creates the layout and passes its root to bind. bind resolves
 * five ids in a fixed order and stops at the first one absent. Callers keep the binding and reach
 * views through its final fields.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.TextAccentButton;

public final class ActivityReviewRideBinding {
  private final FrameLayout rootView;

  /**
   * Found under id appbar but typed as ToolbarBinding; it holds ToolbarBinding.bind applied to
   * that view.
   */
  public final ToolbarBinding appbar;

  public final TextAccentButton bReviewSave;

  public final LoaderBinding loader;

  public final CoordinatorLayout reviewContent;

  public final RecyclerView reviewList;

  private ActivityReviewRideBinding(FrameLayout rootView, ToolbarBinding appbar,
      TextAccentButton bReviewSave, LoaderBinding loader, CoordinatorLayout reviewContent,
      RecyclerView reviewList) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.bReviewSave = bReviewSave;
    this.loader = loader;
    this.reviewContent = reviewContent;
    this.reviewList = reviewList;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityReviewRideBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReviewRideBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets parent only for layout params; attachment happens in the next step, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_review_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReviewRideBinding bind(View rootView) {
    int id;
    // The first null lookup stores its id and jumps past the return to the exception below. For
    // example, a missing review_list means all four earlier views were found and both included
    // bindings were already built.
    missingId: {
      View appbar = rootView.findViewById(R.id.appbar);
      if (appbar == null) {
        id = R.id.appbar;
        break missingId;
      }
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      TextAccentButton bReviewSave = rootView.findViewById(R.id.bReviewSave);
      if (bReviewSave == null) {
        id = R.id.bReviewSave;
        break missingId;
      }

      View loader = rootView.findViewById(R.id.loader);
      if (loader == null) {
        id = R.id.loader;
        break missingId;
      }
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      CoordinatorLayout reviewContent = rootView.findViewById(R.id.review_content);
      if (reviewContent == null) {
        id = R.id.review_content;
        break missingId;
      }

      RecyclerView reviewList = rootView.findViewById(R.id.review_list);
      if (reviewList == null) {
        id = R.id.review_list;
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityReviewRideBinding((FrameLayout) rootView, binding_appbar, bReviewSave,
          binding_loader, reviewContent, reviewList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
