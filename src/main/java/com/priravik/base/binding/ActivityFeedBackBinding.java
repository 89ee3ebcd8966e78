/*
 * Holds typed references to the views of the activity_feed_back layout, so callers reach them
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods, both of which end in bind, or pass a root they already inflated straight to bind. bind
 * looks up each required child by id in a fixed order and wraps some children in their own binding
 * classes. It then either returns a fully filled instance or throws, naming the first id it could
 * not find. Nothing changes after the private constructor sets the final fields.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport;

public final class ActivityFeedBackBinding {
  /**
   * Root of the layout, which bind casts to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton addTicketButton;

  /**
   * Binding object built from the view with id appbar, not the view itself.
   */
  @NonNull
  public final ToolbarBinding appBar;

  @NonNull
  public final TextItemBinding emptyLayout;

  @NonNull
  public final FrameLayout feedbackTicketsLayout;

  @NonNull
  public final ShimmerItemsBinding shimmerEmpty;

  @NonNull
  public final RecyclerViewLoadingSupport ticketsList;

  @NonNull
  public final AuthButtonBinding unauthorized;

  /**
   * Private, so instances come only from bind, which passes each argument only after its null
   * check.
   */
  private ActivityFeedBackBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton addTicketButton, @NonNull ToolbarBinding appBar,
      @NonNull TextItemBinding emptyLayout, @NonNull FrameLayout feedbackTicketsLayout,
      @NonNull ShimmerItemsBinding shimmerEmpty,
      @NonNull RecyclerViewLoadingSupport ticketsList, @NonNull AuthButtonBinding unauthorized) {
    this.rootView = rootView;
    this.addTicketButton = addTicketButton;
    this.appBar = appBar;
    this.emptyLayout = emptyLayout;
    this.feedbackTicketsLayout = feedbackTicketsLayout;
    this.shimmerEmpty = shimmerEmpty;
    this.ticketsList = ticketsList;
    this.unauthorized = unauthorized;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout parameters that match it. attachToRoot stays
    // false and any attaching is done by hand below, so bind receives the inflated root itself
    // rather than parent.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    // A caller that passes attachToParent as true must also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBackBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each lookup first stores its id in id, so when a check breaks out of this block, id names
    // the view that was missing. For example, if add_ticket and appbar are found but empty_layout
    // is not, id holds R.id.empty_layout at the break and the message names that resource. The
    // views after it are never checked.
    missingId: {
      id = R.id.add_ticket;
      FloatingActionButton addTicketButton = (FloatingActionButton) rootView.findViewById(id);
      if (addTicketButton == null) {
        break missingId;
      }

      id = R.id.appbar;
      View appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the nested bind never gets null from here.
      ToolbarBinding binding_appBar = ToolbarBinding.bind(appbar);

      id = R.id.empty_layout;
      View emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }
      TextItemBinding binding_emptyLayout = TextItemBinding.bind(emptyLayout);

      id = R.id.feedback_tickets;
      FrameLayout feedbackTicketsLayout = (FrameLayout) rootView.findViewById(id);
      if (feedbackTicketsLayout == null) {
        break missingId;
      }

      id = R.id.shimmer_empty;
      View shimmerEmpty = rootView.findViewById(id);
      if (shimmerEmpty == null) {
        break missingId;
      }
      ShimmerItemsBinding binding_shimmerEmpty = ShimmerItemsBinding.bind(shimmerEmpty);

      id = R.id.tickets_list;
      RecyclerViewLoadingSupport ticketsList =
          (RecyclerViewLoadingSupport) rootView.findViewById(id);
      if (ticketsList == null) {
        break missingId;
      }

      id = R.id.unauthorized;
      View unauthorized = rootView.findViewById(id);
      if (unauthorized == null) {
        break missingId;
      }
      AuthButtonBinding binding_unauthorized = AuthButtonBinding.bind(unauthorized);

      // Reached only when all seven lookups succeeded. The cast of rootView to FrameLayout happens
      // here, after the lookups.
      return new ActivityFeedBackBinding((FrameLayout) rootView, addTicketButton, binding_appBar,
          binding_emptyLayout, feedbackTicketsLayout, binding_shimmerEmpty, ticketsList,
          binding_unauthorized);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
