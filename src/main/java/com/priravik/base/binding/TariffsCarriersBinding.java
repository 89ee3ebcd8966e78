/*
 * Wraps the activity_tariffs_carriers layout: a FrameLayout root with two RecyclerView lists and
 * an included toolbar whose inner views are bound through ToolbarLogoBinding. The one-argument
 * inflate serves callers with no parent. The three-argument form and bind follow the same pattern:
 * find each id in turn, and fail on the first one missing.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;

public final class TariffsCarriersBinding {
  private final FrameLayout rootView;

  public final RecyclerView listCarriers;

  public final RecyclerView listTariffs;

  public final ToolbarLogoBinding toolbar;

  private TariffsCarriersBinding(FrameLayout rootView, RecyclerView listCarriers,
      RecyclerView listTariffs, ToolbarLogoBinding toolbar) {
    this.rootView = rootView;
    this.listCarriers = listCarriers;
    this.listTariffs = listTariffs;
    this.toolbar = toolbar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static TariffsCarriersBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so no parent layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  public static TariffsCarriersBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tariffs_carriers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TariffsCarriersBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.list_carriers;
      RecyclerView listCarriers = rootView.findViewById(id);
      if (listCarriers == null) {
        break missingId;
      }

      id = R.id.list_tariffs;
      RecyclerView listTariffs = rootView.findViewById(id);
      if (listTariffs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View and only null-checked here. It is then handed to
      // ToolbarLogoBinding.bind, so any checks on its inner views happen there, after both lists
      // have been found.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarLogoBinding binding_toolbar = ToolbarLogoBinding.bind(toolbar);

      return new TariffsCarriersBinding((FrameLayout) rootView, listCarriers, listTariffs,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
