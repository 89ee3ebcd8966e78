/*
 * Gives typed access to the views of the profile screen layout, which groups rows for birth date,
 * email, emergency contact, full name, gender, identity and phone. inflate creates the tree from
 * R.layout.fragment_profile and passes its root to bind. bind looks up each required id in
 * sequence, wraps the loader section in a nested LoaderBinding, and uses the root itself as the
 * content field. If any lookup returns null, it throws a NullPointerException naming that id.
 * Otherwise the results go to the private constructor, and the binding keeps them unchanged for
 * its lifetime.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priravik.base.R;

public final class ProfileBinding {
  /**
   * Private and returned by getRoot. It holds the same object as the public content field, because
   * bind passes the root view for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView birthIcon;

  @NonNull
  public final ConstraintLayout datebirthPanel;

  @NonNull
  public final TextView datebirthSubtitle;

  @NonNull
  public final TextView datebirthTitle;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final ConstraintLayout emailPanel;

  @NonNull
  public final LinearLayout emailSubscription;

  @NonNull
  public final SwitchCompat emailSubscriptionSwitch;

  @NonNull
  public final TextView emailSubscriptionText;

  @NonNull
  public final TextView emailSubtitle;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final ImageView emergencyIcon;

  @NonNull
  public final ConstraintLayout emergencyPanel;

  @NonNull
  public final TextView emergencyTitle;

  @NonNull
  public final ImageView fioIcon;

  @NonNull
  public final ConstraintLayout fioPanel;

  @NonNull
  public final TextView fioSubtitle;

  @NonNull
  public final TextView fioTitle;

  @NonNull
  public final ImageView genderIcon;

  @NonNull
  public final ConstraintLayout genderPanel;

  @NonNull
  public final TextView genderSubtitle;

  @NonNull
  public final TextView genderTitle;

  @NonNull
  public final ImageView goToEmergencyScreen;

  @NonNull
  public final ImageView identityIcon;

  @NonNull
  public final ConstraintLayout identityPanel;

  @NonNull
  public final TextView identitySubtitle;

  @NonNull
  public final TextView identityTitle;

  /**
   * A nested binding built by LoaderBinding.bind from the view with id loader, not the view
   * itself.
   */
  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final ImageView logotype;

  /**
   * Not found by id: bind assigns the root view itself here, so content and getRoot() return the
   * same FrameLayout.
   */
  @NonNull
  public final FrameLayout content;

  /**
   * Declared as RelativeLayout while the other panels are ConstraintLayout. Because the
   * findViewById result is cast on assignment, a phone_panel of another class in the layout fails
   * in bind with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout phonePanel;

  @NonNull
  public final TextView phoneSubtitle;

  @NonNull
  public final TextView phoneTitle;

  /**
   * Argument order must match the call at the end of bind one for one. Several neighbours share a
   * type, such as the TextView title and subtitle pairs, so swapping two would still compile but
   * bind the wrong views.
   */
  private ProfileBinding(@NonNull FrameLayout rootView, @NonNull ImageView birthIcon,
      @NonNull ConstraintLayout datebirthPanel, @NonNull TextView datebirthSubtitle,
      @NonNull TextView datebirthTitle, @NonNull ImageView emailIcon,
      @NonNull ConstraintLayout emailPanel, @NonNull LinearLayout emailSubscription,
      @NonNull SwitchCompat emailSubscriptionSwitch, @NonNull TextView emailSubscriptionText,
      @NonNull TextView emailSubtitle, @NonNull TextView emailTitle,
      @NonNull ImageView emergencyIcon, @NonNull ConstraintLayout emergencyPanel,
      @NonNull TextView emergencyTitle, @NonNull ImageView fioIcon,
      @NonNull ConstraintLayout fioPanel, @NonNull TextView fioSubtitle,
      @NonNull TextView fioTitle, @NonNull ImageView genderIcon,
      @NonNull ConstraintLayout genderPanel, @NonNull TextView genderSubtitle,
      @NonNull TextView genderTitle, @NonNull ImageView goToEmergencyScreen,
      @NonNull ImageView identityIcon, @NonNull ConstraintLayout identityPanel,
      @NonNull TextView identitySubtitle, @NonNull TextView identityTitle,
      @NonNull LoaderBinding loader, @NonNull ImageView logotype, @NonNull FrameLayout content,
      @NonNull RelativeLayout phonePanel, @NonNull TextView phoneSubtitle,
      @NonNull TextView phoneTitle) {
    this.rootView = rootView;
    this.birthIcon = birthIcon;
    this.datebirthPanel = datebirthPanel;
    this.datebirthSubtitle = datebirthSubtitle;
    this.datebirthTitle = datebirthTitle;
    this.emailIcon = emailIcon;
    this.emailPanel = emailPanel;
    this.emailSubscription = emailSubscription;
    this.emailSubscriptionSwitch = emailSubscriptionSwitch;
    this.emailSubscriptionText = emailSubscriptionText;
    this.emailSubtitle = emailSubtitle;
    this.emailTitle = emailTitle;
    this.emergencyIcon = emergencyIcon;
    this.emergencyPanel = emergencyPanel;
    this.emergencyTitle = emergencyTitle;
    this.fioIcon = fioIcon;
    this.fioPanel = fioPanel;
    this.fioSubtitle = fioSubtitle;
    this.fioTitle = fioTitle;
    this.genderIcon = genderIcon;
    this.genderPanel = genderPanel;
    this.genderSubtitle = genderSubtitle;
    this.genderTitle = genderTitle;
    this.goToEmergencyScreen = goToEmergencyScreen;
    this.identityIcon = identityIcon;
    this.identityPanel = identityPanel;
    this.identitySubtitle = identitySubtitle;
    this.identityTitle = identityTitle;
    this.loader = loader;
    this.logotype = logotype;
    this.content = content;
    this.phonePanel = phonePanel;
    this.phoneSubtitle = phoneSubtitle;
    this.phoneTitle = phoneTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters, with attachToRoot false, so the inflated root,
    // not the parent, reaches bind. Attaching is done by addView below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Every lookup shares this labelled block: a null result breaks out with id set to the id just
    // searched, and the code after the block reports it. The return inside is reached only when
    // all required views exist.
    missingId: {
      // Lookups run in this fixed order, and the first failure ends bind. For example, if both
      // birth_icon and phone_title are absent, only birth_icon is named in the exception.
      id = R.id.birth_icon;
      ImageView birthIcon = rootView.findViewById(id);
      if (birthIcon == null) {
        break missingId;
      }

      id = R.id.datebirth_panel;
      ConstraintLayout datebirthPanel = rootView.findViewById(id);
      if (datebirthPanel == null) {
        break missingId;
      }

      id = R.id.datebirth_subtitle;
      TextView datebirthSubtitle = rootView.findViewById(id);
      if (datebirthSubtitle == null) {
        break missingId;
      }

      id = R.id.datebirth_title;
      TextView datebirthTitle = rootView.findViewById(id);
      if (datebirthTitle == null) {
        break missingId;
      }

      id = R.id.email_icon;
      ImageView emailIcon = rootView.findViewById(id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.email_panel;
      ConstraintLayout emailPanel = rootView.findViewById(id);
      if (emailPanel == null) {
        break missingId;
      }

      id = R.id.email_subscription;
      LinearLayout emailSubscription = rootView.findViewById(id);
      if (emailSubscription == null) {
        break missingId;
      }

      id = R.id.email_subscription_switch;
      // The assignment casts the found view to SwitchCompat. A view with this id of any other
      // class throws ClassCastException here instead of being reported as missing.
      SwitchCompat emailSubscriptionSwitch = rootView.findViewById(id);
      if (emailSubscriptionSwitch == null) {
        break missingId;
      }

      id = R.id.email_subscription_text;
      TextView emailSubscriptionText = rootView.findViewById(id);
      if (emailSubscriptionText == null) {
        break missingId;
      }

      id = R.id.email_subtitle;
      TextView emailSubtitle = rootView.findViewById(id);
      if (emailSubtitle == null) {
        break missingId;
      }

      id = R.id.email_title;
      TextView emailTitle = rootView.findViewById(id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.emergency_icon;
      ImageView emergencyIcon = rootView.findViewById(id);
      if (emergencyIcon == null) {
        break missingId;
      }

      id = R.id.emergency_panel;
      ConstraintLayout emergencyPanel = rootView.findViewById(id);
      if (emergencyPanel == null) {
        break missingId;
      }

      id = R.id.emergency_title;
      TextView emergencyTitle = rootView.findViewById(id);
      if (emergencyTitle == null) {
        break missingId;
      }

      id = R.id.fio_icon;
      ImageView fioIcon = rootView.findViewById(id);
      if (fioIcon == null) {
        break missingId;
      }

      id = R.id.fio_panel;
      ConstraintLayout fioPanel = rootView.findViewById(id);
      if (fioPanel == null) {
        break missingId;
      }

      id = R.id.fio_subtitle;
      TextView fioSubtitle = rootView.findViewById(id);
      if (fioSubtitle == null) {
        break missingId;
      }

      id = R.id.fio_title;
      TextView fioTitle = rootView.findViewById(id);
      if (fioTitle == null) {
        break missingId;
      }

      id = R.id.gender_icon;
      ImageView genderIcon = rootView.findViewById(id);
      if (genderIcon == null) {
        break missingId;
      }

      id = R.id.gender_panel;
      ConstraintLayout genderPanel = rootView.findViewById(id);
      if (genderPanel == null) {
        break missingId;
      }

      id = R.id.gender_subtitle;
      TextView genderSubtitle = rootView.findViewById(id);
      if (genderSubtitle == null) {
        break missingId;
      }

      id = R.id.gender_title;
      TextView genderTitle = rootView.findViewById(id);
      if (genderTitle == null) {
        break missingId;
      }

      id = R.id.go_to_emergency_screen;
      ImageView goToEmergencyScreen = rootView.findViewById(id);
      if (goToEmergencyScreen == null) {
        break missingId;
      }

      id = R.id.identity_icon;
      ImageView identityIcon = rootView.findViewById(id);
      if (identityIcon == null) {
        break missingId;
      }

      id = R.id.identity_panel;
      ConstraintLayout identityPanel = rootView.findViewById(id);
      if (identityPanel == null) {
        break missingId;
      }

      id = R.id.identity_subtitle;
      TextView identitySubtitle = rootView.findViewById(id);
      if (identitySubtitle == null) {
        break missingId;
      }

      id = R.id.identity_title;
      TextView identityTitle = rootView.findViewById(id);
      if (identityTitle == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // Builds the nested loader binding as soon as its view is found, before the remaining ids
      // are checked.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.logotype;
      ImageView logotype = rootView.findViewById(id);
      if (logotype == null) {
        break missingId;
      }

      // This cast runs before phone_panel, phone_subtitle and phone_title are looked up. A root
      // that is not a FrameLayout therefore throws ClassCastException even if one of those three
      // is also missing, while a missing view earlier in the sequence is still reported first.
      FrameLayout content = (FrameLayout) rootView;

      id = R.id.phone_panel;
      RelativeLayout phonePanel = rootView.findViewById(id);
      if (phonePanel == null) {
        break missingId;
      }

      id = R.id.phone_subtitle;
      TextView phoneSubtitle = rootView.findViewById(id);
      if (phoneSubtitle == null) {
        break missingId;
      }

      id = R.id.phone_title;
      TextView phoneTitle = rootView.findViewById(id);
      if (phoneTitle == null) {
        break missingId;
      }

      // Casts the root to FrameLayout again for the rootView field. The object is the same one
      // already stored in content, so getRoot and content stay identical.
      return new ProfileBinding((FrameLayout) rootView, birthIcon, datebirthPanel, datebirthSubtitle,
          datebirthTitle, emailIcon, emailPanel, emailSubscription, emailSubscriptionSwitch,
          emailSubscriptionText, emailSubtitle, emailTitle, emergencyIcon, emergencyPanel,
          emergencyTitle, fioIcon, fioPanel, fioSubtitle, fioTitle, genderIcon, genderPanel,
          genderSubtitle, genderTitle, goToEmergencyScreen, identityIcon, identityPanel,
          identitySubtitle, identityTitle, binding_loader, logotype, content, phonePanel,
          phoneSubtitle, phoneTitle);
    }
    // Reached only through a break, so id is the first missing view's id. Example: if logotype is
    // absent, the message reads "Missing required view with ID: " followed by logotype's resource
    // name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
