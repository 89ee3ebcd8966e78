/*
 * Gives typed access to the views of the fragment_required_profile layout, rooted at a
 * CoordinatorLayout. The fields are a save button, a description text, and four groups (datebirth,
 * email, fio, identity), each with an icon, a panel, a title and a subtitle. inflate creates the
 * tree and passes it to bind. bind resolves eighteen ids in a fixed order and builds the binding
 * only if every one is found.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.TextAccentButton;

public final class RequiredProfileBinding {
  private final CoordinatorLayout rootView;

  /**
   * Filled from the id bSave; a view with that id of another class fails with ClassCastException
   * at the assignment instead of the missing-id error.
   */
  public final TextAccentButton saveButton;

  public final ImageView birthIcon;

  public final ConstraintLayout datebirthPanel;

  public final TextView datebirthSubtitle;

  public final TextView datebirthTitle;

  public final ImageView emailIcon;

  public final ConstraintLayout emailPanel;

  public final TextView emailSubtitle;

  public final TextView emailTitle;

  public final ImageView fioIcon;

  public final ConstraintLayout fioPanel;

  public final TextView fioSubtitle;

  public final TextView fioTitle;

  public final ImageView identityIcon;

  public final ConstraintLayout identityPanel;

  public final TextView identitySubtitle;

  public final TextView identityTitle;

  public final TextView profileDescription;

  /**
   * Private; bind is its only caller and reaches it only with every view found.
   */
  private RequiredProfileBinding(CoordinatorLayout rootView,
      TextAccentButton saveButton, ImageView birthIcon,
      ConstraintLayout datebirthPanel, TextView datebirthSubtitle,
      TextView datebirthTitle, ImageView emailIcon,
      ConstraintLayout emailPanel, TextView emailSubtitle,
      TextView emailTitle, ImageView fioIcon, ConstraintLayout fioPanel,
      TextView fioSubtitle, TextView fioTitle, ImageView identityIcon,
      ConstraintLayout identityPanel, TextView identitySubtitle,
      TextView identityTitle, TextView profileDescription) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.birthIcon = birthIcon;
    this.datebirthPanel = datebirthPanel;
    this.datebirthSubtitle = datebirthSubtitle;
    this.datebirthTitle = datebirthTitle;
    this.emailIcon = emailIcon;
    this.emailPanel = emailPanel;
    this.emailSubtitle = emailSubtitle;
    this.emailTitle = emailTitle;
    this.fioIcon = fioIcon;
    this.fioPanel = fioPanel;
    this.fioSubtitle = fioSubtitle;
    this.fioTitle = fioTitle;
    this.identityIcon = identityIcon;
    this.identityPanel = identityPanel;
    this.identitySubtitle = identitySubtitle;
    this.identityTitle = identityTitle;
    this.profileDescription = profileDescription;
  }

  /**
   * Returns the same root view that was passed to bind, typed as CoordinatorLayout.
   */
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static RequiredProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent with attach set to false so the parent's layout params
    // apply, then added by hand only if attachToParent is true. Passing true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_required_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must contain all eighteen ids and must itself be a CoordinatorLayout; the cast runs
   * only after every lookup succeeds.
   */
  public static RequiredProfileBinding bind(View rootView) {
    int id;
    // Each id is assigned before its lookup, so a break leaves id on the failing view. For
    // example, if email_panel is absent, the six earlier lookups succeed and the exception names
    // email_panel.
    missingId: {
      id = R.id.bSave;
      TextAccentButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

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

      id = R.id.profile_description;
      TextView profileDescription = rootView.findViewById(id);
      if (profileDescription == null) {
        break missingId;
      }

      return new RequiredProfileBinding((CoordinatorLayout) rootView, saveButton, birthIcon,
          datebirthPanel, datebirthSubtitle, datebirthTitle, emailIcon, emailPanel, emailSubtitle,
          emailTitle, fioIcon, fioPanel, fioSubtitle, fioTitle, identityIcon, identityPanel,
          identitySubtitle, identityTitle, profileDescription);
    }
    // getResourceName gives a readable name in the form package:id/entry for the message, and
    // throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
