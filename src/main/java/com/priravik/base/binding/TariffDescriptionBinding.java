/*
 * Binds the tariff description screen, a WebView plus a shared toolbar section, with the root
 * expected to be a FrameLayout. Both inflate overloads build R.layout.activity_tariff_description
 * and pass the root to bind. bind checks the two ids and wraps the toolbar view in a
 * ToolbarBinding.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priravik.base.R;

public final class TariffDescriptionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView tariffDescriptionContent;

  @NonNull
  public final ToolbarBinding toolbar;

  private TariffDescriptionBinding(@NonNull FrameLayout rootView,
      @NonNull WebView tariffDescriptionContent, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.tariffDescriptionContent = tariffDescriptionContent;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TariffDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for building a detached tree. With attachToParent false, the null parent is never
    // dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TariffDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tariff_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TariffDescriptionBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.tariff_description_content;
      WebView tariffDescriptionContent = rootView.findViewById(id);
      if (tariffDescriptionContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Delegates to ToolbarBinding.bind, which searches only under the toolbar view and throws
      // its own exception if tool_bar is missing there.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new TariffDescriptionBinding((FrameLayout) rootView, tariffDescriptionContent,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
