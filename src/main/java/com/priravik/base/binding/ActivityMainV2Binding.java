/*
 * Holds typed references to the views of the activity_main_v2 layout: a FrameLayout root with an
 * update button and its text, a bottom navigation bar, a fragment container, and nested bindings
 * for the loader and toolbar. Callers either inflate the layout, which hands the new root to bind,
 * or pass an existing root straight to bind. bind looks up each required child by id and throws if
 * one is absent, so any instance it returns has every child reference set.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priravik.base.R;

public final class ActivityMainV2Binding {
  private final FrameLayout rootView;

  public final FrameLayout applyUpdateButton;

  public final TextView applyUpdateText;

  public final BottomNavigationView bottomNavigation;

  /**
   * Same object as the root, because bind passes the cast root both as rootView and as this field.
   */
  public final FrameLayout contentFrame;

  public final FragmentContainerView fragmentContainer;

  public final LoaderBinding loader;

  public final AppBarBinding toolbar;

  private ActivityMainV2Binding(FrameLayout rootView, FrameLayout applyUpdateButton,
      TextView applyUpdateText, BottomNavigationView bottomNavigation, FrameLayout contentFrame,
      FragmentContainerView fragmentContainer, LoaderBinding loader, AppBarBinding toolbar) {
    this.rootView = rootView;
    this.applyUpdateButton = applyUpdateButton;
    this.applyUpdateText = applyUpdateText;
    this.bottomNavigation = bottomNavigation;
    this.contentFrame = contentFrame;
    this.fragmentContainer = fragmentContainer;
    this.loader = loader;
    this.toolbar = toolbar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityMainV2Binding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  public static ActivityMainV2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params suited to it; attaching is
    // done in the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainV2Binding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, and any miss breaks out of this block, so the
    // code after it reports the first missing view in lookup order. For example, if
    // apply_update_text is absent, id still holds R.id.apply_update_text at the break, and the
    // exception names that resource.
    missingId: {
      id = R.id.apply_update_button;
      FrameLayout applyUpdateButton = rootView.findViewById(id);
      if (applyUpdateButton == null) {
        break missingId;
      }

      id = R.id.apply_update_text;
      TextView applyUpdateText = rootView.findViewById(id);
      if (applyUpdateText == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The root itself is the content frame. This cast does not change id, so a root that is not
      // a FrameLayout fails with ClassCastException rather than the missing-view message.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // The views inside the loader are resolved by LoaderBinding.bind, not here.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      AppBarBinding binding_toolbar = AppBarBinding.bind(toolbar);

      return new ActivityMainV2Binding(contentFrame, applyUpdateButton, applyUpdateText,
          bottomNavigation, contentFrame, fragmentContainer, binding_loader, binding_toolbar);
    }
    // getResourceName returns the full package:type/entry name, so the message names the exact
    // child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
