/*
 * Binds a LinearLayout-rooted layout with an add-contact image, a comment row and its text field,
 * a debug image, a panel, a phone input and its description. Unlike the other bindings here it
 * offers only bind, with no inflate or getRoot, so it is built from a view already in a hierarchy.
 * AdditionalOptionsBinding2 builds it this way for its options_footer.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravik.base.R;
import com.priravik.priravik.feature.phones.PhoneEditText;

public final class OtherPhoneBinding {
  private final LinearLayout rootView;

  public final ImageView addContact;

  public final LinearLayout commentLayout;

  public final ImageView debugMode;

  public final EditText extraComment;

  public final LinearLayout otherPanel;

  public final PhoneEditText otherPhone;

  public final TextView otherPhoneDescription;

  private OtherPhoneBinding(LinearLayout rootView, ImageView addContact,
      LinearLayout commentLayout, ImageView debugMode,
      EditText extraComment, LinearLayout otherPanel,
      PhoneEditText otherPhone, TextView otherPhoneDescription) {
    this.rootView = rootView;
    this.addContact = addContact;
    this.commentLayout = commentLayout;
    this.debugMode = debugMode;
    this.extraComment = extraComment;
    this.otherPanel = otherPanel;
    this.otherPhone = otherPhone;
    this.otherPhoneDescription = otherPhoneDescription;
  }

  /**
   * Lookups start from this root, so the seven ids need only be found within this subtree. The
   * same ids may appear elsewhere in an enclosing screen without being picked up.
   */
  public static OtherPhoneBinding bind(View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.add_contact;
      ImageView addContact = rootView.findViewById(id);
      if (addContact == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      LinearLayout commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.debug_mode;
      ImageView debugMode = rootView.findViewById(id);
      if (debugMode == null) {
        break missingId;
      }

      id = R.id.extra_comment;
      EditText extraComment = rootView.findViewById(id);
      if (extraComment == null) {
        break missingId;
      }

      id = R.id.other_panel;
      LinearLayout otherPanel = rootView.findViewById(id);
      if (otherPanel == null) {
        break missingId;
      }

      id = R.id.other_phone;
      PhoneEditText otherPhone = rootView.findViewById(id);
      if (otherPhone == null) {
        break missingId;
      }

      id = R.id.other_phone_description;
      TextView otherPhoneDescription = rootView.findViewById(id);
      if (otherPhoneDescription == null) {
        break missingId;
      }

      // The cast sets the required root type. A view that is not a LinearLayout fails with
      // ClassCastException, and only after all seven ids were found.
      return new OtherPhoneBinding((LinearLayout) rootView, addContact, commentLayout, debugMode,
          extraComment, otherPanel, otherPhone, otherPhoneDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
