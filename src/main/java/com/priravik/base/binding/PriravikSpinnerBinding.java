/*
 * Wraps the priravik_spinner layout so callers get its country button without searching the view
 * tree. inflate creates the layout and leaves attaching to its own step, then bind resolves the
 * single id and builds the binding.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;

/**
 * Views of priravik_spinner. The root must be a FrameLayout, and the only child bound is a
 * MaterialButton with id country_spinner.
 */
public final class PriravikSpinnerBinding {
  private final FrameLayout rootView;

  public final MaterialButton countrySpinner;

  private PriravikSpinnerBinding(FrameLayout rootView, MaterialButton countrySpinner) {
    this.rootView = rootView;
    this.countrySpinner = countrySpinner;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PriravikSpinnerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching; the root is added to parent only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.priravik_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PriravikSpinnerBinding bind(View rootView) {
    int id;
    missingId: {
      MaterialButton countrySpinner = rootView.findViewById(R.id.country_spinner);
      if (countrySpinner == null) {
        id = R.id.country_spinner;
        break missingId;
      }

      return new PriravikSpinnerBinding((FrameLayout) rootView, countrySpinner);
    }
    // Reached only when country_spinner is absent, the one id this binding checks, so the message
    // always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
