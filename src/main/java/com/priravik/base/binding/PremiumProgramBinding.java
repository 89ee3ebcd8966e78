/*
 * Holds typed references to the premium program screen's views so callers reach each widget
 * without their own lookups. inflate builds the tree from R.layout.fragment_premium_program and
 * hands its root to bind. bind looks up every required id in a fixed order and throws a
 * NullPointerException naming the first one that is absent. Otherwise it passes all results to the
 * private constructor. The loader section is stored as a nested LoaderBinding rather than a plain
 * view, and every field is final, so a new binding is needed whenever the view tree is replaced.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;

import ru.priravik.tools.ui.ClearableEditTextLayout;

public final class PremiumProgramBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the root view to CoordinatorLayout, so a
   * layout with a different root class fails there with a ClassCastException, not with the
   * missing-view exception.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CustomProgressBar activatingProgress;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RecyclerView bonusesList;

  @NonNull
  public final EditText code;

  @NonNull
  public final MaterialButton codeActivate;

  /**
   * A nested binding, not a view: bind finds the loader view by id and wraps it with
   * LoaderBinding.bind before it is stored here.
   */
  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final TextView mypromoCode;

  @NonNull
  public final NestedScrollView mypromoContent;

  @NonNull
  public final TextView mypromoInfo;

  @NonNull
  public final TextView mypromoLabel;

  @NonNull
  public final LinearLayout mypromoPanel;

  @NonNull
  public final MaterialButton mypromoShare;

  @NonNull
  public final LinearLayout promoContent;

  @NonNull
  public final ClearableEditTextLayout tlCode;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final TextView tvAuthTitle;

  /**
   * Private so that only bind constructs instances, which means every argument has already passed
   * bind's null check.
   */
  private PremiumProgramBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CustomProgressBar activatingProgress, @NonNull AppBarLayout appbar,
      @NonNull RecyclerView bonusesList, @NonNull EditText code,
      @NonNull MaterialButton codeActivate, @NonNull LoaderBinding loader,
      @NonNull TextView mypromoCode, @NonNull NestedScrollView mypromoContent,
      @NonNull TextView mypromoInfo, @NonNull TextView mypromoLabel,
      @NonNull LinearLayout mypromoPanel, @NonNull MaterialButton mypromoShare,
      @NonNull LinearLayout promoContent, @NonNull ClearableEditTextLayout tlCode,
      @NonNull Toolbar toolBar, @NonNull View toolbarShadow, @NonNull TextView tvAuthTitle) {
    this.rootView = rootView;
    this.activatingProgress = activatingProgress;
    this.appbar = appbar;
    this.bonusesList = bonusesList;
    this.code = code;
    this.codeActivate = codeActivate;
    this.loader = loader;
    this.mypromoCode = mypromoCode;
    this.mypromoContent = mypromoContent;
    this.mypromoInfo = mypromoInfo;
    this.mypromoLabel = mypromoLabel;
    this.mypromoPanel = mypromoPanel;
    this.mypromoShare = mypromoShare;
    this.promoContent = promoContent;
    this.tlCode = tlCode;
    this.toolBar = toolBar;
    this.toolbarShadow = toolbarShadow;
    this.tvAuthTitle = tvAuthTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout
    // parameters and bind always receives the inflated root rather than the parent. The manual
    // addView then does the attaching. With attachToParent true, parent must be non-null or that
    // call fails with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_premium_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumProgramBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id it
    // searched for, and the code after the block turns that id into the error. Reaching the return
    // inside the block means every view was found.
    missingId: {
      id = R.id.activating_progress;
      // findViewById is generic, so assigning its result to a typed local inserts a cast. If a
      // view with this id exists but has another class, this line throws ClassCastException.
      CustomProgressBar activatingProgress = rootView.findViewById(id);
      if (activatingProgress == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bonuses_list;
      RecyclerView bonusesList = rootView.findViewById(id);
      if (bonusesList == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = rootView.findViewById(id);
      if (code == null) {
        break missingId;
      }

      id = R.id.code_activate;
      MaterialButton codeActivate = rootView.findViewById(id);
      if (codeActivate == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // Wraps the loader view found above in its own binding, so callers reach the loader's inner
      // views through the loader field.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.mypromo_code;
      TextView mypromoCode = rootView.findViewById(id);
      if (mypromoCode == null) {
        break missingId;
      }

      id = R.id.mypromo_content;
      NestedScrollView mypromoContent = rootView.findViewById(id);
      if (mypromoContent == null) {
        break missingId;
      }

      id = R.id.mypromo_info;
      TextView mypromoInfo = rootView.findViewById(id);
      if (mypromoInfo == null) {
        break missingId;
      }

      id = R.id.mypromo_label;
      TextView mypromoLabel = rootView.findViewById(id);
      if (mypromoLabel == null) {
        break missingId;
      }

      id = R.id.mypromo_panel;
      LinearLayout mypromoPanel = rootView.findViewById(id);
      if (mypromoPanel == null) {
        break missingId;
      }

      id = R.id.mypromo_share;
      MaterialButton mypromoShare = rootView.findViewById(id);
      if (mypromoShare == null) {
        break missingId;
      }

      id = R.id.promo_content;
      LinearLayout promoContent = rootView.findViewById(id);
      if (promoContent == null) {
        break missingId;
      }

      id = R.id.tlCode;
      ClearableEditTextLayout tlCode = rootView.findViewById(id);
      if (tlCode == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = rootView.findViewById(id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.tvAuthTitle;
      TextView tvAuthTitle = rootView.findViewById(id);
      if (tvAuthTitle == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so with a root of the wrong class, a
      // missing view is still reported first.
      return new PremiumProgramBinding((CoordinatorLayout) rootView, activatingProgress, appbar,
          bonusesList, code, codeActivate, binding_loader, mypromoCode, mypromoContent, mypromoInfo,
          mypromoLabel, mypromoPanel, mypromoShare, promoContent, tlCode, toolBar, toolbarShadow,
          tvAuthTitle);
    }
    // Example: if every view up to mypromo_info is present but mypromo_label is absent, id equals
    // R.id.mypromo_label here. The message then ends with that id's full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
