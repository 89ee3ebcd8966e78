/*
 * Binds a reusable toolbar section: a required tool_bar and an optional toolbar_shadow.
 * TariffsBinding and TariffDescriptionBinding wrap their toolbar view with it. bind throws a
 * NullPointerException naming tool_bar when that view is absent.
 */
package com.priravik.base.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.priravik.base.R;

public final class ToolbarBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View content;

  @NonNull
  public final Toolbar toolBar;

  @Nullable
  public final View toolbarShadow;

  private ToolbarBinding(@NonNull View rootView, @NonNull View content, @NonNull Toolbar toolBar,
      @Nullable View toolbarShadow) {
    this.rootView = rootView;
    this.content = content;
    this.toolBar = toolBar;
    this.toolbarShadow = toolbarShadow;
  }

  /** The toolbar, as the screens read it (binding.toolbar.toolbar). */
  @NonNull
  public Toolbar getToolbar() {
    return toolBar;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tool_bar;
      Toolbar toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      // The shadow view is optional in this layout.
      View toolbarShadow = rootView.findViewById(R.id.toolbar_shadow);

      // rootView is passed twice, so content and the root are the same view. No cast is made, so
      // any root view class is accepted.
      return new ToolbarBinding(rootView, rootView, toolBar, toolbarShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
