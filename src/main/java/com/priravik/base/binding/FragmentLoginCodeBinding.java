/*
 * Binds the fragment_login_code layout, whose ScrollView root wraps a ConstraintLayout holding a
 * PinView for the code, error, info and resend-timer texts, a resend button and a cannot-login
 * button, plus a Guideline and a Barrier used for positioning. inflate builds the tree and passes
 * the root to bind. bind resolves nine children by id and casts the root, and the constructor maps
 * its descriptive parameter names onto the shorter public fields.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.chaos.view.PinView;
import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.TextAccentButton;

public final class FragmentLoginCodeBinding {
  private final ScrollView rootView;

  public final MaterialButton cannotLoginButton;

  public final AppCompatTextView tvCodeError;

  public final PinView pvCode;

  public final Guideline bottomGuideline;

  public final AppCompatTextView tvInfo;

  public final TextAccentButton bResend;

  public final AppCompatTextView tvResendTimer;

  /**
   * Inner ConstraintLayout found under id rootLayout. Despite the name, it is not this binding's
   * root, which is the ScrollView.
   */
  public final ConstraintLayout rootLayout;

  /**
   * Found under id bSnackBorder.
   */
  public final Barrier snackBarrier;

  /**
   * Same object as rootView.
   */
  public final ScrollView scroll;

  /**
   * Several parameter names differ from the fields they fill: codeErrorText goes to tvCodeError,
   * codeInput to pvCode, infoText to tvInfo, resendButton to bResend, resendTimerText to
   * tvResendTimer, and scrollView to scroll.
   */
  private FragmentLoginCodeBinding(ScrollView rootView, MaterialButton cannotLoginButton,
      AppCompatTextView codeErrorText, PinView codeInput, Guideline bottomGuideline,
      AppCompatTextView infoText, TextAccentButton resendButton, AppCompatTextView resendTimerText,
      ConstraintLayout rootLayout, Barrier snackBarrier, ScrollView scrollView) {
    this.rootView = rootView;
    this.cannotLoginButton = cannotLoginButton;
    this.tvCodeError = codeErrorText;
    this.pvCode = codeInput;
    this.bottomGuideline = bottomGuideline;
    this.tvInfo = infoText;
    this.bResend = resendButton;
    this.tvResendTimer = resendTimerText;
    this.rootLayout = rootLayout;
    this.snackBarrier = snackBarrier;
    this.scroll = scrollView;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentLoginCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a true attachToParent then requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.fragment_login_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLoginCodeBinding bind(View rootView) {
    int id;
    // Lookups follow the order bCanNotLogin, bResend, bSnackBorder, guideline_bottom, pvCode,
    // rootLayout, tvCodeError, tvInfo, tvResendTimer. Only the first miss is reported, because the
    // break skips every later lookup.
    missingId: {
      id = R.id.bCanNotLogin;
      MaterialButton cannotLoginButton = rootView.findViewById(id);
      if (cannotLoginButton == null) {
        break missingId;
      }

      id = R.id.bResend;
      TextAccentButton resendButton = rootView.findViewById(id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.bSnackBorder;
      Barrier snackBarrier = rootView.findViewById(id);
      if (snackBarrier == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline bottomGuideline = rootView.findViewById(id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.pvCode;
      PinView codeInput = rootView.findViewById(id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      ConstraintLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      // The root is the scroll view. The cast leaves id unchanged, so a root that is not a
      // ScrollView throws ClassCastException before the text views are checked.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.tvCodeError;
      AppCompatTextView codeErrorText = rootView.findViewById(id);
      if (codeErrorText == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      AppCompatTextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.tvResendTimer;
      AppCompatTextView resendTimerText = rootView.findViewById(id);
      if (resendTimerText == null) {
        break missingId;
      }

      // scrollView is passed twice, becoming both rootView and scroll.
      return new FragmentLoginCodeBinding(scrollView, cannotLoginButton, codeErrorText,
          codeInput, bottomGuideline, infoText, resendButton, resendTimerText, rootLayout,
          snackBarrier, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
