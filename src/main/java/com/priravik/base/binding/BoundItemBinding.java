/*
 * Binds the seven child views of a LinearLayout-rooted item view into public final fields for
 * direct use. bind looks up each id in order and, at the first one missing, throws a
 * NullPointerException carrying that id's resource name. Only when all seven are found does it
 * cast the root and call the private constructor. Callers pass a view that is already inflated.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravik.base.R;

public final class BoundItemBinding {
  private final LinearLayout rootView;

  public final LinearLayout boundPanel;

  public final TextView boundTitle;

  public final TextView dateTime;

  public final View label;

  public final FrameLayout remove;

  public final TextView route;

  public final TextView status;

  private BoundItemBinding(LinearLayout rootView, LinearLayout boundPanel,
      TextView boundTitle, TextView dateTime, View label,
      FrameLayout remove, TextView route, TextView status) {
    this.rootView = rootView;
    this.boundPanel = boundPanel;
    this.boundTitle = boundTitle;
    this.dateTime = dateTime;
    this.label = label;
    this.remove = remove;
    this.route = route;
    this.status = status;
  }

  /**
   * rootView must itself be a LinearLayout; otherwise the cast in the return throws
   * ClassCastException after all the lookups have passed.
   */
  public static BoundItemBinding bind(View rootView) {
    int id;
    // id is reassigned before each findViewById, so after a break it names the absent view. For
    // example, a missing route view reports route's resource name even though the five earlier
    // views were found.
    missingId: {
      id = R.id.bound_panel;
      LinearLayout boundPanel = rootView.findViewById(id);
      if (boundPanel == null) {
        break missingId;
      }

      id = R.id.bound_title;
      TextView boundTitle = rootView.findViewById(id);
      if (boundTitle == null) {
        break missingId;
      }

      id = R.id.date_time;
      TextView dateTime = rootView.findViewById(id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.label;
      View label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.remove;
      FrameLayout remove = rootView.findViewById(id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.route;
      TextView route = rootView.findViewById(id);
      if (route == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      return new BoundItemBinding((LinearLayout) rootView, boundPanel, boundTitle, dateTime, label,
          remove, route, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
