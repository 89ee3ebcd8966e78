/*
 * Holds direct references to the child views of an already inflated layout rooted at a
 * ConstraintLayout, so callers reach each child through a public final field instead of repeated
 * lookups. bind is the only way to create one. It looks up eighteen child ids in a fixed order and
 * either passes all of them to the private constructor or throws, at the first id not found, with
 * that id's resource name. Nothing here creates or changes a view; the binding only stores what
 * findViewById returned.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.priravik.base.R;

public final class AdditionalOptionsBinding {
  /**
   * Holds the root passed to bind, after its cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final ImageView additionalIcon;

  public final LinearLayout additionalOptionsLayout;

  public final TextView additionalOptionsTitle;

  public final FrameLayout badgeContainer;

  public final ImageView dividerIcon;

  public final ImageView extraOptionsCollapseIcon;

  public final TextView feedtimeNew;

  public final ImageView paymentIcon;

  public final ConstraintLayout paymentLayout;

  public final TextView paymentSubtitle;

  public final TextView paymentTitle;

  public final ShimmerFrameLayout shimmerAdditionalOptions;

  public final ShimmerFrameLayout shimmerPaymentContainer;

  public final ImageView timeIcon;

  public final ConstraintLayout timeLayout;

  public final TextView timeSubtitle;

  public final TextView timeTitle;

  public final View underline;

  /**
   * Private so instances come only from bind, which reaches this call only after every lookup
   * returned a non-null view.
   */
  private AdditionalOptionsBinding(ConstraintLayout rootView, ImageView additionalIcon,
      LinearLayout additionalOptionsLayout, TextView additionalOptionsTitle,
      FrameLayout badgeContainer, ImageView dividerIcon,
      ImageView extraOptionsCollapseIcon, TextView feedtimeNew,
      ImageView paymentIcon, ConstraintLayout paymentLayout,
      TextView paymentSubtitle, TextView paymentTitle,
      ShimmerFrameLayout shimmerAdditionalOptions,
      ShimmerFrameLayout shimmerPaymentContainer, ImageView timeIcon,
      ConstraintLayout timeLayout, TextView timeSubtitle,
      TextView timeTitle, View underline) {
    this.rootView = rootView;
    this.additionalIcon = additionalIcon;
    this.additionalOptionsLayout = additionalOptionsLayout;
    this.additionalOptionsTitle = additionalOptionsTitle;
    this.badgeContainer = badgeContainer;
    this.dividerIcon = dividerIcon;
    this.extraOptionsCollapseIcon = extraOptionsCollapseIcon;
    this.feedtimeNew = feedtimeNew;
    this.paymentIcon = paymentIcon;
    this.paymentLayout = paymentLayout;
    this.paymentSubtitle = paymentSubtitle;
    this.paymentTitle = paymentTitle;
    this.shimmerAdditionalOptions = shimmerAdditionalOptions;
    this.shimmerPaymentContainer = shimmerPaymentContainer;
    this.timeIcon = timeIcon;
    this.timeLayout = timeLayout;
    this.timeSubtitle = timeSubtitle;
    this.timeTitle = timeTitle;
    this.underline = underline;
  }

  /**
   * Precondition: rootView must be a ConstraintLayout with every listed id somewhere in its tree,
   * because findViewById searches the view and its descendants. Otherwise a NullPointerException
   * names the missing id, or the final cast throws ClassCastException.
   */
  public static AdditionalOptionsBinding bind(View rootView) {
    // Declared outside the labeled block and reassigned before each lookup, so after any break it
    // still holds the id that failed.
    int id;
    // A break out of this block skips the return and falls through to the error path below;
    // reaching the return means all eighteen lookups succeeded.
    missingId: {
      id = R.id.additional_icon;
      ImageView additionalIcon = rootView.findViewById(id);
      // Lookups run in this fixed order, so when several views are missing only the first in order
      // is reported, e.g. additional_icon rather than underline.
      if (additionalIcon == null) {
        break missingId;
      }

      id = R.id.additional_options_layout;
      LinearLayout additionalOptionsLayout = rootView.findViewById(id);
      if (additionalOptionsLayout == null) {
        break missingId;
      }

      id = R.id.additional_options_title;
      TextView additionalOptionsTitle = rootView.findViewById(id);
      if (additionalOptionsTitle == null) {
        break missingId;
      }

      id = R.id.badge_container;
      FrameLayout badgeContainer = rootView.findViewById(id);
      if (badgeContainer == null) {
        break missingId;
      }

      // The view stored as dividerIcon has the id divider_1, not an id matching the field name.
      id = R.id.divider_1;
      ImageView dividerIcon = rootView.findViewById(id);
      if (dividerIcon == null) {
        break missingId;
      }

      id = R.id.extra_options_collapse_icon;
      ImageView extraOptionsCollapseIcon = rootView.findViewById(id);
      if (extraOptionsCollapseIcon == null) {
        break missingId;
      }

      id = R.id.feedtime_new;
      TextView feedtimeNew = rootView.findViewById(id);
      if (feedtimeNew == null) {
        break missingId;
      }

      id = R.id.payment_icon;
      ImageView paymentIcon = rootView.findViewById(id);
      if (paymentIcon == null) {
        break missingId;
      }

      id = R.id.payment_layout;
      ConstraintLayout paymentLayout = rootView.findViewById(id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.payment_subtitle;
      TextView paymentSubtitle = rootView.findViewById(id);
      if (paymentSubtitle == null) {
        break missingId;
      }

      id = R.id.payment_title;
      TextView paymentTitle = rootView.findViewById(id);
      if (paymentTitle == null) {
        break missingId;
      }

      id = R.id.shimmer_additional_options;
      ShimmerFrameLayout shimmerAdditionalOptions = rootView.findViewById(id);
      if (shimmerAdditionalOptions == null) {
        break missingId;
      }

      id = R.id.shimmer_payment_container;
      ShimmerFrameLayout shimmerPaymentContainer = rootView.findViewById(id);
      if (shimmerPaymentContainer == null) {
        break missingId;
      }

      id = R.id.time_icon;
      ImageView timeIcon = rootView.findViewById(id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.time_layout;
      ConstraintLayout timeLayout = rootView.findViewById(id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.time_subtitle;
      TextView timeSubtitle = rootView.findViewById(id);
      if (timeSubtitle == null) {
        break missingId;
      }

      id = R.id.time_title;
      TextView timeTitle = rootView.findViewById(id);
      if (timeTitle == null) {
        break missingId;
      }

      id = R.id.underline;
      // Typed as plain View, so a view of any class with this id passes.
      View underline = rootView.findViewById(id);
      if (underline == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a wrong root type shows up only
      // when every id check has passed.
      return new AdditionalOptionsBinding((ConstraintLayout) rootView, additionalIcon,
          additionalOptionsLayout, additionalOptionsTitle, badgeContainer, dividerIcon,
          extraOptionsCollapseIcon, feedtimeNew, paymentIcon, paymentLayout, paymentSubtitle,
          paymentTitle, shimmerAdditionalOptions, shimmerPaymentContainer, timeIcon, timeLayout,
          timeSubtitle, timeTitle, underline);
    }
    // getResourceName turns the numeric id into its full resource name for the message; Resources
    // throws NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The type is NullPointerException even though no null is dereferenced, so callers that want
    // to handle a layout missing a view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
