/*
 * Binds the fragment_payment_history layout: a list of a custom RecyclerView type and an included
 * empty-state layout wrapped in a TextItemBinding. inflate builds the layout with the caller's
 * parent and passes the root to bind. bind resolves both ids in order and throws a
 * NullPointerException naming the first one missing. The root must be a FrameLayout.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport;

public final class FragmentPaymentHistoryBinding {
  private final FrameLayout rootView;

  /**
   * Built by TextItemBinding.bind from the view with id empty_layout, before history_list is
   * looked up.
   */
  public final TextItemBinding emptyLayout;

  public final RecyclerViewEmptySupport historyList;

  private FragmentPaymentHistoryBinding(FrameLayout rootView, TextItemBinding emptyLayout,
      RecyclerViewEmptySupport historyList) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.historyList = historyList;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentPaymentHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPaymentHistoryBinding bind(View rootView) {
    int id;
    missingId: {
      View emptyLayout = rootView.findViewById(R.id.empty_layout);
      if (emptyLayout == null) {
        id = R.id.empty_layout;
        break missingId;
      }
      TextItemBinding binding_emptyLayout = TextItemBinding.bind(emptyLayout);

      // If this lookup fails, the empty-layout binding already built is discarded along with the
      // thrown exception.
      RecyclerViewEmptySupport historyList = rootView.findViewById(R.id.history_list);
      if (historyList == null) {
        id = R.id.history_list;
        break missingId;
      }

      return new FragmentPaymentHistoryBinding((FrameLayout) rootView, binding_emptyLayout,
          historyList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
