/*
 * Wraps the activity_ticket layout under a CoordinatorLayout root. It holds an included chat view
 * bound through ChatFragmentBinding, a FrameLayout container and a plain View. inflate creates the
 * tree, and bind resolves the three ids in order, stopping at the first missing one with its
 * resource name in a NullPointerException.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.base.R;

public final class TicketActivityBinding {
  private final CoordinatorLayout rootView;

  public final ChatFragmentBinding chatContent;

  public final FrameLayout fragmentContainer;

  public final View vSnackBorder;

  private TicketActivityBinding(CoordinatorLayout rootView,
      ChatFragmentBinding chatContent, FrameLayout fragmentContainer,
      View vSnackBorder) {
    this.rootView = rootView;
    this.chatContent = chatContent;
    this.fragmentContainer = fragmentContainer;
    this.vSnackBorder = vSnackBorder;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static TicketActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TicketActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TicketActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.chat_content;
      View chatContent = rootView.findViewById(id);
      if (chatContent == null) {
        break missingId;
      }
      // The chat view is bound right after its null check, before fragment_container and
      // vSnackBorder are looked up, so whatever ChatFragmentBinding.bind does with it runs first.
      ChatFragmentBinding binding_chatContent = ChatFragmentBinding.bind(chatContent);

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.vSnackBorder;
      View vSnackBorder = rootView.findViewById(id);
      if (vSnackBorder == null) {
        break missingId;
      }

      // Reached only when all three are found; the root cast to CoordinatorLayout throws
      // ClassCastException for any other root type.
      return new TicketActivityBinding((CoordinatorLayout) rootView, binding_chatContent,
          fragmentContainer, vSnackBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
