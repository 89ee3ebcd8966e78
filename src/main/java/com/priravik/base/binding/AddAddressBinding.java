/*
 * Binds activity_add_address, a FrameLayout root with an address field, a save button, a content
 * column, two lists, a scroll view and two included sub-layouts, loader and toolbar. Each inflate
 * call funnels into bind, which checks eight ids in a fixed order and wraps the two included roots
 * in their own bindings. It then either returns an instance with every public field set or throws,
 * naming the first missing id.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.TextAccentButton;

public final class AddAddressBinding {
  private final FrameLayout rootView;

  public final EditText addressName;

  public final TextAccentButton saveButton;

  public final LinearLayout contentLayout;

  public final RecyclerView circleList;

  public final RecyclerView routeList;

  public final LoaderBinding loader;

  public final ScrollView scrollView;

  public final ToolbarBinding toolbar;

  private AddAddressBinding(FrameLayout rootView, EditText addressName,
      TextAccentButton saveButton, LinearLayout contentLayout,
      RecyclerView circleList, RecyclerView routeList,
      LoaderBinding loader, ScrollView scrollView,
      ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.addressName = addressName;
    this.saveButton = saveButton;
    this.contentLayout = contentLayout;
    this.circleList = circleList;
    this.routeList = routeList;
    this.loader = loader;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static AddAddressBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AddAddressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_address, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly. The single-argument overload avoids this by passing null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AddAddressBinding bind(View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.address_name;
      EditText addressName = rootView.findViewById(id);
      if (addressName == null) {
        break missingId;
      }

      id = R.id.bSave;
      TextAccentButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.clContentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.list_circle;
      RecyclerView circleList = rootView.findViewById(id);
      if (circleList == null) {
        break missingId;
      }

      id = R.id.list_route;
      RecyclerView routeList = rootView.findViewById(id);
      if (routeList == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // Included layouts are found as plain Views and wrapped here, so LoaderBinding.bind runs
      // before scroll_view and toolbar are checked. Anything it throws surfaces ahead of those
      // later ids.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast assumes the layout's top view is a FrameLayout. A different root type fails with
      // ClassCastException rather than the missing-id message.
      return new AddAddressBinding((FrameLayout) rootView, addressName, saveButton, contentLayout,
          circleList, routeList, binding_loader, scrollView, binding_toolbar);
    }
    // Reached only through a break, with id holding the failed lookup. For example, a layout
    // lacking list_route yields a message ending in id/list_route. The String may reuse the
    // label's name because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
