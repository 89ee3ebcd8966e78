/*
 * Binds the rides_fragment layout, a LinearLayout root holding one RecyclerView with id trips.
 * inflate creates the layout and passes the root to bind, which throws a NullPointerException
 * naming trips when it is absent.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;

public final class RidesFragmentBinding {
  private final LinearLayout rootView;

  public final RecyclerView trips;

  private RidesFragmentBinding(LinearLayout rootView, RecyclerView trips) {
    this.rootView = rootView;
    this.trips = trips;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static RidesFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Parent is passed for layout params only; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.rides_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RidesFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      RecyclerView trips = rootView.findViewById(R.id.trips);
      if (trips == null) {
        id = R.id.trips;
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new RidesFragmentBinding((LinearLayout) rootView, trips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
