/*
 * Gives typed access to the views of the activity_premium_details layout: a share button, a
 * description text, a picture and an included toolbar wrapped in a ToolbarBinding. Either inflate
 * overload creates the layout and hands its root to bind. bind looks up each child by id once and
 * stores it in a final field, so callers read views through the fields instead of searching the
 * tree again. bind fails fast with a NullPointerException that names the first id it cannot find.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.TextAccentButton;

public final class ActivityPremiumDetailsBinding {
  /**
   * Held privately and exposed only through getRoot; its FrameLayout type comes from the cast in
   * bind.
   */
  private final FrameLayout rootView;

  public final TextAccentButton premiumShare;

  public final TextView premiumDescription;

  public final ImageView premiumPicture;

  /**
   * Holds the result of ToolbarBinding.bind applied to the included toolbar view, not the raw
   * View.
   */
  public final ToolbarBinding toolbar;

  private ActivityPremiumDetailsBinding(FrameLayout rootView, TextAccentButton premiumShare,
      TextView premiumDescription, ImageView premiumPicture, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.premiumShare = premiumShare;
    this.premiumDescription = premiumDescription;
    this.premiumPicture = premiumPicture;
    this.toolbar = toolbar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityPremiumDetailsBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  public static ActivityPremiumDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always passes false so the inflater never attaches the root itself; attaching is done below
    // only when requested, and parent must then be non-null. Passing parent still lets the
    // inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_premium_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPremiumDetailsBinding bind(View rootView) {
    int id;
    // Labeled block: a lookup that returns null records its id and breaks out, skipping the
    // return, so only the first missing id in this order is reported. For example, if
    // premium_description is absent, premium_picture and toolbar are never looked up.
    missingId: {
      TextAccentButton premiumShare = rootView.findViewById(R.id.bPremiumShare);
      if (premiumShare == null) {
        id = R.id.bPremiumShare;
        break missingId;
      }

      TextView premiumDescription = rootView.findViewById(R.id.premium_description);
      if (premiumDescription == null) {
        id = R.id.premium_description;
        break missingId;
      }

      ImageView premiumPicture = rootView.findViewById(R.id.premium_picture);
      if (premiumPicture == null) {
        id = R.id.premium_picture;
        break missingId;
      }

      View toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityPremiumDetailsBinding((FrameLayout) rootView, premiumShare,
          premiumDescription, premiumPicture, binding_toolbar);
    }
    // Reached only after a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
