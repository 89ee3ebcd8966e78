/*
 * Binds the web view fragment's layout: a container for custom views, a coordinator layout for the
 * web content, and included loader and toolbar sub-layouts held as their own bindings. Unlike the
 * activity bindings, it has only the three-argument inflate, so callers must give the parent and
 * say whether to attach. bind looks up the four IDs in order, throws on the first one missing, and
 * otherwise builds the object through the private constructor.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.base.R;

public final class FragmentWebViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout customViewContainer;

  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final CoordinatorLayout webContent;

  private FragmentWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout customViewContainer, @NonNull LoaderBinding loader,
      @NonNull ToolbarBinding toolbar, @NonNull CoordinatorLayout webContent) {
    this.rootView = rootView;
    this.customViewContainer = customViewContainer;
    this.loader = loader;
    this.toolbar = toolbar;
    this.webContent = webContent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's own root for bind, while a non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.customViewContainer;
      FrameLayout customViewContainer = rootView.findViewById(id);
      if (customViewContainer == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // LoaderBinding.bind runs before toolbar is looked up, so a view missing inside the loader
      // is reported before a missing toolbar.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.web_content;
      CoordinatorLayout webContent = rootView.findViewById(id);
      if (webContent == null) {
        break missingId;
      }

      // Requires a FrameLayout root; any other root type throws ClassCastException here.
      return new FragmentWebViewBinding((FrameLayout) rootView, customViewContainer,
          binding_loader, binding_toolbar, webContent);
    }
    // If web_content is absent, id still holds R.id.web_content and the message ends in its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
