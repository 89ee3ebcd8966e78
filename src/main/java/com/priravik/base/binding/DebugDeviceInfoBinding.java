/*
 * Binds the layout_debug_device_info form into fields: four SwitchCompats, four TextInputLayouts
 * and four TextInputEditTexts, named in sets as AuthKey, MCC, PhoneNumber and Udid, plus the
 * shared two-button bar. bind checks thirteen ids in a fixed order and builds the object only if
 * all are found. The order is the four edit texts, the button include, the four switches, then the
 * four input layouts. The button include becomes a DebugButtonsBinding. The root LinearLayout is
 * kept both privately for getRoot and as the public rootLayout.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.base.R;

public final class DebugDeviceInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etAuthKey;

  @NonNull
  public final TextInputEditText etMCC;

  @NonNull
  public final TextInputEditText etPhoneNumber;

  @NonNull
  public final TextInputEditText etUdid;

  @NonNull
  public final DebugButtonsBinding debugButtons;

  /**
   * Set from the root view, not from a lookup, so it is the same LinearLayout that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwitchCompat scChangeAuthKey;

  @NonNull
  public final SwitchCompat scChangeMCC;

  @NonNull
  public final SwitchCompat scChangePhoneNumber;

  @NonNull
  public final SwitchCompat scChangeUdid;

  @NonNull
  public final TextInputLayout tilAuthKey;

  @NonNull
  public final TextInputLayout tilMCC;

  @NonNull
  public final TextInputLayout tilPhoneNumber;

  @NonNull
  public final TextInputLayout tilUdid;

  private DebugDeviceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etAuthKey, @NonNull TextInputEditText etMCC,
      @NonNull TextInputEditText etPhoneNumber, @NonNull TextInputEditText etUdid,
      @NonNull DebugButtonsBinding debugButtons, @NonNull LinearLayout rootLayout,
      @NonNull SwitchCompat scChangeAuthKey, @NonNull SwitchCompat scChangeMCC,
      @NonNull SwitchCompat scChangePhoneNumber, @NonNull SwitchCompat scChangeUdid,
      @NonNull TextInputLayout tilAuthKey, @NonNull TextInputLayout tilMCC,
      @NonNull TextInputLayout tilPhoneNumber, @NonNull TextInputLayout tilUdid) {
    this.rootView = rootView;
    this.etAuthKey = etAuthKey;
    this.etMCC = etMCC;
    this.etPhoneNumber = etPhoneNumber;
    this.etUdid = etUdid;
    this.debugButtons = debugButtons;
    this.rootLayout = rootLayout;
    this.scChangeAuthKey = scChangeAuthKey;
    this.scChangeMCC = scChangeMCC;
    this.scChangePhoneNumber = scChangePhoneNumber;
    this.scChangeUdid = scChangeUdid;
    this.tilAuthKey = tilAuthKey;
    this.tilMCC = tilMCC;
    this.tilPhoneNumber = tilPhoneNumber;
    this.tilUdid = tilUdid;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater hands back this layout's root, which bind must cast to
    // LinearLayout. The parent is only used for layout params unless attachToParent asks for
    // addView.
    View root = inflater.inflate(R.layout.layout_debug_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugDeviceInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in `id`.
    int id;
    missingId: {
      // Lookups go by kind, not by set: all edit texts first, then the switches, then the input
      // layouts. If tilMCC and etMCC are both missing, the error names etMCC, which is found
      // missing in the first group.
      id = R.id.etAuthKey;
      TextInputEditText etAuthKey = rootView.findViewById(id);
      if (etAuthKey == null) {
        break missingId;
      }

      id = R.id.etMCC;
      TextInputEditText etMCC = rootView.findViewById(id);
      if (etMCC == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      TextInputEditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.etUdid;
      TextInputEditText etUdid = rootView.findViewById(id);
      if (etUdid == null) {
        break missingId;
      }

      // This uses the same lDebugButtons id and DebugButtonsBinding as the connection screen. Its
      // nested bind runs here, fifth of the thirteen lookups, and can throw before any switch is
      // checked.
      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      DebugButtonsBinding debugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // The cast comes before the eight remaining lookups. A non-LinearLayout root fails here with
      // ClassCastException, whatever else is missing.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.scChangeAuthKey;
      SwitchCompat scChangeAuthKey = rootView.findViewById(id);
      if (scChangeAuthKey == null) {
        break missingId;
      }

      id = R.id.scChangeMCC;
      SwitchCompat scChangeMCC = rootView.findViewById(id);
      if (scChangeMCC == null) {
        break missingId;
      }

      id = R.id.scChangePhoneNumber;
      SwitchCompat scChangePhoneNumber = rootView.findViewById(id);
      if (scChangePhoneNumber == null) {
        break missingId;
      }

      id = R.id.scChangeUdid;
      SwitchCompat scChangeUdid = rootView.findViewById(id);
      if (scChangeUdid == null) {
        break missingId;
      }

      id = R.id.tilAuthKey;
      TextInputLayout tilAuthKey = rootView.findViewById(id);
      if (tilAuthKey == null) {
        break missingId;
      }

      id = R.id.tilMCC;
      TextInputLayout tilMCC = rootView.findViewById(id);
      if (tilMCC == null) {
        break missingId;
      }

      id = R.id.tilPhoneNumber;
      TextInputLayout tilPhoneNumber = rootView.findViewById(id);
      if (tilPhoneNumber == null) {
        break missingId;
      }

      // This is the last of the thirteen lookups. Reaching the return below means every id was
      // found.
      id = R.id.tilUdid;
      TextInputLayout tilUdid = rootView.findViewById(id);
      if (tilUdid == null) {
        break missingId;
      }

      // The fourteen public values are passed in the order the constructor declares. Many share a
      // type, so reordering the SwitchCompat, TextInputLayout or TextInputEditText arguments would
      // still compile but bind the wrong views.
      return new DebugDeviceInfoBinding((LinearLayout) rootView, etAuthKey, etMCC, etPhoneNumber,
          etUdid, debugButtons, rootLayout, scChangeAuthKey, scChangeMCC, scChangePhoneNumber,
          scChangeUdid, tilAuthKey, tilMCC, tilPhoneNumber, tilUdid);
    }
    // The numeric id of the first missing view becomes its resource name. For example, a layout
    // lacking only tilUdid yields the fixed prefix followed by the name for tilUdid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
