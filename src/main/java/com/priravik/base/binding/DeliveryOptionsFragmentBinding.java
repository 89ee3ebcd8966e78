/*
 * Binds the fragment_delivery_options layout into final fields. The layout is a LinearLayout root
 * with a button, a comment EditText, a ClearableEditTextLayout, a ConstraintLayout and a
 * MainOptionsPanel. inflate creates the tree and hands it to bind. bind checks five ids in order
 * and throws with the resource name of the first one missing. No view here is an included layout,
 * so each field is the view that was found.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priravik.base.R;
import com.priravik.priravik.feature.options.MainOptionsPanel;
import com.priravik.priravik.ui.widgets.TextAccentButton;

import ru.priravik.tools.ui.ClearableEditTextLayout;

public final class DeliveryOptionsFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextAccentButton saveButton;

  @NonNull
  public final EditText comment;

  @NonNull
  public final ClearableEditTextLayout commentLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MainOptionsPanel deliveryOptionsPanel;

  private DeliveryOptionsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextAccentButton saveButton, @NonNull EditText comment,
      @NonNull ClearableEditTextLayout commentLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull MainOptionsPanel deliveryOptionsPanel) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.comment = comment;
    this.commentLayout = commentLayout;
    this.contentLayout = contentLayout;
    this.deliveryOptionsPanel = deliveryOptionsPanel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the layout root, which bind casts to
    // LinearLayout. The parent only supplies layout params unless attachToParent triggers addView.
    View root = inflater.inflate(R.layout.fragment_delivery_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryOptionsFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in `id`.
    int id;
    missingId: {
      // Here bSave must be a TextAccentButton, while the debug button bar uses the same id for a
      // MaterialButton. The class used in this layout has to match the declared type.
      id = R.id.bSave;
      TextAccentButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.comment;
      EditText comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      ClearableEditTextLayout commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      // contentLayout, in camel case, is a different id from content_layout in the cities layout,
      // and the two are not interchangeable.
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.delivery_options_panel;
      MainOptionsPanel deliveryOptionsPanel = rootView.findViewById(id);
      if (deliveryOptionsPanel == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. A different root class throws ClassCastException
      // after all five lookups succeed.
      return new DeliveryOptionsFragmentBinding((LinearLayout) rootView, saveButton, comment,
          commentLayout, contentLayout, deliveryOptionsPanel);
    }
    // If both comment and delivery_options_panel are absent, the id left from the break is
    // comment, so its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
