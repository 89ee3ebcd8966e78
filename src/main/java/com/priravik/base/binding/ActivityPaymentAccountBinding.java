/*
 * Binds the activity_payment_account layout, whose CoordinatorLayout root holds a content frame, a
 * fragment container frame, and included loader and toolbar layouts wrapped in their own bindings.
 * inflate builds the tree and delegates to bind. bind checks the four children in order and, on
 * the first missing id, throws with that id's resource name.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.base.R;

public final class ActivityPaymentAccountBinding {
  private final CoordinatorLayout rootView;

  /**
   * Found under id flContent. Unlike in the main screen binding, this is a child view, not the
   * root.
   */
  public final FrameLayout contentFrame;

  public final FrameLayout fragmentContainer;

  public final LoaderBinding loader;

  public final ToolbarBinding toolbar;

  private ActivityPaymentAccountBinding(CoordinatorLayout rootView, FrameLayout contentFrame,
      FrameLayout fragmentContainer, LoaderBinding loader, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.fragmentContainer = fragmentContainer;
    this.loader = loader;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityPaymentAccountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPaymentAccountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. When attachToParent is true, the parent must be
    // non-null for the explicit addView that follows.
    View root = inflater.inflate(R.layout.activity_payment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPaymentAccountBinding bind(View rootView) {
    int id;
    // Lookups run flContent, fragment_container, loader, then toolbar; the first null result
    // decides which name is reported.
    missingId: {
      id = R.id.flContent;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The CoordinatorLayout cast comes after all lookups and leaves id untouched, so a wrong
      // root type raises ClassCastException instead of the missing-view exception.
      return new ActivityPaymentAccountBinding((CoordinatorLayout) rootView, flContent,
          fragmentContainer, binding_loader, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
