/*
 * Exposes the views of the fragment_menu layout, whose root is a CoordinatorLayout, as final
 * fields. These include six row groups, each made of a ConstraintLayout with an icon and a text,
 * along with header texts, share controls, scroll containers and a nested LoaderBinding. inflate
 * builds the layout and hands the root to bind; bind can also be called on an existing tree. Every
 * child, the loader included, is required. bind throws NullPointerException naming the first
 * missing id, so a returned binding has no null fields.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.priravik.base.R;

public final class FragmentMenuBinding {
  /**
   * The same CoordinatorLayout as rootContainer; getRoot returns this reference.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView about;

  /**
   * callCenter, feedback, nonCash, notifications, preferences and promocode each come with
   * separately bound icon and text views, so those children are reachable without searching inside
   * the container.
   */
  @NonNull
  public final ConstraintLayout callCenter;

  @NonNull
  public final ImageView callCenterIcon;

  @NonNull
  public final TextView callCenterText;

  /**
   * Only this container is bound. Any views placed inside it are not exposed as fields.
   */
  @NonNull
  public final LinearLayout dynamicItems;

  @NonNull
  public final TextView exit;

  @NonNull
  public final ConstraintLayout feedback;

  @NonNull
  public final ImageView feedbackIcon;

  @NonNull
  public final TextView feedbackText;

  @NonNull
  public final TextView fillProfile;

  @NonNull
  public final ImageView goToProfile;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final CoordinatorLayout rootContainer;

  @NonNull
  public final LinearLayout llScrollContent;

  /**
   * Required here, unlike in the preferences binding: bind throws if no loader view exists. The
   * field holds the LoaderBinding built from that view, not the view itself.
   */
  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final ImageView logotype;

  @NonNull
  public final TextView name;

  @NonNull
  public final ConstraintLayout nonCash;

  @NonNull
  public final ImageView nonCashIcon;

  @NonNull
  public final TextView nonCashText;

  @NonNull
  public final ConstraintLayout notifications;

  @NonNull
  public final ImageView notificationsIcon;

  @NonNull
  public final TextView notificationsText;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ConstraintLayout preferences;

  @NonNull
  public final ImageView preferencesIcon;

  @NonNull
  public final TextView preferencesText;

  @NonNull
  public final ConstraintLayout promocode;

  @NonNull
  public final ImageView promocodeIcon;

  @NonNull
  public final TextView promocodeText;

  /**
   * Bound from the id scrollView2, so the field name and the id differ.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout share;

  @NonNull
  public final LinearLayout textPanel;

  @NonNull
  public final TextView tvShare;

  /**
   * Takes the root plus 35 views in a fixed order. Many arguments share a type (TextView,
   * ImageView, ConstraintLayout), so two swapped arguments of the same type still compile but bind
   * the wrong views.
   */
  private FragmentMenuBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView about,
      @NonNull ConstraintLayout callCenter, @NonNull ImageView callCenterIcon,
      @NonNull TextView callCenterText, @NonNull LinearLayout dynamicItems, @NonNull TextView exit,
      @NonNull ConstraintLayout feedback, @NonNull ImageView feedbackIcon,
      @NonNull TextView feedbackText, @NonNull TextView fillProfile,
      @NonNull ImageView goToProfile, @NonNull ConstraintLayout header, @NonNull ImageView ivShare,
      @NonNull CoordinatorLayout rootContainer, @NonNull LinearLayout llScrollContent,
      @NonNull LoaderBinding loader, @NonNull ImageView logotype, @NonNull TextView name,
      @NonNull ConstraintLayout nonCash, @NonNull ImageView nonCashIcon,
      @NonNull TextView nonCashText, @NonNull ConstraintLayout notifications,
      @NonNull ImageView notificationsIcon, @NonNull TextView notificationsText,
      @NonNull TextView phone, @NonNull ConstraintLayout preferences,
      @NonNull ImageView preferencesIcon, @NonNull TextView preferencesText,
      @NonNull ConstraintLayout promocode, @NonNull ImageView promocodeIcon,
      @NonNull TextView promocodeText, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout share, @NonNull LinearLayout textPanel, @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.about = about;
    this.callCenter = callCenter;
    this.callCenterIcon = callCenterIcon;
    this.callCenterText = callCenterText;
    this.dynamicItems = dynamicItems;
    this.exit = exit;
    this.feedback = feedback;
    this.feedbackIcon = feedbackIcon;
    this.feedbackText = feedbackText;
    this.fillProfile = fillProfile;
    this.goToProfile = goToProfile;
    this.header = header;
    this.ivShare = ivShare;
    this.rootContainer = rootContainer;
    this.llScrollContent = llScrollContent;
    this.loader = loader;
    this.logotype = logotype;
    this.name = name;
    this.nonCash = nonCash;
    this.nonCashIcon = nonCashIcon;
    this.nonCashText = nonCashText;
    this.notifications = notifications;
    this.notificationsIcon = notificationsIcon;
    this.notificationsText = notificationsText;
    this.phone = phone;
    this.preferences = preferences;
    this.preferencesIcon = preferencesIcon;
    this.preferencesText = preferencesText;
    this.promocode = promocode;
    this.promocodeIcon = promocodeIcon;
    this.promocodeText = promocodeText;
    this.scrollView = scrollView;
    this.share = share;
    this.textPanel = textPanel;
    this.tvShare = tvShare;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload here. attachToParent true needs a non-null parent, since
   * addView is called on it.
   */
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result the layout's own root, which is what bind expects to cast to
    // CoordinatorLayout.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if every view through feedback exists but feedback_icon is missing, id is set to
   * R.id.feedback_icon, the lookup returns null, and the method throws naming feedback_icon.
   * Lookups are not retried and no partial binding is returned.
   */
  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.about;
      TextView about = rootView.findViewById(id);
      if (about == null) {
        break missingId;
      }

      id = R.id.call_center;
      ConstraintLayout callCenter = rootView.findViewById(id);
      if (callCenter == null) {
        break missingId;
      }

      id = R.id.call_center_icon;
      ImageView callCenterIcon = rootView.findViewById(id);
      if (callCenterIcon == null) {
        break missingId;
      }

      id = R.id.call_center_text;
      TextView callCenterText = rootView.findViewById(id);
      if (callCenterText == null) {
        break missingId;
      }

      id = R.id.dynamic_items;
      LinearLayout dynamicItems = rootView.findViewById(id);
      if (dynamicItems == null) {
        break missingId;
      }

      id = R.id.exit;
      TextView exit = rootView.findViewById(id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.feedback;
      ConstraintLayout feedback = rootView.findViewById(id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.feedback_icon;
      ImageView feedbackIcon = rootView.findViewById(id);
      if (feedbackIcon == null) {
        break missingId;
      }

      id = R.id.feedback_text;
      TextView feedbackText = rootView.findViewById(id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.fill_profile;
      TextView fillProfile = rootView.findViewById(id);
      if (fillProfile == null) {
        break missingId;
      }

      id = R.id.go_to_profile;
      ImageView goToProfile = rootView.findViewById(id);
      if (goToProfile == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      // Cast before the remaining lookups, so a root that is not a CoordinatorLayout throws
      // ClassCastException here even if later views are also missing.
      CoordinatorLayout rootContainer = (CoordinatorLayout) rootView;

      id = R.id.llScrollContent;
      LinearLayout llScrollContent = rootView.findViewById(id);
      if (llScrollContent == null) {
        break missingId;
      }

      // Unlike the other views, the loader is looked up as a plain View and only typed afterwards
      // through its own binding. A missing loader leaves through the label like any required view.
      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // Runs only after the null check, so LoaderBinding.bind never receives null. Any exception
      // it throws passes out of this method unchanged.
      LoaderBinding loaderBinding = LoaderBinding.bind(loader);

      id = R.id.logotype;
      ImageView logotype = rootView.findViewById(id);
      if (logotype == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.non_cash;
      ConstraintLayout nonCash = rootView.findViewById(id);
      if (nonCash == null) {
        break missingId;
      }

      id = R.id.non_cash_icon;
      ImageView nonCashIcon = rootView.findViewById(id);
      if (nonCashIcon == null) {
        break missingId;
      }

      id = R.id.non_cash_text;
      TextView nonCashText = rootView.findViewById(id);
      if (nonCashText == null) {
        break missingId;
      }

      id = R.id.notifications;
      ConstraintLayout notifications = rootView.findViewById(id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.notifications_icon;
      ImageView notificationsIcon = rootView.findViewById(id);
      if (notificationsIcon == null) {
        break missingId;
      }

      id = R.id.notifications_text;
      TextView notificationsText = rootView.findViewById(id);
      if (notificationsText == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.preferences;
      ConstraintLayout preferences = rootView.findViewById(id);
      if (preferences == null) {
        break missingId;
      }

      id = R.id.preferences_icon;
      ImageView preferencesIcon = rootView.findViewById(id);
      if (preferencesIcon == null) {
        break missingId;
      }

      id = R.id.preferences_text;
      TextView preferencesText = rootView.findViewById(id);
      if (preferencesText == null) {
        break missingId;
      }

      id = R.id.promocode;
      ConstraintLayout promocode = rootView.findViewById(id);
      if (promocode == null) {
        break missingId;
      }

      id = R.id.promocode_icon;
      ImageView promocodeIcon = rootView.findViewById(id);
      if (promocodeIcon == null) {
        break missingId;
      }

      id = R.id.promocode_text;
      TextView promocodeText = rootView.findViewById(id);
      if (promocodeText == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.share;
      LinearLayout share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.text_panel;
      LinearLayout textPanel = rootView.findViewById(id);
      if (textPanel == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      // The loaderBinding built above, not the raw loader view, fills the loader field. The root
      // is cast again for rootView, matching rootContainer.
      return new FragmentMenuBinding((CoordinatorLayout) rootView, about, callCenter,
          callCenterIcon, callCenterText, dynamicItems, exit, feedback, feedbackIcon, feedbackText,
          fillProfile, goToProfile, header, ivShare, rootContainer, llScrollContent, loaderBinding,
          logotype, name, nonCash, nonCashIcon, nonCashText, notifications, notificationsIcon,
          notificationsText, phone, preferences, preferencesIcon, preferencesText, promocode,
          promocodeIcon, promocodeText, scrollView, share, textPanel, tvShare);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
