/*
 * Binds a search bar layout whose root is an AppBarLayout: a toolbar, its shadow, the search field
 * and two containers. Unlike the other bindings in this package, it has no inflate method. The
 * caller must pass an already inflated view tree to bind, which checks each id in order and throws
 * a NullPointerException naming the first missing one.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.priravik.base.R;

public final class SearchBarBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final EditText searchBar;

  @NonNull
  public final LinearLayout tokenContainer;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final View toolbarShadow;

  private SearchBarBinding(@NonNull AppBarLayout rootView, @NonNull LinearLayout searchContainer,
      @NonNull EditText searchBar, @NonNull LinearLayout tokenContainer, @NonNull Toolbar toolBar,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.searchContainer = searchContainer;
    this.searchBar = searchBar;
    this.tokenContainer = tokenContainer;
    this.toolBar = toolBar;
    this.toolbarShadow = toolbarShadow;
  }

  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // The field and id names differ: searchContainer is found under llSearchContainer, so an
      // error message names llSearchContainer.
      id = R.id.llSearchContainer;
      LinearLayout searchContainer = rootView.findViewById(id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_bar;
      EditText searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.token_container;
      LinearLayout tokenContainer = rootView.findViewById(id);
      if (tokenContainer == null) {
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

      // Casts the given root to AppBarLayout after the lookups. Binding a subtree with any other
      // root class throws ClassCastException here, even though all child views were found.
      return new SearchBarBinding((AppBarLayout) rootView, searchContainer, searchBar,
          tokenContainer, toolBar, toolbarShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
