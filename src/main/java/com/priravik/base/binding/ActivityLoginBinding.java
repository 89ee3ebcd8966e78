/*
 * Gives typed access to the views of the activity_login layout: a fragment container, a loader, a
 * logo, a toolbar and its shadow view. inflate creates the layout and hands the new root to bind,
 * and bind can also be called on a root that was inflated elsewhere. bind checks five ids in order
 * and either builds the binding or throws with the name of the first id it cannot find.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.LogoImageVIew;

public final class ActivityLoginBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Goes through LoaderBinding, whose bind casts the view to PriravikProgressBar, so the view with
   * id loader has to be that widget.
   */
  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final LogoImageVIew logo;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Held as a plain View because bind does no cast on it, so any view class with this id is
   * accepted.
   */
  @NonNull
  public final View toolbarShadow;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull LoaderBinding loader,
      @NonNull LogoImageVIew logo, @NonNull Toolbar toolbar, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.loader = loader;
    this.logo = logo;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given, so the returned view is the layout root and
    // not parent. If attaching was asked for, it happens by hand next.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The lookup order is fragment_container, loader, logo, toolbar, toolbar_shadow. The first
    // null ends the block with id still set to that view's id.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // Reached only with loader non-null, so the null check inside LoaderBinding.bind never fires
      // from here.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.logo;
      LogoImageVIew logo = (LogoImageVIew) rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = rootView.findViewById(id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only now, after every child was found.
      return new ActivityLoginBinding((ConstraintLayout) rootView, fragmentContainer,
          binding_loader, logo, toolbar, toolbarShadow);
    }
    // Reached only through a break. A lookup that returned a view of the wrong class fails earlier
    // with a ClassCastException instead of this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
