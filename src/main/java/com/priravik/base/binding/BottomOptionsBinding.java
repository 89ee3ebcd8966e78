/*
 * Binds the fragment_bottom_options layout, a LinearLayout root. It holds an action button, a
 * delivery info field, a scrollable options list with its title and header container, an image
 * strip, and a footer subtree wrapped in OtherPhoneBinding. Only the three-argument inflate
 * exists, so callers must supply a parent or pass null themselves. bind checks nine IDs in order
 * and reports the first one findViewById cannot find in a NullPointerException. A root that is not
 * a LinearLayout fails in the final cast.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;

public final class BottomOptionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final EditText deliveryInfo;

  @NonNull
  public final LinearLayout deliveryOptions;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final NestedScrollView optionsScroll;

  @NonNull
  public final TextView optionsTitle;

  @NonNull
  public final AppCompatImageView strip;

  /**
   * Unlike the other fields, this holds a binding built from the options_footer view, not the view
   * itself.
   */
  @NonNull
  public final OtherPhoneBinding optionsFooter;

  /**
   * Parameters follow ID order, not field order, and bind passes them in this order, so change
   * both together. deliveryOptions and options are both LinearLayout, so swapping them would
   * compile and bind the wrong view.
   */
  private BottomOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull EditText deliveryInfo,
      @NonNull FrameLayout headerContainer, @NonNull AppCompatImageView strip,
      @NonNull LinearLayout deliveryOptions, @NonNull LinearLayout options,
      @NonNull NestedScrollView optionsScroll, @NonNull OtherPhoneBinding optionsFooter,
      @NonNull TextView optionsTitle) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.deliveryInfo = deliveryInfo;
    this.headerContainer = headerContainer;
    this.strip = strip;
    this.deliveryOptions = deliveryOptions;
    this.options = options;
    this.optionsScroll = optionsScroll;
    this.optionsFooter = optionsFooter;
    this.optionsTitle = optionsTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root, which bind casts to
    // LinearLayout. When a parent is given, it still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_bottom_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.bAction;
      MaterialButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.etDeliveryInfo;
      EditText deliveryInfo = rootView.findViewById(id);
      if (deliveryInfo == null) {
        break missingId;
      }

      id = R.id.flHeaderContainer;
      FrameLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.ivStrip;
      AppCompatImageView strip = rootView.findViewById(id);
      if (strip == null) {
        break missingId;
      }

      id = R.id.llDeliveryOptions;
      LinearLayout deliveryOptions = rootView.findViewById(id);
      if (deliveryOptions == null) {
        break missingId;
      }

      id = R.id.llOptions;
      LinearLayout options = rootView.findViewById(id);
      if (options == null) {
        break missingId;
      }

      id = R.id.nsvOptions;
      NestedScrollView optionsScroll = rootView.findViewById(id);
      if (optionsScroll == null) {
        break missingId;
      }

      id = R.id.options_footer;
      View optionsFooter = rootView.findViewById(id);
      if (optionsFooter == null) {
        break missingId;
      }
      // Called as soon as the footer is found, before tvOptionsTitle is checked. An exception from
      // this nested bind comes first, even if the title is also missing.
      OtherPhoneBinding binding_optionsFooter = OtherPhoneBinding.bind(optionsFooter);

      id = R.id.tvOptionsTitle;
      TextView optionsTitle = rootView.findViewById(id);
      if (optionsTitle == null) {
        break missingId;
      }

      return new BottomOptionsBinding((LinearLayout) rootView, actionButton, deliveryInfo,
          headerContainer, strip, deliveryOptions, options, optionsScroll, binding_optionsFooter,
          optionsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
