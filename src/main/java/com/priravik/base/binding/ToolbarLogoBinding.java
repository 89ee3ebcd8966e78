/*
 * Wraps an already found toolbar view that has a required logo image, a required toolbar and a
 * shadow view. There is no inflate method and no getRoot, so callers reach the root only through
 * the content field.
 */
package com.priravik.base.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.LogoImageVIew;

public final class ToolbarLogoBinding {
  private final View rootView;

  /**
   * Not looked up: bind sets it to rootView itself, so no id check or cast applies and any View
   * type is accepted.
   */
  public final View content;

  public final LogoImageVIew logo;

  public final Toolbar toolbar;

  public final View toolbarShadow;

  private ToolbarLogoBinding(View rootView, View content,
      LogoImageVIew logo, Toolbar toolbar, View toolbarShadow) {
    this.rootView = rootView;
    this.content = content;
    this.logo = logo;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  public static ToolbarLogoBinding bind(View rootView) {
    int id;
    missingId: {
      View content = rootView;
      // The required ids are checked in order, logo then tool_bar; a missing one stops binding
      // with a NullPointerException naming it.
      LogoImageVIew logo = rootView.findViewById(R.id.logo);
      if (logo == null) {
        id = R.id.logo;
        break missingId;
      }

      Toolbar toolbar = rootView.findViewById(R.id.tool_bar);
      if (toolbar == null) {
        id = R.id.tool_bar;
        break missingId;
      }

      // The shadow view is optional and may be null.
      View toolbarShadow = rootView.findViewById(R.id.toolbar_shadow);

      return new ToolbarLogoBinding(rootView, content, logo, toolbar, toolbarShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
