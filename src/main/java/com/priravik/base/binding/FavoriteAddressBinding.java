/*
 * Creates or wraps the view tree of the fragment_specify_favorite_address_position layout and
 * exposes four named children, plus the LinearLayout root through getRoot. inflate builds the
 * tree, attaches it if asked, and hands it to bind. bind checks each child id in order and fails
 * with the name of the first one missing.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;

public final class FavoriteAddressBinding {
  private final LinearLayout rootView;

  public final LinearLayout rootLayout;

  public final RecyclerView rvPoints;

  public final NestedScrollView scroll;

  public final TextView tvTitle;

  private FavoriteAddressBinding(LinearLayout rootView, LinearLayout rootLayout,
      RecyclerView rvPoints, NestedScrollView scroll, TextView tvTitle) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.rvPoints = rvPoints;
    this.scroll = scroll;
    this.tvTitle = tvTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FavoriteAddressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params without adding the
    // view; the explicit addView then attaches it only when asked. With attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_specify_favorite_address_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FavoriteAddressBinding bind(View rootView) {
    int id;
    missingId: {
      // rootLayout is a child found by id, separate from the root view that getRoot returns.
      id = R.id.rootLayout;
      LinearLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.rvPoints;
      RecyclerView rvPoints = rootView.findViewById(id);
      if (rvPoints == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FavoriteAddressBinding((LinearLayout) rootView, rootLayout, rvPoints, scroll,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
