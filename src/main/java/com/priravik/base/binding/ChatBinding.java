/*
 * Binds the activity_chat layout: a CoordinatorLayout root with a chat content subtree, a fragment
 * container and a plain View found by vSnackBorder. bind wraps the chat_content subtree in
 * ChatFragmentBinding and then checks the other two IDs. It throws a NullPointerException with the
 * resource name of the first one absent.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.base.R;

public final class ChatBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ChatFragmentBinding chatContent;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Typed only as View, so only View methods are available without a cast. It comes from the
   * vSnackBorder ID.
   */
  @NonNull
  public final View snackBorder;

  private ChatBinding(@NonNull CoordinatorLayout rootView, @NonNull ChatFragmentBinding chatContent,
      @NonNull FrameLayout fragmentContainer, @NonNull View snackBorder) {
    this.rootView = rootView;
    this.chatContent = chatContent;
    this.fragmentContainer = fragmentContainer;
    this.snackBorder = snackBorder;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.chat_content;
      View chatContent = rootView.findViewById(id);
      if (chatContent == null) {
        break missingId;
      }
      // ChatFragmentBinding.bind receives only the chat_content subtree. Any failure inside it
      // surfaces from this call, before fragment_container or vSnackBorder are checked here.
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

      // The cast to CoordinatorLayout throws ClassCastException for any other root type, and only
      // after all three lookups have passed.
      return new ChatBinding((CoordinatorLayout) rootView, binding_chatContent, fragmentContainer,
          vSnackBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
