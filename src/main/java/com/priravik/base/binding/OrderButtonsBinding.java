/*
 * Collects typed references from a ConstraintLayout holding two floating action buttons, each with
 * a title view, plus a progress bar, a FrameLayout container, a text view and two barriers. There
 * is no inflate, only bind, so it works on a view tree that already exists, and the caller passes
 * that tree's root, which must be a ConstraintLayout. bind looks up the nine views by ID in field
 * order and throws on the first one missing. A binding it returns therefore has every field set.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;

public final class OrderButtonsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabCall;

  @NonNull
  public final CustomProgressBar fabCallLoaderContact;

  @NonNull
  public final TextView fabCallTitle;

  @NonNull
  public final TextView fabChatTitle;

  @NonNull
  public final FloatingActionButton fabChatToDriver;

  @NonNull
  public final FrameLayout fabChatToDriverContainer;

  /**
   * Barriers are ConstraintLayout helper views but still Views, so findViewById finds them like
   * any other child, and a missing one fails bind the same way.
   */
  @NonNull
  public final Barrier orderButtonsBottomBarrier;

  @NonNull
  public final TextView text;

  @NonNull
  public final Barrier textBottomBarrier;

  private OrderButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabCall, @NonNull CustomProgressBar fabCallLoaderContact,
      @NonNull TextView fabCallTitle, @NonNull TextView fabChatTitle,
      @NonNull FloatingActionButton fabChatToDriver,
      @NonNull FrameLayout fabChatToDriverContainer, @NonNull Barrier orderButtonsBottomBarrier,
      @NonNull TextView text, @NonNull Barrier textBottomBarrier) {
    this.rootView = rootView;
    this.fabCall = fabCall;
    this.fabCallLoaderContact = fabCallLoaderContact;
    this.fabCallTitle = fabCallTitle;
    this.fabChatTitle = fabChatTitle;
    this.fabChatToDriver = fabChatToDriver;
    this.fabChatToDriverContainer = fabChatToDriverContainer;
    this.orderButtonsBottomBarrier = orderButtonsBottomBarrier;
    this.text = text;
    this.textBottomBarrier = textBottomBarrier;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups follow field order and stop at the first failure; if both fabChatTitle and text are
    // missing, the error names fabChatTitle.
    missingId: {
      id = R.id.fabCall;
      FloatingActionButton fabCall = rootView.findViewById(id);
      if (fabCall == null) {
        break missingId;
      }

      id = R.id.fabCallLoaderContact;
      CustomProgressBar fabCallLoaderContact = rootView.findViewById(id);
      if (fabCallLoaderContact == null) {
        break missingId;
      }

      id = R.id.fabCallTitle;
      TextView fabCallTitle = rootView.findViewById(id);
      if (fabCallTitle == null) {
        break missingId;
      }

      id = R.id.fabChatTitle;
      TextView fabChatTitle = rootView.findViewById(id);
      if (fabChatTitle == null) {
        break missingId;
      }

      id = R.id.fabChatToDriver;
      FloatingActionButton fabChatToDriver = rootView.findViewById(id);
      if (fabChatToDriver == null) {
        break missingId;
      }

      id = R.id.fabChatToDriverContainer;
      FrameLayout fabChatToDriverContainer = rootView.findViewById(id);
      if (fabChatToDriverContainer == null) {
        break missingId;
      }

      id = R.id.order_buttons_bottomBarrier;
      // The resource ID is order_buttons_bottomBarrier, while the field is
      // orderButtonsBottomBarrier.
      Barrier orderButtonsBottomBarrier = rootView.findViewById(id);
      if (orderButtonsBottomBarrier == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textBottomBarrier;
      Barrier textBottomBarrier = rootView.findViewById(id);
      if (textBottomBarrier == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException
      // instead of the missing-view error.
      return new OrderButtonsBinding((ConstraintLayout) rootView, fabCall, fabCallLoaderContact,
          fabCallTitle, fabChatTitle, fabChatToDriver, fabChatToDriverContainer,
          orderButtonsBottomBarrier, text, textBottomBarrier);
    }
    // If textBottomBarrier is absent, id still holds R.id.textBottomBarrier and the message ends
    // in its full package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
