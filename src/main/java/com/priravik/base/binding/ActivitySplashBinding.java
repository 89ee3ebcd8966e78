/*
 * Binds the activity_splash layout, whose root is a CoordinatorLayout holding two logo images, a
 * reveal container, and a status area made of a layout, a progress indicator and a text. inflate
 * builds the layout and hands the root to bind. bind checks six child ids in order and throws a
 * NullPointerException naming the first one missing. The root is stored twice, as the private root
 * and as the public coordinator field.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;

public final class ActivitySplashBinding {
  private final CoordinatorLayout rootView;

  public final ImageView customLogo;

  public final FrameLayout flRevealContainer;

  public final ImageView logo;

  /**
   * Not a separate child: bind sets it to the same object as rootView, so getRoot() and
   * coordinator always return one view.
   */
  public final CoordinatorLayout coordinator;

  public final CustomProgressBar statusCircularProgress;

  public final LinearLayout statusLayout;

  public final TextView statusText;

  private ActivitySplashBinding(CoordinatorLayout rootView, ImageView customLogo,
      FrameLayout flRevealContainer, ImageView logo,
      CoordinatorLayout coordinator,
      CustomProgressBar statusCircularProgress, LinearLayout statusLayout,
      TextView statusText) {
    this.rootView = rootView;
    this.customLogo = customLogo;
    this.flRevealContainer = flRevealContainer;
    this.logo = logo;
    this.coordinator = coordinator;
    this.statusCircularProgress = statusCircularProgress;
    this.statusLayout = statusLayout;
    this.statusText = statusText;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySplashBinding bind(View rootView) {
    int id;
    missingId: {
      ImageView customLogo = rootView.findViewById(R.id.custom_logo);
      if (customLogo == null) {
        id = R.id.custom_logo;
        break missingId;
      }

      FrameLayout flRevealContainer = rootView.findViewById(R.id.flRevealContainer);
      if (flRevealContainer == null) {
        id = R.id.flRevealContainer;
        break missingId;
      }

      ImageView logo = rootView.findViewById(R.id.logo);
      if (logo == null) {
        id = R.id.logo;
        break missingId;
      }

      // The root itself is used instead of a lookup, so no id check applies. The cast throws
      // ClassCastException if the root is not a CoordinatorLayout, and it runs only after the
      // first three lookups succeed.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      CustomProgressBar statusCircularProgress = rootView.findViewById(R.id.status_circular_progress);
      if (statusCircularProgress == null) {
        id = R.id.status_circular_progress;
        break missingId;
      }

      LinearLayout statusLayout = rootView.findViewById(R.id.status_layout);
      if (statusLayout == null) {
        id = R.id.status_layout;
        break missingId;
      }

      TextView statusText = rootView.findViewById(R.id.status_text);
      if (statusText == null) {
        id = R.id.status_text;
        break missingId;
      }

      // coordinator is passed twice, filling both the rootView and coordinator parameters.
      return new ActivitySplashBinding(coordinator, customLogo, flRevealContainer,
          logo, coordinator, statusCircularProgress, statusLayout, statusText);
    }
    // Reached only through a break above, so id holds the first missing view's id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
