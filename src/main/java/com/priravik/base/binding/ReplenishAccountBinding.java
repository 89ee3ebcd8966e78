/*
 * Binds the four views of the replenish account layout, a description, an amount field, a done
 * button and their panel, to typed fields. inflate creates the tree from
 * R.layout.fragment_replenish_account and passes its root to bind. bind checks each id in order
 * and throws a NullPointerException naming the first one that is missing. The root must be a
 * LinearLayout.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CurrencyEditText;

public final class ReplenishAccountBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView replenishDescription;

  @NonNull
  public final MaterialButton replenishDone;

  @NonNull
  public final LinearLayout replenishPanel;

  @NonNull
  public final CurrencyEditText replenishSum;

  private ReplenishAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView replenishDescription, @NonNull MaterialButton replenishDone,
      @NonNull LinearLayout replenishPanel, @NonNull CurrencyEditText replenishSum) {
    this.rootView = rootView;
    this.replenishDescription = replenishDescription;
    this.replenishDone = replenishDone;
    this.replenishPanel = replenishPanel;
    this.replenishSum = replenishSum;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReplenishAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's own root. addView then
    // attaches it when requested, which requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_replenish_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplenishAccountBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.replenish_description;
      TextView replenishDescription = rootView.findViewById(id);
      if (replenishDescription == null) {
        break missingId;
      }

      id = R.id.replenish_done;
      MaterialButton replenishDone = rootView.findViewById(id);
      if (replenishDone == null) {
        break missingId;
      }

      id = R.id.replenish_panel;
      LinearLayout replenishPanel = rootView.findViewById(id);
      if (replenishPanel == null) {
        break missingId;
      }

      id = R.id.replenish_sum;
      // CurrencyEditText is the expected class; the cast on assignment throws ClassCastException
      // if the view with this id is some other EditText.
      CurrencyEditText replenishSum = rootView.findViewById(id);
      if (replenishSum == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed.
      return new ReplenishAccountBinding((LinearLayout) rootView, replenishDescription,
          replenishDone, replenishPanel, replenishSum);
    }
    // Example: with replenish_done absent, id is R.id.replenish_done here, since later lookups
    // never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
