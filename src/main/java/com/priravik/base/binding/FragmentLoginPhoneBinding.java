/*
 * Binds the fragment_login_phone layout: a ScrollView root around a ConstraintLayout holding
 * country selection views, a phone input with its error text, a promo-code field inside a
 * clearable layout, and a next button with its own progress bar. It also holds a separate
 * country-and-phone loader, a custom-login list and caption, a privacy policy text, three
 * Guidelines and a CoordinatorLayout used as a snackbar border. inflate creates the tree and hands
 * the root to bind, which looks up twenty children in id order and stops at the first missing one.
 * The constructor maps descriptive parameter names onto the public fields.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.base.R;
import com.priravik.priravik.feature.phones.PhoneEditText;
import com.priravik.priravik.ui.widgets.CustomProgressBar;
import com.priravik.priravik.ui.widgets.PriravikProgressBar;
import com.priravik.priravik.ui.widgets.TextAccentButton;

import ru.priravik.tools.ui.ClearableEditTextLayout;

public final class FragmentLoginPhoneBinding {
  private final ScrollView rootView;

  public final TextAccentButton bNext;

  /**
   * Progress bar found under id bNextLoader. It is a different widget class from
   * countryAndPhoneLoader.
   */
  public final CustomProgressBar bNextLoader;

  public final AppCompatImageView countryArrow;

  public final RelativeLayout countryContainer;

  /**
   * Found under id pbCountryAndPhoneLoader.
   */
  public final PriravikProgressBar countryAndPhoneLoader;

  public final AppCompatImageView countryFlag;

  public final TextView countryName;

  public final AppCompatTextView customLoginText;

  /**
   * Found under id rvCustomLogin. It is captioned by customLoginText, found under id
   * tvCustomLogin.
   */
  public final RecyclerView customLoginList;

  public final Guideline bottomGuideline;

  public final Guideline endGuideline;

  public final Guideline startGuideline;

  /**
   * Phone input of the project's own widget type, found under id etPhone.
   */
  public final PhoneEditText etPhone;

  public final TextView tvPhoneError;

  /**
   * Found under id tvPrivatePolicy; the constructor calls it privacyPolicyText.
   */
  public final AppCompatTextView tvPrivatePolicy;

  public final EditText etPromoCode;

  /**
   * Found under id lPromoCode. etPromoCode is looked up separately from the root, not through this
   * layout.
   */
  public final ClearableEditTextLayout promoCodeLayout;

  /**
   * Inner ConstraintLayout found under id clScrollContainer.
   */
  public final ConstraintLayout scrollContainer;

  /**
   * Same object as rootView.
   */
  public final ScrollView scroll;

  /**
   * CoordinatorLayout found under id clSnackbarBorder.
   */
  public final CoordinatorLayout snackbarBorder;

  public final AppCompatTextView title;

  /**
   * Parameters fill the fields in declaration order. The renamed ones are nextButton to bNext,
   * nextLoader to bNextLoader, phoneInput to etPhone, phoneErrorText to tvPhoneError,
   * privacyPolicyText to tvPrivatePolicy, promoCodeInput to etPromoCode, and scrollView to scroll.
   */
  private FragmentLoginPhoneBinding(ScrollView rootView, TextAccentButton nextButton,
      CustomProgressBar nextLoader, AppCompatImageView countryArrow,
      RelativeLayout countryContainer, PriravikProgressBar countryAndPhoneLoader,
      AppCompatImageView countryFlag, TextView countryName, AppCompatTextView customLoginText,
      RecyclerView customLoginList, Guideline bottomGuideline, Guideline endGuideline,
      Guideline startGuideline, PhoneEditText phoneInput, TextView phoneErrorText,
      AppCompatTextView privacyPolicyText, EditText promoCodeInput,
      ClearableEditTextLayout promoCodeLayout, ConstraintLayout scrollContainer, ScrollView scrollView,
      CoordinatorLayout snackbarBorder, AppCompatTextView title) {
    this.rootView = rootView;
    this.bNext = nextButton;
    this.bNextLoader = nextLoader;
    this.countryArrow = countryArrow;
    this.countryContainer = countryContainer;
    this.countryAndPhoneLoader = countryAndPhoneLoader;
    this.countryFlag = countryFlag;
    this.countryName = countryName;
    this.customLoginText = customLoginText;
    this.customLoginList = customLoginList;
    this.bottomGuideline = bottomGuideline;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.etPhone = phoneInput;
    this.tvPhoneError = phoneErrorText;
    this.tvPrivatePolicy = privacyPolicyText;
    this.etPromoCode = promoCodeInput;
    this.promoCodeLayout = promoCodeLayout;
    this.scrollContainer = scrollContainer;
    this.scroll = scrollView;
    this.snackbarBorder = snackbarBorder;
    this.title = title;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentLoginPhoneBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; explicit attachment afterwards
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLoginPhoneBinding bind(View rootView) {
    int id;
    // Ids are checked in alphabetical order, from bNext to tvPrivatePolicy. If both etPhone and
    // title were absent, id would hold R.id.etPhone at the break, so only etPhone would be named.
    missingId: {
      id = R.id.bNext;
      TextAccentButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.bNextLoader;
      CustomProgressBar nextLoader = rootView.findViewById(id);
      if (nextLoader == null) {
        break missingId;
      }

      id = R.id.clScrollContainer;
      ConstraintLayout scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.clSnackbarBorder;
      CoordinatorLayout snackbarBorder = rootView.findViewById(id);
      if (snackbarBorder == null) {
        break missingId;
      }

      id = R.id.countryArrow;
      AppCompatImageView countryArrow = rootView.findViewById(id);
      if (countryArrow == null) {
        break missingId;
      }

      id = R.id.countryContainer;
      RelativeLayout countryContainer = rootView.findViewById(id);
      if (countryContainer == null) {
        break missingId;
      }

      id = R.id.countryFlag;
      AppCompatImageView countryFlag = rootView.findViewById(id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.countryName;
      TextView countryName = rootView.findViewById(id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.etPhone;
      PhoneEditText phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.etPromoCode;
      EditText promoCodeInput = rootView.findViewById(id);
      if (promoCodeInput == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline bottomGuideline = rootView.findViewById(id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.lPromoCode;
      ClearableEditTextLayout promoCodeLayout = rootView.findViewById(id);
      if (promoCodeLayout == null) {
        break missingId;
      }

      id = R.id.pbCountryAndPhoneLoader;
      PriravikProgressBar countryAndPhoneLoader = rootView.findViewById(id);
      if (countryAndPhoneLoader == null) {
        break missingId;
      }

      id = R.id.rvCustomLogin;
      RecyclerView customLoginList = rootView.findViewById(id);
      if (customLoginList == null) {
        break missingId;
      }

      // Cast without updating id, so a root that is not a ScrollView throws ClassCastException and
      // the remaining lookups (title and the three text views after it) never run.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvCustomLogin;
      AppCompatTextView customLoginText = rootView.findViewById(id);
      if (customLoginText == null) {
        break missingId;
      }

      id = R.id.tvPhoneError;
      TextView phoneErrorText = rootView.findViewById(id);
      if (phoneErrorText == null) {
        break missingId;
      }

      id = R.id.tvPrivatePolicy;
      AppCompatTextView privacyPolicyText = rootView.findViewById(id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      // scrollView fills both rootView and scroll. The argument order must match the constructor
      // exactly, because neighbouring parameters share types (two AppCompatImageViews, three
      // Guidelines) and a swap would still compile.
      return new FragmentLoginPhoneBinding(scrollView, nextButton, nextLoader,
          countryArrow, countryContainer, countryAndPhoneLoader, countryFlag, countryName,
          customLoginText, customLoginList, bottomGuideline, endGuideline, startGuideline,
          phoneInput, phoneErrorText, privacyPolicyText, promoCodeInput, promoCodeLayout,
          scrollContainer, scrollView, snackbarBorder, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
