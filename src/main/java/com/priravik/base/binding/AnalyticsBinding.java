/*
 * Binds the activity_analytics layout: a FrameLayout root with a header, a footer, a ScrollView
 * and a TextView named content. inflate always delegates to bind. bind looks the four child IDs up
 * in order and throws a NullPointerException naming the first one that is missing.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priravik.base.R;

public final class AnalyticsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final FrameLayout footer;

  @NonNull
  public final FrameLayout header;

  /**
   * Not a separate view: bind stores the root FrameLayout here, so container and getRoot() return
   * the same object.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ScrollView scrollView;

  private AnalyticsBinding(@NonNull FrameLayout rootView, @NonNull TextView content,
      @NonNull FrameLayout footer, @NonNull FrameLayout header, @NonNull FrameLayout container,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.content = content;
    this.footer = footer;
    this.header = header;
    this.container = container;
    this.scrollView = scrollView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The returned root stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_analytics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnalyticsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.footer;
      FrameLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      // The cast sits between the header and scrollView checks. A root of the wrong type therefore
      // throws ClassCastException before scrollView is checked, even if scrollView is also absent.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      return new AnalyticsBinding((FrameLayout) rootView, content, footer, header, container,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
