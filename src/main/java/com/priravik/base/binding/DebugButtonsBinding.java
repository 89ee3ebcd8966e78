/*
 * Binds a layout of two MaterialButtons inside a LinearLayout, starting from a view that already
 * exists. In this document it is reached only through the lDebugButtons include of the connection
 * and device-info debug bindings.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;

public final class DebugButtonsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton saveButton;

  private DebugButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
  }

  @NonNull
  public static DebugButtonsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in `id`.
    int id;
    missingId: {
      // The error names whichever id is checked first. If neither button exists, the message names
      // bCancel, and that exception propagates out of the enclosing binding's bind.
      id = R.id.bCancel;
      MaterialButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // bSave is also an id in the delivery options layout, where it is a TextAccentButton. Each
      // binding searches only its own root, so the two types do not clash.
      id = R.id.bSave;
      MaterialButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      // rootView here is the included view found under lDebugButtons, so that include must have a
      // LinearLayout as its top view.
      return new DebugButtonsBinding((LinearLayout) rootView, cancelButton, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
