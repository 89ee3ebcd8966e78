/*
 * Binds one item layout: a ConstraintLayout root holding a badge frame, an inner constraint
 * layout, a text view and an icon. inflate builds the item, optionally attaching it to the given
 * parent, and passes the root to bind. bind resolves the child views by ID and throws on the first
 * one missing. The container field is never looked up, because it is the root itself.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priravik.base.R;

public final class ItemDynamicMenuBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout badgeContainer;

  @NonNull
  public final ConstraintLayout constraint;

  /**
   * Refers to the same object as rootView; both come from casting the view passed to bind.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView customUrlText;

  @NonNull
  public final ImageView openInNewIcon;

  private ItemDynamicMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout badgeContainer, @NonNull ConstraintLayout constraint,
      @NonNull ConstraintLayout container, @NonNull TextView customUrlText,
      @NonNull ImageView openInNewIcon) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.constraint = constraint;
    this.container = container;
    this.customUrlText = customUrlText;
    this.openInNewIcon = openInNewIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dynamic_menu, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.badge_container;
      FrameLayout badgeContainer = rootView.findViewById(id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      // Taking the root directly means no ID check covers it. The cast requires a ConstraintLayout
      // root, and any other type throws ClassCastException here before the text and icon are
      // looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.custom_url_text;
      TextView customUrlText = rootView.findViewById(id);
      if (customUrlText == null) {
        break missingId;
      }

      id = R.id.open_in_new_icon;
      ImageView openInNewIcon = rootView.findViewById(id);
      if (openInNewIcon == null) {
        break missingId;
      }

      return new ItemDynamicMenuBinding((ConstraintLayout) rootView, badgeContainer, constraint,
          container, customUrlText, openInNewIcon);
    }
    // If both custom_url_text and open_in_new_icon are missing, lookup order makes the message
    // name custom_url_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
