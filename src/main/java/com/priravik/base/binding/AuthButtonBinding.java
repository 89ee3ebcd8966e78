/*
 * Binds an inflated view tree to typed fields. bind looks up the button and the text view by id,
 * casts the root itself to LinearLayout for both rootView and container, and throws an error
 * naming the first id it cannot find.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;

public final class AuthButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton authButton;

  @NonNull
  public final TextView authText;

  @NonNull
  public final LinearLayout container;

  private AuthButtonBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton authButton,
      @NonNull TextView authText, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.authButton = authButton;
    this.authText = authText;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthButtonBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    // The labeled block lets each failed lookup jump to the shared error path below. A full pass
    // returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.auth_button;
      MaterialButton authButton = rootView.findViewById(id);
      if (authButton == null) {
        break missingId;
      }

      id = R.id.auth_text;
      TextView authText = rootView.findViewById(id);
      if (authText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      return new AuthButtonBinding((LinearLayout) rootView, authButton, authText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
