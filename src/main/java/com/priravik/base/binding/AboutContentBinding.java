/*
 * Holds typed references to the three TextViews of the fragment_about_content layout, whose root
 * is a FrameLayout. inflate builds the view tree and passes it to bind. bind looks each view up
 * once by ID, in a fixed order, and throws a NullPointerException naming the first ID it cannot
 * find. After construction the fields never change.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priravik.base.R;

public final class AboutContentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView aboutText;

  @NonNull
  public final TextView aboutTitle;

  @NonNull
  public final TextView version;

  private AboutContentBinding(@NonNull FrameLayout rootView, @NonNull TextView aboutText,
      @NonNull TextView aboutTitle, @NonNull TextView version) {
    this.rootView = rootView;
    this.aboutText = aboutText;
    this.aboutTitle = aboutTitle;
    this.version = version;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets the inflater take layout parameters from parent
    // without adding the view. The add below then happens at most once.
    View root = inflater.inflate(R.layout.fragment_about_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutContentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.about_text;
      TextView aboutText = rootView.findViewById(id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.about_tittle;
      TextView aboutTitle = rootView.findViewById(id);
      if (aboutTitle == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a FrameLayout throws
      // ClassCastException here, even when all three views exist.
      return new AboutContentBinding((FrameLayout) rootView, aboutText, aboutTitle, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
