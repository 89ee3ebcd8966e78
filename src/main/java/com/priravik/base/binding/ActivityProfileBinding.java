/*
 * Binds the activity_profile layout: a fragment container FrameLayout plus included loader and
 * toolbar views, each wrapped in its own binding class. inflate builds the layout and delegates to
 * bind, which resolves the three ids in order and throws a NullPointerException naming the first
 * one missing. The root must be a FrameLayout or the cast in bind fails.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priravik.base.R;

public final class ActivityProfileBinding {
  private final FrameLayout rootView;

  public final FrameLayout fragmentContainer;

  /**
   * Wrapper for the included loader view, created by LoaderBinding.bind during bind.
   */
  public final LoaderBinding loader;

  public final ToolbarBinding toolbar;

  private ActivityProfileBinding(FrameLayout rootView, FrameLayout fragmentContainer,
      LoaderBinding loader, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.loader = loader;
    this.toolbar = toolbar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching happens in the next step, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityProfileBinding bind(View rootView) {
    int id;
    missingId: {
      FrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);
      if (fragmentContainer == null) {
        id = R.id.fragment_container;
        break missingId;
      }

      View loader = rootView.findViewById(R.id.loader);
      if (loader == null) {
        id = R.id.loader;
        break missingId;
      }
      // The loader is wrapped before toolbar is looked up, so LoaderBinding.bind runs even when
      // toolbar later turns out to be missing.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      View toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityProfileBinding((FrameLayout) rootView, fragmentContainer, binding_loader,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
