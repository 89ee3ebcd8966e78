/*
 * Binds activity_additional_options, a FrameLayout root with a price button, an options container,
 * a NestedScrollView and two included sub-layouts. The footer is bound as OtherPhoneBinding and
 * the toolbar as ToolbarBinding. bind checks five ids in order and returns an instance only when
 * all are present, so callers reach the footer's phone and comment views through optionsFooter
 * without looking them up again.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.PriceTextAccentButton;

public final class AdditionalOptionsBinding2 {
  private final FrameLayout rootView;

  public final PriceTextAccentButton priceButton;

  public final LinearLayout extraOptionsContainer;

  public final OtherPhoneBinding optionsFooter;

  public final NestedScrollView scrollContent;

  public final ToolbarBinding toolbar;

  private AdditionalOptionsBinding2(FrameLayout rootView,
      PriceTextAccentButton priceButton,
      LinearLayout extraOptionsContainer, OtherPhoneBinding optionsFooter,
      NestedScrollView scrollContent, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.priceButton = priceButton;
    this.extraOptionsContainer = extraOptionsContainer;
    this.optionsFooter = optionsFooter;
    this.scrollContent = scrollContent;
    this.toolbar = toolbar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static AdditionalOptionsBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdditionalOptionsBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_additional_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdditionalOptionsBinding2 bind(View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.bPrice;
      PriceTextAccentButton priceButton = rootView.findViewById(id);
      if (priceButton == null) {
        break missingId;
      }

      id = R.id.extra_options_container;
      LinearLayout extraOptionsContainer = rootView.findViewById(id);
      if (extraOptionsContainer == null) {
        break missingId;
      }

      id = R.id.options_footer;
      View optionsFooter = rootView.findViewById(id);
      if (optionsFooter == null) {
        break missingId;
      }
      // OtherPhoneBinding.bind searches only the footer subtree for its seven ids and casts the
      // footer root to LinearLayout. So options_footer must be a LinearLayout containing
      // add_contact, comment_layout and the rest, or binding stops here before scroll_content and
      // toolbar are checked.
      OtherPhoneBinding binding_optionsFooter = OtherPhoneBinding.bind(optionsFooter);

      id = R.id.scroll_content;
      NestedScrollView scrollContent = rootView.findViewById(id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The FrameLayout cast relies on the layout's top view type. The footer and toolbar are
      // passed as their wrapper bindings, not as raw views.
      return new AdditionalOptionsBinding2((FrameLayout) rootView, priceButton, extraOptionsContainer,
          binding_optionsFooter, scrollContent, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
