/*
 * Binds the layout_debug_account layout, a LinearLayout root. It holds a share button, a nested
 * debug buttons subtree, and six TextViews for values such as the auth key, push token and user
 * agent. bind comes before inflate in the class, but the flow is the same. inflate builds the tree
 * without letting the inflater attach it, adds the root to the parent only when asked, and ends in
 * bind. bind resolves each ID in order and throws a NullPointerException with the first missing
 * resource name.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;

public final class DebugAccountBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advertisingId;

  @NonNull
  public final TextView authKey;

  @NonNull
  public final MaterialButton shareAuthDataButton;

  @NonNull
  public final TextView mcc;

  /**
   * Set to the root LinearLayout itself, so content and getRoot() refer to the same view.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView pushToken;

  @NonNull
  public final TextView udid;

  @NonNull
  public final TextView userAgent;

  @NonNull
  public final DebugButtonsBinding debugButtons;

  /**
   * The six TextView parameters sit next to each other with one type. bind must keep them in
   * exactly this order: advertisingId, authKey, mcc, pushToken, udid, userAgent. A swap compiles
   * and puts the wrong view in a field.
   */
  private DebugAccountBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton shareAuthDataButton, @NonNull DebugButtonsBinding debugButtons,
      @NonNull LinearLayout content, @NonNull TextView advertisingId, @NonNull TextView authKey,
      @NonNull TextView mcc, @NonNull TextView pushToken, @NonNull TextView udid,
      @NonNull TextView userAgent) {
    this.rootView = rootView;
    this.shareAuthDataButton = shareAuthDataButton;
    this.debugButtons = debugButtons;
    this.content = content;
    this.advertisingId = advertisingId;
    this.authKey = authKey;
    this.mcc = mcc;
    this.pushToken = pushToken;
    this.udid = udid;
    this.userAgent = userAgent;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugAccountBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.bShareAuthData;
      MaterialButton shareAuthDataButton = rootView.findViewById(id);
      if (shareAuthDataButton == null) {
        break missingId;
      }

      id = R.id.lDebugButtons;
      View lDebugButtons = rootView.findViewById(id);
      if (lDebugButtons == null) {
        break missingId;
      }
      // The nested binding is created from the lDebugButtons subtree before any TextView is
      // checked. Its own failure would therefore surface before a missing TextView ID.
      DebugButtonsBinding binding_lDebugButtons = DebugButtonsBinding.bind(lDebugButtons);

      // A cast, not a lookup. It throws ClassCastException when the root is not a LinearLayout,
      // after bShareAuthData and lDebugButtons were found.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.tvAdvertisingId;
      TextView advertisingId = rootView.findViewById(id);
      if (advertisingId == null) {
        break missingId;
      }

      id = R.id.tvAuthKey;
      TextView authKey = rootView.findViewById(id);
      if (authKey == null) {
        break missingId;
      }

      id = R.id.tvMCC;
      TextView mcc = rootView.findViewById(id);
      if (mcc == null) {
        break missingId;
      }

      id = R.id.tvPushToken;
      TextView pushToken = rootView.findViewById(id);
      if (pushToken == null) {
        break missingId;
      }

      id = R.id.tvUdid;
      TextView udid = rootView.findViewById(id);
      if (udid == null) {
        break missingId;
      }

      id = R.id.tvUserAgent;
      TextView userAgent = rootView.findViewById(id);
      if (userAgent == null) {
        break missingId;
      }

      return new DebugAccountBinding((LinearLayout) rootView, shareAuthDataButton,
          binding_lDebugButtons, content, advertisingId, authKey, mcc, pushToken, udid, userAgent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DebugAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_debug_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
