/*
 * Binds the fragment_emergency_phones layout: a description text, a phones list and a loader.
 * inflate hands the new root to bind, which finds the three children in order, wraps the loader in
 * LoaderBinding and throws naming the first missing id. The returned object holds only final
 * references.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;

public final class EmergencyPhonesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emergencyDescription;

  /**
   * Only the list view itself; bind sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView emergencyPhones;

  @NonNull
  public final LoaderBinding loader;

  /**
   * Reached only from bind, after all three lookups succeeded.
   */
  private EmergencyPhonesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emergencyDescription, @NonNull RecyclerView emergencyPhones,
      @NonNull LoaderBinding loader) {
    this.rootView = rootView;
    this.emergencyDescription = emergencyDescription;
    this.emergencyPhones = emergencyPhones;
    this.loader = loader;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyPhonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so bind receives the layout root.
    View root = inflater.inflate(R.layout.fragment_emergency_phones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyPhonesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // If emergency_phones is missing, the block breaks after emergency_description was found, and
    // loader is never checked.
    missingId: {
      id = R.id.emergency_description;
      TextView emergencyDescription = (TextView) rootView.findViewById(id);
      if (emergencyDescription == null) {
        break missingId;
      }

      id = R.id.emergency_phones;
      RecyclerView emergencyPhones = (RecyclerView) rootView.findViewById(id);
      if (emergencyPhones == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      // The root is cast to ConstraintLayout last, once every child was found.
      return new EmergencyPhonesBinding((ConstraintLayout) rootView, emergencyDescription,
          emergencyPhones, binding_loader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
