/*
 * Holds the views of the fragment_meet_point layout as final fields on a LinearLayout root. These
 * include chips inside a horizontal scroll, name and phone fields each in a
 * ClearableEditTextLayout, a message field in a card, and a save button. inflate builds the layout
 * and passes its root to bind, which can also be called on an existing tree. bind requires every
 * child and throws NullPointerException naming the first missing id, so a returned binding has no
 * null fields. The root is reachable both through getRootView and as rootContainer.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.ChipGroup;
import com.priravik.base.R;
import com.priravik.priravik.feature.phones.PhoneEditText;
import com.priravik.priravik.ui.widgets.MascotImageView;
import com.priravik.priravik.ui.widgets.TextAccentButton;

import ru.priravik.tools.ui.ClearableEditTextLayout;

public final class FragmentMeetPointBinding {
  /**
   * The same object as rootContainer; bind casts the root to LinearLayout for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addContact;

  @NonNull
  public final ConstraintLayout addContactPanel;

  /**
   * Bound from the id bSave, not an id matching the field name. If that id changes in the layout,
   * the lookup in bind must change with it.
   */
  @NonNull
  public final TextAccentButton saveButton;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final HorizontalScrollView chipScroll;

  @NonNull
  public final AppCompatEditText contactName;

  @NonNull
  public final ClearableEditTextLayout contactNameLayout;

  @NonNull
  public final PhoneEditText contactPhone;

  @NonNull
  public final ClearableEditTextLayout contactPhoneLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView extendPanelTitle;

  @NonNull
  public final ConstraintLayout extendedPanel;

  @NonNull
  public final ImageView iconName;

  @NonNull
  public final ImageView iconPhone;

  /**
   * Bound from the id image_maxim. The view found there must be a MascotImageView, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MascotImageView mascotImage;

  @NonNull
  public final EditText message;

  @NonNull
  public final CardView messagePanel;

  @NonNull
  public final LinearLayout rootContainer;

  /**
   * selfText and titleText come from the ids self and title respectively.
   */
  @NonNull
  public final TextView selfText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so only bind creates instances, and only after each argument has been checked
   * non-null.
   */
  private FragmentMeetPointBinding(@NonNull LinearLayout rootView, @NonNull ImageView addContact,
      @NonNull ConstraintLayout addContactPanel, @NonNull TextAccentButton saveButton,
      @NonNull ChipGroup chipGroup, @NonNull HorizontalScrollView chipScroll,
      @NonNull AppCompatEditText contactName, @NonNull ClearableEditTextLayout contactNameLayout,
      @NonNull PhoneEditText contactPhone, @NonNull ClearableEditTextLayout contactPhoneLayout,
      @NonNull LinearLayout contentLayout, @NonNull TextView extendPanelTitle,
      @NonNull ConstraintLayout extendedPanel, @NonNull ImageView iconName,
      @NonNull ImageView iconPhone, @NonNull MascotImageView mascotImage, @NonNull EditText message,
      @NonNull CardView messagePanel, @NonNull LinearLayout rootContainer,
      @NonNull TextView selfText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.addContact = addContact;
    this.addContactPanel = addContactPanel;
    this.saveButton = saveButton;
    this.chipGroup = chipGroup;
    this.chipScroll = chipScroll;
    this.contactName = contactName;
    this.contactNameLayout = contactNameLayout;
    this.contactPhone = contactPhone;
    this.contactPhoneLayout = contactPhoneLayout;
    this.contentLayout = contentLayout;
    this.extendPanelTitle = extendPanelTitle;
    this.extendedPanel = extendedPanel;
    this.iconName = iconName;
    this.iconPhone = iconPhone;
    this.mascotImage = mascotImage;
    this.message = message;
    this.messagePanel = messagePanel;
    this.rootContainer = rootContainer;
    this.selfText = selfText;
    this.titleText = titleText;
  }

  /**
   * Returns the bound LinearLayout root. This binding offers getRootView and no getRoot.
   */
  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here. attachToParent true with a null parent fails at
   * addView.
   */
  @NonNull
  public static FragmentMeetPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root rather than parent, while a
    // non-null parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.fragment_meet_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: on a tree holding every id except message_panel, all lookups through message succeed.
   * Then id is set to R.id.message_panel, the lookup returns null, and the method throws naming
   * message_panel; self and title are never looked up.
   */
  @NonNull
  public static FragmentMeetPointBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.add_contact;
      ImageView addContact = rootView.findViewById(id);
      if (addContact == null) {
        break missingId;
      }

      id = R.id.add_contact_panel;
      ConstraintLayout addContactPanel = rootView.findViewById(id);
      if (addContactPanel == null) {
        break missingId;
      }

      id = R.id.bSave;
      TextAccentButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = rootView.findViewById(id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chipScroll;
      HorizontalScrollView chipScroll = rootView.findViewById(id);
      if (chipScroll == null) {
        break missingId;
      }

      id = R.id.contact_name;
      // The generic findViewById result is cast to the declared class here and in every lookup,
      // such as AppCompatEditText or ClearableEditTextLayout. A view of another class under the id
      // throws ClassCastException rather than the missing-view exception.
      AppCompatEditText contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_name_layout;
      ClearableEditTextLayout contactNameLayout = rootView.findViewById(id);
      if (contactNameLayout == null) {
        break missingId;
      }

      id = R.id.contact_phone;
      PhoneEditText contactPhone = rootView.findViewById(id);
      if (contactPhone == null) {
        break missingId;
      }

      id = R.id.contact_phone_layout;
      ClearableEditTextLayout contactPhoneLayout = rootView.findViewById(id);
      if (contactPhoneLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.extend_panel_title;
      TextView extendPanelTitle = rootView.findViewById(id);
      if (extendPanelTitle == null) {
        break missingId;
      }

      id = R.id.extended_panel;
      ConstraintLayout extendedPanel = rootView.findViewById(id);
      if (extendedPanel == null) {
        break missingId;
      }

      id = R.id.icon_name;
      ImageView iconName = rootView.findViewById(id);
      if (iconName == null) {
        break missingId;
      }

      id = R.id.icon_phone;
      ImageView iconPhone = rootView.findViewById(id);
      if (iconPhone == null) {
        break missingId;
      }

      id = R.id.image_maxim;
      MascotImageView mascotImage = rootView.findViewById(id);
      if (mascotImage == null) {
        break missingId;
      }

      id = R.id.message;
      EditText message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_panel;
      CardView messagePanel = rootView.findViewById(id);
      if (messagePanel == null) {
        break missingId;
      }

      // Cast before the self and title lookups, so a root that is not a LinearLayout throws
      // ClassCastException even if those two views are missing.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.self;
      TextView selfText = rootView.findViewById(id);
      if (selfText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new FragmentMeetPointBinding((LinearLayout) rootView, addContact, addContactPanel,
          saveButton, chipGroup, chipScroll, contactName, contactNameLayout, contactPhone,
          contactPhoneLayout, contentLayout, extendPanelTitle, extendedPanel, iconName, iconPhone,
          mascotImage, message, messagePanel, rootContainer, selfText, titleText);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
