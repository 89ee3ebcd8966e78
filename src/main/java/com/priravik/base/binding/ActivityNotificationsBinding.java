/*
 * Wraps the activity_notifications layout: a FrameLayout root containing an app bar, a
 * notifications list inside its own frame, and three sub-layouts for the empty, shimmer and
 * unauthorized states, each exposed through its own nested binding. inflate creates the view tree
 * and forwards its root to bind. bind resolves the children in a fixed order and throws on the
 * first absent id. No state is kept beyond the final references.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport;

public final class ActivityNotificationsBinding {
  private final FrameLayout rootView;

  /**
   * Bound from the view with id appbar, using the same ToolbarBinding type that the payment screen
   * uses for its toolbar.
   */
  public final ToolbarBinding appBar;

  public final TextItemBinding emptyLayout;

  /**
   * Found under id flNotificationsContent; the field name does not match the id.
   */
  public final FrameLayout notificationsContainer;

  /**
   * List widget of the project's own type, found under id rvNotifications.
   */
  public final RecyclerViewLoadingSupport notificationsList;

  public final ShimmerItemsBinding shimmerEmpty;

  public final AuthButtonBinding unauthorized;

  private ActivityNotificationsBinding(FrameLayout rootView, ToolbarBinding appBar,
      TextItemBinding emptyLayout, FrameLayout notificationsContainer,
      RecyclerViewLoadingSupport notificationsList, ShimmerItemsBinding shimmerEmpty,
      AuthButtonBinding unauthorized) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyLayout = emptyLayout;
    this.notificationsContainer = notificationsContainer;
    this.notificationsList = notificationsList;
    this.shimmerEmpty = shimmerEmpty;
    this.unauthorized = unauthorized;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityNotificationsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNotificationsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attachment is explicit afterwards,
    // so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityNotificationsBinding bind(View rootView) {
    int id;
    // A miss at any step breaks out with id still set to the lookup that failed. For example, a
    // layout without shimmerEmpty leaves id equal to R.id.shimmerEmpty, so the message names it
    // and the unauthorized lookup is never attempted.
    missingId: {
      id = R.id.appbar;
      View appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.emptyLayout;
      View emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }
      TextItemBinding binding_emptyLayout = TextItemBinding.bind(emptyLayout);

      id = R.id.flNotificationsContent;
      FrameLayout notificationsContainer = rootView.findViewById(id);
      if (notificationsContainer == null) {
        break missingId;
      }

      id = R.id.rvNotifications;
      RecyclerViewLoadingSupport notificationsList = rootView.findViewById(id);
      if (notificationsList == null) {
        break missingId;
      }

      id = R.id.shimmerEmpty;
      View shimmerEmpty = rootView.findViewById(id);
      if (shimmerEmpty == null) {
        break missingId;
      }
      ShimmerItemsBinding binding_shimmerEmpty = ShimmerItemsBinding.bind(shimmerEmpty);

      id = R.id.unauthorized;
      View unauthorized = rootView.findViewById(id);
      if (unauthorized == null) {
        break missingId;
      }
      AuthButtonBinding binding_unauthorized = AuthButtonBinding.bind(unauthorized);

      // The root is cast only here, after every child was found, so a wrong root type shows up as
      // ClassCastException once all the lookups have succeeded.
      return new ActivityNotificationsBinding((FrameLayout) rootView, binding_appbar,
          binding_emptyLayout, notificationsContainer, notificationsList, binding_shimmerEmpty,
          binding_unauthorized);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
