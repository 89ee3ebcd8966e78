/*
 * Binds an app bar view tree whose root is an AppBarLayout. bind looks up four required children
 * by id and returns them as final fields. It throws NullPointerException naming the first id it
 * cannot find. There is no inflate method here, so callers pass a tree built elsewhere.
 */
package com.priravik.base.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.LogoImageVIew;

public final class AppBarBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final MaterialButton city;

  @NonNull
  public final LogoImageVIew logo;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final View toolbarShadow;

  private AppBarBinding(@NonNull AppBarLayout rootView, @NonNull MaterialButton city,
      @NonNull LogoImageVIew logo, @NonNull Toolbar toolBar, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.city = city;
    this.logo = logo;
    this.toolBar = toolBar;
    this.toolbarShadow = toolbarShadow;
  }

  /**
   * findViewById's generic return is cast to each declared type, so a view with the right id but
   * another class, such as something other than LogoImageVIew under logo, throws
   * ClassCastException.
   */
  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.city;
      MaterialButton city = rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.logo;
      LogoImageVIew logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = rootView.findViewById(id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a wrong root type throws
      // ClassCastException only when every child is present.
      return new AppBarBinding((AppBarLayout) rootView, city, logo, toolBar, toolbarShadow);
    }
    // Reached only via break, with id holding the first missing view. Example: if city and logo
    // exist but tool_bar does not, the message names tool_bar and toolbar_shadow is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
